package com.velbeno.alpha.ningxia.model.enums;

/**
 * How a section lays out its contents: To22 a 2-column grid, To32 a 3-column grid, To1n one
 * horizontal row.
 */
public enum DATA_STATE {

    To22(0), To32(1), To1n(2);

    private final int value;

    DATA_STATE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
