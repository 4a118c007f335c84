/*
 * Two boolean queries that report whether pulling down or pulling up is currently possible.
 */
package com.kk.kktalkee.edu.listener;

public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();

}
