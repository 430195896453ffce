package com.syverio.elinuprewards.utils;

import com.syverio.elinuprewards.models.JSONPojo.CompanyOnStartUpPOJO;

import java.util.Locale;

public class LoyaltyUtils {

    /**
     * This is a util for getting the fixed loyalty name for each app language
     * @param name the object containing the names of each language
     * @return returns the proper name based on language
     */
    public static String getLoyaltyName(CompanyOnStartUpPOJO.LoyaltyProgram.Name name){
        String locale =  Locale.getDefault().getLanguage();

        // Uses the device language code; any language other than Greek, English or Italian falls
        // back to the Greek name.
        switch (locale) {
            case "el": {
                return name.getEl();
            }
            case "en":{
                return name.getEn();
            }
            case "it":{
                return name.getIt();
            }

            default:{
                return name.getEl();
            }
        }

    }

}
