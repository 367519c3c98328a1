/*
 * Adds nothing to BaseLog, so its inherited static methods log the same way.
 */
package com.vallaria.util;

public class Logger extends BaseLog {
}
