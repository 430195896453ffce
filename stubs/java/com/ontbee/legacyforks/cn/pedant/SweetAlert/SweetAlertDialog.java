// Stand-in for com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog (a fork of the SweetAlert
// dialog library, served by no registry here). Written from the app's callers: a plain Dialog of the
// normal, success, error and progress types with a title, a content text and a confirm button. Its
// views carry the app's ids title_text, content_text and confirm_button (declared in stubs/res).
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds its whole view in code in onCreate: a white rounded panel with the type mark, the title,
 * the content text and the confirm button. The setters store their text and push it through
 * applyTexts only once those views exist. The library inflates an XML layout and animates the
 * dialog and its success and error marks. This stub has no animation and draws each mark as a tick
 * or cross character inside a ring.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /**
     * The library also has WARNING_TYPE and CUSTOM_IMAGE_TYPE (3 and 4), which this stub lacks; a
     * dialog given either number shows no mark here, like NORMAL_TYPE.
     */
    public static final int PROGRESS_TYPE = 5;

    /**
     * Called when the confirm button is tapped; without one, the tap dismisses the dialog.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Colours the spinner of a PROGRESS_TYPE dialog.
     */
    public static class ProgressHelper {
        /**
         * The library's ProgressHelper drives a ProgressWheel and offers further settings such as
         * bar width and spin speed; this stub keeps only the bar colour, applied to a platform
         * ProgressBar.
         */
        private ProgressBar progressBar;
        private int barColor = Color.parseColor("#A5DC86");

        public void setBarColor(int barColor) {
            this.barColor = barColor;
            apply();
        }

        void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
            apply();
        }

        private void apply() {
            if (progressBar != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
            }
        }
    }

    private final int alertType;
    private final ProgressHelper progressHelper = new ProgressHelper();
    private String titleText;
    private String contentText;
    private String confirmText;
    private OnSweetClickListener confirmClickListener;

    private TextView titleTextView;
    private TextView contentTextView;
    private Button confirmButton;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        View typeView = createTypeView(context);
        if (typeView != null) {
            root.addView(typeView, new LinearLayout.LayoutParams(dp(53), dp(53)));
        }

        titleTextView = new TextView(context);
        titleTextView.setId(idOf("title_text"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.parseColor("#575757"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        root.addView(titleTextView, wrapWidthMatch(dp(10)));

        contentTextView = new TextView(context);
        contentTextView.setId(idOf("content_text"));
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setTextColor(Color.parseColor("#797979"));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        root.addView(contentTextView, wrapWidthMatch(dp(10)));

        confirmButton = new Button(context);
        confirmButton.setId(idOf("confirm_button"));
        confirmButton.setTextColor(Color.WHITE);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#AEDEF4"));
        buttonBackground.setCornerRadius(dp(4));
        confirmButton.setBackground(buttonBackground);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        root.addView(confirmButton, buttonParams);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        applyTexts();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        applyTexts();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        applyTexts();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        applyTexts();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    private void applyTexts() {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(titleText);
        titleTextView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        contentTextView.setText(contentText);
        contentTextView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText != null ? confirmText : getContext().getString(android.R.string.ok));
        // A progress dialog waits for the app to dismiss it, so it has no button.
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    /**
     * The mark above the title: a spinner for PROGRESS_TYPE, a tick or a cross in a coloured
     * circle for SUCCESS_TYPE and ERROR_TYPE, nothing for NORMAL_TYPE.
     */
    private View createTypeView(Context context) {
        if (alertType == PROGRESS_TYPE) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressHelper.setProgressBar(progressBar);
            return progressBar;
        }
        if (alertType == SUCCESS_TYPE || alertType == ERROR_TYPE) {
            TextView mark = new TextView(context);
            mark.setGravity(Gravity.CENTER);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            int color = Color.parseColor(alertType == SUCCESS_TYPE ? "#A5DC86" : "#F27474");
            mark.setTextColor(color);
            mark.setText(alertType == SUCCESS_TYPE ? "\u2713" : "\u2715");
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(dp(3), color);
            mark.setBackground(circle);
            return mark;
        }
        return null;
    }

    /** The id the app's R.id has for this name (stubs/res/values/ids.xml), or a fresh one. */
    private int idOf(String name) {
        int id = getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private LinearLayout.LayoutParams wrapWidthMatch(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
