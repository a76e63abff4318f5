/*
 * Callback that receives each new log line as a string.
 */
package com.calrono.www.adstrategy.listeners;

public interface LogChangeListener {

    void addLog(String log);
}
