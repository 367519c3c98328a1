/*
 * Outcome categories for network jobs; ERROR_RUN_JOB marks a job that produced no result.
 */
package com.vallaria.tracker.net;

public enum ResultCode {
    OK,
    ERROR_RUN_JOB,
    ERROR_INPUT,
    ERROR_OUTPUT,
    ERROR_NET_CONNECT,
    ERROR_NET_SERVER
}
