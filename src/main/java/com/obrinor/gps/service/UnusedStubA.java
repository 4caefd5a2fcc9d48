/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obrinor.gps.service;

class UnusedStubA
{
}
