package com.syvitia.app.framework.util;

/**
 * Checks typed text for characters the app does not store, such as emoji.
 */
public final class InputCheckUtil {

    /**
     * True when the text holds a surrogate pair (emoji and other supplementary characters) or a
     * symbol character such as a pictograph.
     */
    public static boolean containsIllegalChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}
