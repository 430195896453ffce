package com.syverio.elinuprewards.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.widget.TextView;

public class ClickableTextUtil {
    public static final String TAG = "TEST.ClickableTextUT";

    /**
     * Set a clickable span on the first and second words of a string. Then return the
     * the textview inserted in the method with the new spannable string
     *
     * @param textView   a default textview given from the calling class
     * @param fullText   The full string that will be used eg. iagree with terms
     * @param firstWord  the first sstring to be made clickable iagree
     * @param secondWord the second string to be created clickable terms
     * @param listener   a click listener for the first worf
     * @param listener2  a click listener for a second word
     * @return a textview with a spannable string attached to it.
     */
    public static TextView createLink(TextView textView, String fullText,
                                      String firstWord, String secondWord,
                                      ClickableSpan listener,
                                      ClickableSpan listener2) {
        SpannableString ss = new SpannableString(fullText);

        //Handle if link fails
        try {
            // The span runs from the first occurrence to the end of the last one, so a word that
            // appears twice makes everything between them clickable. If the word is absent,
            // indexOf gives -1 and setSpan throws; that is caught so the other link is still set.
            ss.setSpan(listener,
                    fullText.indexOf(firstWord),
                    fullText.lastIndexOf(firstWord) + firstWord.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "createLink: 1 " + e.getMessage());
        }

        try {
            ss.setSpan(listener2,
                    fullText.indexOf(secondWord),
                    fullText.lastIndexOf(secondWord) + secondWord.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "createLink: 2 " + e.getMessage());
        }
        textView.setText(ss);
        // Without the link movement method the spans are drawn but clicks do not reach them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
