package com.greedygame.android.commons.utilities;

/**
 * STAND-IN for the ad vendor's string helpers (its library is not served).
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The last part of the package of the object's class, e.g. "unnamed" for unnamed.AdSdkImpl.
     */
    public static String getLastPackageName(Object object) {
        String name = object.getClass().getName();
        String pkg = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : "";
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    /**
     * The text with its first letter in upper case; null and empty text as given.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
