package com.greedygame.core.mediation;

/**
 * STAND-IN for the ad SDK's fill types (the SDK is not served anywhere): who fills an ad. An
 * unknown wire name gives null.
 */
public enum FillType {
    S2S, SDK, BRAND, ERROR;

    public static FillType fromName(String name) {
        for (FillType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
