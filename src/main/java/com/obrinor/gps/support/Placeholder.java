/*
 * Empty package-private class with no members or behavior.
 */
package com.obrinor.gps.support;

class Placeholder {

}
