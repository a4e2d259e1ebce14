package com.zm.lib.skinmanager;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int enable = 0x7f040160;
    }
}
