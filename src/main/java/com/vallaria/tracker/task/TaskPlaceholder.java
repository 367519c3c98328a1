/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.vallaria.tracker.task;

class TaskPlaceholder {
}
