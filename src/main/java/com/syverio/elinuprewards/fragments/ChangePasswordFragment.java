/*
 * Lets a signed-in user change their password: the save button validates three fields, then posts
 * the current and new password as JSON along with stored credentials, and reports the outcome by
 * dialog or snack bar. onViewCreated reads the token and device id and wires the listeners;
 * checkInputs gates updatePassword, whose callbacks decide what to show. The lifecycle callbacks
 * keep fragmentActive current. A success that arrives while the screen is paused is parked in
 * passwordChangedPending and shown on the next onResume, while error snack bars arriving then are
 * dropped.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.ChangePasswordResponse;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {

    public static final String TAG = "TEST.ChangePassFrag";
    public static final String HEADER_ONE = "application/json";
    private ImageButton ibBack;
    private RelativeLayout rlSave;
    private EditText etPassword, etNewPassword, etConfirmPass;
    private CircleProgressBar circleProgressBar;
    private SnackBarNotificationsActIF snackBarNotificationsActIF;
    private String loginToken, xDeviceID, locale;

    /**
     * Written by the lifecycle callbacks and read inside the network callbacks; it is false
     * between onPause and onResume and after onDestroyView.
     */
    private volatile boolean fragmentActive = true;
    /**
     * Set when the server confirms the change while the fragment is paused; onResume clears it and
     * shows the success dialog exactly once.
     */
    private boolean passwordChangedPending = false;
    /**
     * Both limits are compared against the trimmed length of the new password and substituted into
     * their warning strings in place of "{x}".
     */
    private final int MAX_PASSWORD_LENGTH = 50;
    private final int MIN_PASSWORD_LENGTH = 6;


    public ChangePasswordFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no parameters, so the attached arguments bundle is always empty.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);
        ibBack = v.findViewById(R.id.ib_back);
        rlSave = v.findViewById(R.id.rl_save);
        etPassword = v.findViewById(R.id.et_pass);
        etNewPassword = v.findViewById(R.id.et_new_pass);
        etConfirmPass = v.findViewById(R.id.et_repeat_pass);
        circleProgressBar = v.findViewById(R.id.progress_bar);

        return v;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Credentials are read once per view creation from the private preferences file
        // "com.elin"; the token becomes the Bearer header and the device id is sent with every
        // request.
        SharedPreferences settings = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        loginToken = settings.getString("login_token", "");
        xDeviceID = settings.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // The host activity must implement SnackBarNotificationsActIF, otherwise this cast throws
        // ClassCastException.
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation, and every failing branch of checkInputs
                // hides it again, so it only stays up while a request is in flight.
                circleProgressBar.setVisibility(View.VISIBLE);
                String newPass = etNewPassword.getText().toString();
                if(checkInputs(newPass)){
                    updatePassword(newPass);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the pending check so the dialog shown below, and any later snack bar, see the
        // fragment as active.
        fragmentActive = true;
        if (passwordChangedPending && getActivity() != null) {
            passwordChangedPending = false;
            showPasswordChangedDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: whitespace in the
     * new password, all three fields non-empty, maximum length, minimum length, then confirmation
     * match. For example "abc 123" fails on whitespace even if the other fields are empty, and
     * "abc12" with all fields filled fails the minimum check because 5 < 6.
     */
    private boolean checkInputs(String newPass) {
        Pattern whiteSpace = Pattern.compile("\\s");
        Matcher m = whiteSpace.matcher(newPass);
        /// rejects input containing any whitespace character
        if (m.find()) {
            Log.d(TAG, "password reg error");
            Toast.makeText(getActivity(), getResources().getString(R.string.password_whitespace_warning), Toast.LENGTH_LONG).show();
            circleProgressBar.setVisibility(View.GONE);
            return false;
        }

        // Emptiness is tested on raw, untrimmed length, so the length checks below only run when
        // all three fields hold text.
        if (etPassword.getText().length() > 0 &&
                etNewPassword.getText().length() > 0 && etConfirmPass.getText().length() > 0) {

            /// check max password size
            if (TextUtils.getTrimmedLength(etNewPassword.getText().toString()) > MAX_PASSWORD_LENGTH) {
                Toast.makeText(getActivity(), getResources().getString(R.string.password_size_warning).replace("{x}", String.valueOf(MAX_PASSWORD_LENGTH)), Toast.LENGTH_LONG).show();
                circleProgressBar.setVisibility(View.GONE);
                return false;
            }

            /// check min password size
            if (TextUtils.getTrimmedLength(etNewPassword.getText().toString()) < MIN_PASSWORD_LENGTH &&
                    TextUtils.getTrimmedLength(etNewPassword.getText().toString()) > 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.password_min_size_warning).replace("{x}", String.valueOf(MIN_PASSWORD_LENGTH)), Toast.LENGTH_LONG).show();
                circleProgressBar.setVisibility(View.GONE);
                return false;
            }


            //Check confirm password
            if (!etNewPassword.getText().toString().equals(etConfirmPass.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.checkpassagain), Toast.LENGTH_SHORT).show();
                circleProgressBar.setVisibility(View.GONE);
                return false;
            }

            return true;
        } else {
            Toast.makeText(getActivity(), getString(R.string.alln), Toast.LENGTH_SHORT).show();
            circleProgressBar.setVisibility(View.GONE);
            return false;
        }
    }

    private void updatePassword(String newPass) {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPOST apiPost = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        String auth = "Bearer " + loginToken;
        JSONObject jsonParams = new JSONObject();
        try {
            // The current password is taken straight from its field. password_confirmation reuses
            // newPass, since checkInputs already proved the two fields are equal.
            jsonParams.put("current_password", etPassword.getText().toString());
            jsonParams.put("password", newPass);
            jsonParams.put("password_confirmation", newPass);
        } catch (JSONException e) {
            Log.e(TAG, "login: JSONExc: " + e.getMessage());
        }

        // The JSON text is sent as a raw body whose media type is the same string as HEADER_ONE.
        RequestBody body = RequestBody.create(MediaType.parse(HEADER_ONE), jsonParams.toString());

        // The call runs asynchronously; Retrofit on Android delivers the callbacks below on the
        // main thread, so they may touch views.
        Call<ChangePasswordResponse> changePasswordCall = apiPost.changeUserPassword(App.getXAppToken(), locale, auth, xDeviceID, HEADER_ONE, HEADER_ONE, body);
        changePasswordCall.enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                // Returns early once the fragment is detached, because the preferences and dialog
                // code below need the activity.
                if(getActivity() == null) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
                    // The password is not kept on the device, where the app's data could be read.
                    sharedPreferences.edit().remove("user_pass").apply();
                    // A dialog cannot be shown while paused, so the success is deferred to
                    // onResume through passwordChangedPending.
                    if (fragmentActive) {
                        showPasswordChangedDialog();
                    } else {
                        passwordChangedPending = true;
                    }
                } else {
                    Log.e(TAG, "updatePassword, onResponse: unsuccessfull:");
                    try {
                        // The error body is expected to be JSON with a "message" string, which is
                        // shown to the user as is. A non-JSON body or a missing key falls to the
                        // JSONException branch, and an unreadable body to the IOException branch;
                        // both show a generic text.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        Log.e(TAG, "updatePassword, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("updatePassword, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "updatePassword, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("updatePassword, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "deleteCreditCard, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // The failure is always logged, but the UI work is skipped when the fragment is
                // detached or paused.
                if(!isFragmentActive()) return;
                FirebaseCrashlytics.getInstance().log("updatePassword onFailure: " + t.getMessage());
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
            }
        });
    }

    /**
     * Confirming the dialog triggers back navigation, so the user leaves this screen after a
     * successful change.
     */
    private void showPasswordChangedDialog() {
        new MaterialDialog.Builder(getActivity())
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ok_icon))
                .title(R.string.success)
                .content(R.string.password_been_changed)
                .positiveText(R.string.confirm_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                })
                .show();
    }

    /**
     * Messages that arrive while paused are discarded rather than queued, unlike the success
     * dialog.
     */
    private void showBadResponseSnackBar(String info) {
        if (fragmentActive) {
            snackBarNotificationsActIF.showSnackBar(info);
        }
    }

    /**
     * Combines attachment to an activity with the lifecycle flag; only onFailure uses it.
     */
    private boolean isFragmentActive() {
        return getActivity() != null && fragmentActive;
    }

}
