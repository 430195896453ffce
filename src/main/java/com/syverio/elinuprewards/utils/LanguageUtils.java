/*
 * Picks one of three loyalty program names by matching a locale string after lowercasing it.
 */
package com.syverio.elinuprewards.utils;

import com.syverio.elinuprewards.models.new_models.MultiLanguageName;

public class LanguageUtils {

    public static String getLoyaltyProgramLocaleName(String locale, MultiLanguageName multiLanguageName) {

        // Greek text is checked first, then "eng"; any other locale string falls through to the
        // Italian name, and a null locale throws NullPointerException.
        if (locale.toLowerCase().contains("ελλ")) {
            //This matches to Elliniki
            return multiLanguageName.getLoyaltyNameGreek();
        } else if (locale.toLowerCase().contains("eng")) {
            //This matches to english
            return multiLanguageName.getLoyaltyNameEnglish();
        } else {
            //This matches to Ιταλικα
            return multiLanguageName.getLoyaltyNameItalian();
        }

    }
}
