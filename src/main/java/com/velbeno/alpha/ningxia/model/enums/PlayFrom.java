package com.velbeno.alpha.ningxia.model.enums;

/**
 * Where a play starts from, sent as the "from" extra.
 */
public enum PlayFrom {

    Live(1);

    private final int value;

    PlayFrom(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
