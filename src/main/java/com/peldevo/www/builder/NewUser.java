/*
 * An event with the action "newuser" that holds a newtime string, a millisecond value and a params
 * map, each set through chainable setters.
 */
package com.peldevo.www.builder;

import java.util.Map;

public class NewUser extends EventDataBase {
    public NewUser() {
        super.action = "newuser";
    }

    private String newtime;

    public String getNewtime() {
        return newtime;
    }

    public NewUser setNewtime(String newtime) {
        this.newtime = newtime;
        return this;
    }

    @Override
    public NewUser setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * A primitive long, so it reads as 0 until setMillisecond is called.
     */
    private long millisecond;


    public long getMillisecond() {
        return millisecond;
    }

    public NewUser setMillisecond(long millisecond) {
        this.millisecond = millisecond;
        return this;
    }
}
