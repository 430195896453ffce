/*
 * Runs as an activity, not a fragment, and shows one notification whose title, date, text, image
 * and link arrive as intent extras. A tap on the card or on the link button opens the link in
 * another app, a tap on the image opens it in NotificationImageDialFragment, and the back button
 * finishes. Empty extras and the literal string "null" count as absent.
 */
package com.syverio.elinuprewards.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.NotificationImageDialFragment;

public class NotificationDetailsFragment extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "TEST.NotifiDetailsFrag";

    // intent data
    private String text, date, title, link, imageUrl, actionType;

    // views
    private TextView tvTitle, tvDate, tvText;
    private RelativeLayout rlNotification;
    private ImageView ivNotificationImage;
    private ImageButton ibBack;
    private Button linkButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.fragment_notification_details);

        if (getIntent() != null) {
            link = getIntent().getStringExtra("link");
            imageUrl = getIntent().getStringExtra("image_url");
            title = getIntent().getStringExtra("title");
            text = getIntent().getStringExtra("text");
            date = getIntent().getStringExtra("date");
            actionType = getIntent().getStringExtra("action_type");
        }

        tvTitle = findViewById(R.id.tv_notification_title);
        tvDate = findViewById(R.id.tv_date);
        tvText = findViewById(R.id.tv_text);
        ivNotificationImage = findViewById(R.id.iv_notification_image);
        ibBack = findViewById(R.id.ib_back);
        rlNotification = findViewById(R.id.rl_notification);
        linkButton = findViewById(R.id.btn_link);

        ibBack.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        ivNotificationImage.setOnClickListener(this);

        setImage(imageUrl);
        setTextViews(title, text, date);

        // the link button shows only for a valid link
        linkButton.setVisibility(isLinkValid(link) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_notification:
            case R.id.btn_link:
                if (isLinkValid(link)) {
                    openLink(link);
                }
                break;
            case R.id.iv_notification_image:
                // The image opens in its own dialog.
                if (isLinkValid(imageUrl)) {
                    NotificationImageDialFragment.newInstance(imageUrl).show(getSupportFragmentManager(), NotificationImageDialFragment.TAG);
                }
                break;
            default:
                Log.d(TAG, "onClick: unknown view id");
                break;
        }
    }

    /*
    Setters
     */
    private void setImage(String imageUrl) {
        // load image
        Glide.with(this)
                .load(imageUrl)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(ivNotificationImage);
    }

    private void setTextViews(String title, String text, String date) {
        // set title date text
        tvTitle.setText(title);
        tvDate.setText(date);
        // The body text is hidden when it is empty or the literal "null". The title and date are
        // shown as given.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(text);
        }
    }

    /**
     * Opens the link in the browser; without an app that can open it nothing happens.
     */
    private void openLink(String link) {
        try {
            // Any string that passes isLinkValid is parsed here. When no app can open it, the
            // catch below only logs the error.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openLink: " + e.getMessage());
        }
    }

    private boolean isLinkValid(String link) {
        // Rejects null, empty strings and "null" in any case (for example "NULL"); every other
        // string passes, with no check of its format.
        return !TextUtils.isEmpty(link) && !link.equalsIgnoreCase("null");
    }
}
