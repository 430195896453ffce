/*
 * Declares an activity whose onCreate only calls the base method, with no layout and no intent
 * handling.
 */
package com.syverio.elinuprewards.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OpenNotification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
