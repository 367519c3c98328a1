/*
 * A marker type with no methods, handed to Job.execute by its runner.
 */
package com.vallaria.util;

public interface JobToken {
}
