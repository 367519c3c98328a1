/*
 * Declares a package-private class with no fields or methods.
 */
package com.vallaria.sexangle.ui;

class EmptyMarker
{
}
