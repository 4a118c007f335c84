/*
 * Plain data holder with a completion flag and a tag code.
 */
package com.kk.common.http;

public class Test {
    public int isComplete;
    public String TagCode;
}
