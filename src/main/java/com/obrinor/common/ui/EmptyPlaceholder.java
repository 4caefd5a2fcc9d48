/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.obrinor.common.ui;

class EmptyPlaceholder {
}
