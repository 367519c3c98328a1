/*
 * Declares a second empty package-private class with no members at all.
 */
package com.vallaria.tracker.task;

class EmptyPlaceholderB {

}
