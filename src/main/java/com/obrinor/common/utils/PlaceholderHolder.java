/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obrinor.common.utils;

class PlaceholderHolder {}
