/*
 * Null-tolerant string checks: isEmpty treats null and zero length alike, and contentEquals treats
 * null as equal only to null.
 */
package com.vallaria.util;

public class StringUtils {
	public static boolean isEmpty(CharSequence value) {
	    return value == null || value.length() == 0;
	}

	public static boolean contentEquals(CharSequence left, CharSequence right) {
	    if (left == right) {
	        return true;
	    }

	    if (left == null || right == null) {
	        return false;     
	    }

	    int length = left.length();
	    if (length != right.length()) {
	        return false;
	    }

	    // Two Strings are compared with String.equals; any other pair, such as a String and a
	    // StringBuilder, is compared char by char.
	    if (left instanceof String && right instanceof String) {
	        return left.equals(right);
	    }
	    else {
		    for (int i = 0; i < length; ++i) {
		        if (left.charAt(i) != right.charAt(i)) {
		            return false;
		        }
		    }
	    }
	    return true;
	}
}
