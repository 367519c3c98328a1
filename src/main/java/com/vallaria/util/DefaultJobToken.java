/*
 * A JobToken that adds no members of its own.
 */
package com.vallaria.util;

class DefaultJobToken implements JobToken {
}
