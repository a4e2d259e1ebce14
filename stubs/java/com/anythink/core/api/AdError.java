// Stand-in for the AnyThink (TopOn) ad SDK (closed SDK): the network is not part of this build, so
// every request is answered with no fill. Only the members that com.bravavik.android.adnetwork calls.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The network's code, as text. */
    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code[" + code + "], desc[" + desc + "]";
    }

    /** This stand-in's one answer. */
    public static AdError noFill() {
        return new AdError("4001", "no fill");
    }
}
