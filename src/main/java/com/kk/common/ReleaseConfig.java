/*
 * Declares an empty public class with no fields or methods.
 */
package com.kk.common;

public class ReleaseConfig {
}
