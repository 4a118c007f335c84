/*
 * Eight screen layout modes, each carrying a fixed integer code from 0 to 7 that getValue returns.
 */
package com.kk.kktalkee.edu.Utils.screen;

public enum ScreenType {
    FULL_VERTICAL(0), FULL_HORIZONTAL(1), FULL_VERTICAL_BAR(2), FULL_HORIZONTAL_BAR(3), FULL_VERTICAL_S(4), FULL_HORIZONTAL_S(5), FULL_VERTICAL_BAR_S(6), FULL_HORIZONTAL_BAR_S(7);
    private final int value;

    ScreenType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
