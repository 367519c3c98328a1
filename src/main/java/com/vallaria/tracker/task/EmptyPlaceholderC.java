/*
 * Declares a third empty package-private class with no members whatsoever.
 */
package com.vallaria.tracker.task;

class EmptyPlaceholderC {

}
