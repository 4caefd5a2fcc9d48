/*
 * Declares an empty package-private class with no members.
 */
package com.obrinor.gps.view.widget;

class EmailViewPlaceholder {
}
