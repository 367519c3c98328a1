/*
 * Message-carrying subtype, so any handler of TrackerException also catches it.
 */
package com.vallaria.tracker.task;

public class TrackerStateException extends TrackerException {
    public TrackerStateException(String msg){
        super(msg);
    }
}
