/*
 * Checked exception thrown from task code, optionally carrying a message.
 */
package com.vallaria.tracker.task;

public class TrackerException extends Exception {
    public TrackerException(){

    }
    public TrackerException(String msg){
        super(msg);
    }
}
