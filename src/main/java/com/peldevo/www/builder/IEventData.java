/*
 * Contract each event payload meets: an action name, a params map and a validity check.
 */
package com.peldevo.www.builder;

import java.util.Map;

public interface IEventData {
    public String getActionName();

    public Map<String, Object> getParams();

    public boolean verify();
}
