package com.syverio.elinuprewards.utils.scan_receipt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScannedReceiptFilter {
    public static final String TAG = "TEST.ScannedReceiptUT";

    //takes the raw receipt text and returns the value that most likely
    //represents the total cost of the purchase, or "0" if no price is found
    public static String findTotalPriceFloat(String workWords) {
        // Floats are collected in text order, so the last entries are the prices nearest the end
        // of the receipt.
        String[] wordArray;
        ArrayList<String> wordList;
        ArrayList<String> newWorkWords;
        ArrayList<Float> floats = new ArrayList<>();

        //treat commas as decimal points and split on space
        workWords = workWords.replaceAll(",", ".");
        // Commas become points first, so "12,50" is read as 12.50; splitting on whitespace runs
        // avoids empty words between double spaces.
        wordArray = workWords.split("\\s+");

        //push all words into list
        wordList = new ArrayList<>(Arrays.asList(wordArray));

        newWorkWords = new ArrayList<>();

        //keep only words that have at most two characters after the first '.'
        for (String word : wordList) {
            String tmp = word;

            String[] tmpStrArr = tmp.split("\\.");
            // Only the part after the first point is checked: "12.5" and "12.50" pass, while
            // "12.500" and words without a point are dropped.
            if (tmpStrArr.length >= 2 && tmpStrArr[1].length() < 3) {
                newWorkWords.add(tmp);
            }
        }

        //keep only words formatted like a price: digits, a point and one or two decimals
        for (String word : newWorkWords) {
            // matches() needs the whole word to fit, so "EUR12.50" or "1.2.3" is skipped here even
            // if it passed the filter above.
            if (word.matches("[0-9]+\\.[0-9]{1,2}")) {
                try {
                    floats.add(Float.parseFloat(word));
                } catch (Exception e) {
                    Log.e(TAG, "findPriceFloat: EXC: " + e.getMessage());
                }
            }
        }

        if (floats.size() > 0) {
            for (float singleFloat : floats) {
                Log.d(TAG, "findPriceFloat: \nextracted float: " + singleFloat);
            }

            //if the third-to-last value plus the last value matches the second-to-last,
            //the third-to-last value is taken as the total
            if (floats.size() >= 3) {
                if (checkLastThreeNumbers(floats)) {
                    return String.valueOf(floats.get(floats.size() - 3));
                } else {
                    return String.valueOf(floats.get(floats.size() - 1));
                }
            }

            return String.valueOf(floats.get(floats.size() - 1));
        }

        //return default value in case all attempts fail
        return "0";
    }

    /**
     * Expects at least three entries. Returns true when third-to-last plus last is close to
     * second-to-last, e.g. 17.45 + 2.55 = 20.0 against 20.00.
     */
    private static boolean checkLastThreeNumbers(ArrayList<Float> listWithNumbers) {
        float totalCostSum = listWithNumbers.get(listWithNumbers.size() - 3);
        float amountPaid = listWithNumbers.get(listWithNumbers.size() - 2);
        float changeToReturn = listWithNumbers.get(listWithNumbers.size() - 1);

        // Both sides are rounded to one decimal, e.g. 17.46 becomes 17.5, so cent-level noise and
        // float error do not decide the match.
        amountPaid = (float) (Math.round(amountPaid * 10) / 10.0);
        float tmp = totalCostSum + changeToReturn;
        tmp = (float) (Math.round(tmp * 10) / 10.0);

        Log.d(TAG, "checkLastThreeNumbers: \nrounded total: " +
                amountPaid + "\n costSum: " + totalCostSum + ", change: " +
                changeToReturn + "\nrounded costSum + change: " + tmp);

        double delta = amountPaid - tmp;

        // The 0.11 margin still accepts a gap of one tenth after rounding, e.g. 20.0 against 19.9.
        return delta < 0.11 && delta > -0.11;
    }

    //this method takes a group-of-words string as an input
    //and returns a string that possibly represents the
    //store's phone number
    public static String findStorePhone(String workWords) {
        ArrayList<String> subList = new ArrayList<>();

        //split workWords on all spaces
        String[] wordArray = workWords.split("\\s+");

        for (String word : wordArray) {
            //every phone number has 10 or more digits
            //every phone number has 21 or 69 inside already
            if (word.length() >= 10 && (word.contains("21") || word.contains("69"))) {
                subList.add(word.replaceAll("\\D+", ""));
            }
        }

        for (String string : subList) {
            // The "21" or "69" match guarantees at least two digits remain after stripping, so
            // substring(0, 2) cannot go out of range.
            String substr = string.substring(0, 2);

            // Only exactly ten digits starting with 21 or 69 are accepted; the first such word
            // wins, and null means none was found.
            if (string.length() == 10 && (substr.contains("21") || substr.contains("69"))) {
                return string;
            }
        }

        return null;
    }

    //pull all instances of 9-digit-numbers in text and store them inside a list
    //return the first 9-digit-number as a String
    public static String findVatNumber(String text) {
        ArrayList<String> stringArrayList = new ArrayList<>();

        //regex for exactly 9 digits
        Pattern pattern = Pattern.compile("(?<!\\d)\\d{9}(?!\\d)");

        Matcher m = pattern.matcher(text);
        while (m.find()) {
            Log.d(TAG, "find number with 9 digits: " + m.group(0));
            stringArrayList.add(String.valueOf(m.group(0)));
        }

        if (stringArrayList.size() > 0) {
            return stringArrayList.get(0);
        } else {
            return "0";
        }
    }

    //findUniqueReceiptLine collects every word longer than 18 characters that
    //consists only of letters and digits and contains at least one of each.
    //the last collected word with a length between 39 and 41 is returned; if exactly
    //two words were collected, their concatenation is accepted when its length fits
    public static String findUniqueReceiptLine(String Words) {
        String[] wordArray;
        ArrayList<String> wordList;
        ArrayList<String> newWorkWords;
        String myWord = "";

        //split string at every space
        wordArray = Words.split("\\s+");

        //turn string splits to an array list
        wordList = new ArrayList<>(Arrays.asList(wordArray));

        newWorkWords = new ArrayList<>();

        for (String word : wordList) {
            if (word.matches(".*\\d+.*") &&
                    word.matches(".*[a-zA-Z]+.*") &&
                    word.matches("^[a-zA-Z0-9]*$") &&
                    word.length() > 18)
                newWorkWords.add(word);
        }

        // myWord is overwritten on each hit, so the last qualifying word wins; "" is returned if
        // nothing fits.
        for (String word : newWorkWords) {
            if (word.length() >= 39 && word.length() <= 41) {
                myWord = word;
            } else if (newWorkWords.size() == 2) {
                String joined = newWorkWords.get(0) + newWorkWords.get(1);

                if (joined.length() >= 39 && joined.length() <= 41) {
                    myWord = joined;
                }
            }
        }

        return myWord;
    }
}
