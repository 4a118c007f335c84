/*
 * Exposes the app's custom RECEIVE_MSG permission name as a compile-time string constant.
 */
package com.kk.kktalkee.edu;

public final class Manifest {
    public final static class permission {
        public static final String RECEIVE_MSG = "com.kk.kktalkee.edu.permission.RECEIVE_MSG";
    }
}
