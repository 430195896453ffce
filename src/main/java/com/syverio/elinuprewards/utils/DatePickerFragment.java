package com.syverio.elinuprewards.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A class extending a dialog fragment to create a calendar.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "TEST.DatePickerFrag";
    private DatePickerValue datePickerValue;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the current date as the default date in the date picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The dialog reports the chosen date back to this fragment through onDateSet.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement DatePickerValue; otherwise attaching fails with a
            // ClassCastException.
            datePickerValue = (DatePickerValue) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.getMessage());
            throw new ClassCastException(context.toString()
                    + " must implement mainFragmentCallback");
        }
    }

    /**
     * The month is passed on 1-based, so picking March sends 3.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Log.d(TAG, "onDateSet: ");
        datePickerValue.datePickerValue(year, month + 1, day); //the picker's month is zero-based
    }

    /**
     * An interface for passing data from this fragment to the main fragment
     */
    public interface DatePickerValue {
        void datePickerValue(int year, int month, int day);
    }
}
