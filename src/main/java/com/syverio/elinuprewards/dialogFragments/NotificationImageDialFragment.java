/*
 * Shows a single image, loaded by Glide from a URL passed in the arguments, inside a plain
 * AlertDialog with no buttons. newInstance stores the URL, onCreate reads it back, falling back to
 * an empty string when arguments are missing, and onCreateDialog inflates the image view and
 * starts the load.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;

public class NotificationImageDialFragment extends DialogFragment {

    public static final String TAG = "TEST.NotificationImage";

    private String imageUrl;

    public NotificationImageDialFragment() {
    }

    public static NotificationImageDialFragment newInstance(String imageUrl) {
        NotificationImageDialFragment notificationImageDial = new NotificationImageDialFragment();

        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);

        notificationImageDial.setArguments(args);
        return notificationImageDial;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            imageUrl = getArguments().getString("image_url");
        } catch (NullPointerException npe) {
            imageUrl = "";
            Log.e(TAG, "onCreate: NPE: " + npe.getMessage());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog: ");
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_notification_image, null);

        ImageView ivNotification = view.findViewById(R.id.iv_notification);


        // Skips the Glide load while the activity is finishing, so the dialog then opens with the
        // layout's default image.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Glide.with(getActivity()).load(imageUrl).into(ivNotification);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }
}
