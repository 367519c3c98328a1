/*
 * A package-private class with no members.
 */
package com.vallaria.util;

class Placeholder {
}
