package com.syverio.elinuprewards.utils;

/**
 * Null-safe string tests for values read from the backend or the preferences.
 */
public class StringCheck {

    /**
     * True for null, "" and the text "null" (what org.json's getString gives for a JSON null).
     */
    public static boolean isEmptyOrNull(String text) {
        return text == null || text.isEmpty() || text.equalsIgnoreCase("null");
    }

    /**
     * Like String.equalsIgnoreCase, but either side may be null; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.equalsIgnoreCase(second);
    }
}
