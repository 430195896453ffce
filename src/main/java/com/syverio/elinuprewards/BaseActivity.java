package com.syverio.elinuprewards;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the gift screens (MyGiftsActivity, NewRedemptionActivity). They use only what
 * AppCompatActivity gives; onCreate stays protected so a subclass may keep it protected or widen
 * it to public.
 */
public class BaseActivity extends AppCompatActivity {
}
