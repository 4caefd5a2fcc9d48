/*
 * Declares another empty package-private class without any fields or methods.
 */
package com.obrinor.gps.service;

class UnusedStubB
{
}
