/*
 * Empty interface that declares no methods at all.
 */
package com.kk.kktalkee.edu.listener;

public interface LiveListListener {
}
