/*
 * Payment helpers that validate a CVV string and map numeric reward types to localized labels from
 * string resources. Item labels also pick a singular or plural form.
 */
package com.syverio.elinuprewards.utils.payment;

import android.content.Context;
import android.util.Log;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.utils.StringCheck;

public class PaymentUtils {
    public static final String TAG = "TEST.PaymentUtils";

    /**
     * A CVV is valid when it is non-empty, 3 or 4 characters long and parseable by
     * Integer.parseInt. So "123" passes, "12" fails on length and "12a" fails on parsing.
     */
    public static boolean isValidCVV(String cvv) {
        if (StringCheck.isEmptyOrNull(cvv)) {
            return false;
        }
        if (cvv.length() < 3 || cvv.length() > 4) {
            return false;
        } else {
            try {
                Integer.parseInt(cvv);
            } catch (NumberFormatException n) {
                Log.e(TAG, "isValidCVV: EXC: " + n.getMessage());
                return false;
            }
            return true;
        }
    }

    public static String getRewardTypeText(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.reward_type_one);

            case 2:
                return context.getString(R.string.reward_type_two);

            // Type 3 shares its label with every unlisted value, so 0 or 7 also yield
            // reward_type_three.
            case 3:
            default:
                return context.getString(R.string.reward_type_three);

            case 4:
                return context.getString(R.string.reward_type_four);
        }
    }

    /**
     * For types 1–3 and unknown types, isOne picks the singular form. For type 4 only quantity
     * exactly 1.0 picks singular and isOne is ignored, so 1.5 gives the plural.
     */
    public static String getRewardTypeItemText(Context context, int type, boolean isOne, double quantity) {
        switch (type) {
            case 1:
                if (isOne)
                    return context.getString(R.string.reward_type_item_one);
                else
                    return context.getString(R.string.reward_type_items_one);

            case 2:
                if (isOne)
                    return context.getString(R.string.reward_type_item_two);
                else
                    return context.getString(R.string.reward_type_items_two);

            case 3:
            default:
                if (isOne)
                    return context.getString(R.string.reward_type_item_three);
                else
                    return context.getString(R.string.reward_type_items_three);

            case 4:
                if (quantity == 1.0)
                    return context.getString(R.string.reward_type_item_four);
                else
                    return context.getString(R.string.reward_type_items_four);
        }
    }
}
