/*
 * Runs a sign-in screen as a set of panels inside one activity. Each user action checks the fields
 * of the visible panel, builds a JSON body and passes a Retrofit call to enqueue. The success
 * callback of that call either moves to the next panel or starts the session. The progress bar
 * doubles as a busy flag, so isLoading turns a second tap into a no-op while a request runs.
 * Multi-step flows keep their state in fields between calls: the number stored after registerInit
 * feeds the SMS check and registerFinal, and the reset fields set in step A shape the body of step
 * B.
 */
package com.syverio.elinuprewards.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.databinding.ActivityRegisterNewBinding;
import com.syverio.elinuprewards.dialogFragments.CCDialogFragment;
import com.syverio.elinuprewards.dialogFragments.TermsOfUseDialogFragment;
import com.syverio.elinuprewards.handlers.EventHandler;
import com.syverio.elinuprewards.models.LoginResponseNew;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.ClickableTextUtil;
import com.syverio.elinuprewards.utils.DatePickerFragment;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: log in with mobile and password, register (mobile + terms -> SMS code -> details), reset a
 * forgotten password by SMS code or by email code. The views come from ActivityRegisterNewBinding; the binding
 * routes the clicks of its fourteen tagged views to the EventHandler methods below, the other clicks are wired
 * here. Only one panel of the layout is visible at a time (showPanel).
 * On success the session is stored in the "com.elin" preferences (login_token, user_id, x_device_id and the
 * profile keys ProfileActivity reads), the device is sent to mob/me/devices and the home screen opens. A stored
 * login_token skips this screen.
 */
public class RegisterNewActivity extends AppCompatActivity implements EventHandler,
        DatePickerFragment.DatePickerValue, CCDialogFragment.ChosenCountryCode {

    /**
     * Log tag used by every log line here, including the static errorMessage.
     */
    public static final String TAG = "TEST.RegisterNewAct";
    /**
     * Passed as two of the header arguments of every NewApiPOST call made in this class.
     */
    private static final String JSON = "application/json";
    /**
     * Minimum length enforced by checkNewPassword and substituted into its warning text. For
     * example, "abc12" (5 characters) is rejected and "abc123" (6) passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Stays null when onCreate returns early for a logged-in user, which is why onBackPressed
     * tests it before reading any panel.
     */
    private ActivityRegisterNewBinding binding;
    private SharedPreferences sharedPreferences;
    /**
     * Created once as a random UUID and persisted. onSessionStarted may replace it with the
     * server's data.device_id before storing it again.
     */
    private String xDeviceID;
    /**
     * Language code only, without a region (for example "en"), sent with every request.
     */
    private String locale;

    /**
     * The nine views showPanel switches between. A panel missing from this array would never be
     * hidden by it.
     */
    private View[] panels;
    /**
     * Set only by showPanel; onBackPressed uses it to pick the parent panel.
     */
    private View currentPanel;
    /**
     * Remembered by showMarketingTerms so that back from the terms panel returns to where the user
     * was.
     */
    private View panelBeforeTerms;
    /**
     * Null until initViews looks it up, so updateLoginCountry returns early if called before then.
     */
    private TextView tvLoginCountry;

    //registration in progress: the mobile number the SMS code was sent to
    private String registerMobile, registerCountryCode;
    //password reset in progress: either the mobile (+ country code) or the email the code was sent to
    private String resetMobile, resetCountryCode, resetEmail;
    /**
     * Chooses both the body of step B (email or mobile with country code) and the panel that back
     * returns to from step B.
     */
    private boolean resetByEmail;
    //"yyyy-MM-dd", empty until the user picks a date
    private String birthDate = "";

    /**
     * Either leaves at once for the home screen or builds the panels. All later methods that touch
     * binding rely on the second path having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // The same "com.elin" file that onSessionStarted writes and the other screens read.
        sharedPreferences = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // A stored token means a logged-in user: straight to the home screen. Logout stores "".
        if (!StringCheck.isEmptyOrNull(sharedPreferences.getString("login_token", ""))) {
            // Returning here skips the binding entirely; openMainActivity also finishes this
            // activity.
            openMainActivity();
            return;
        }

        // The layout holds all the panels at once; showPanel decides which one is visible.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register_new);
        // Makes this activity the EventHandler that the layout's tagged views call.
        binding.setHandler(this);
        // The binding attaches its click listeners on its next bind pass; run it now.
        binding.executePendingBindings();

        // Read once, so a language change while the screen is open is not picked up by later
        // requests.
        locale = Locale.getDefault().getLanguage();
        // The device id the backend knows this installation by; the server may hand back its own at login.
        xDeviceID = sharedPreferences.getString("x_device_id", "");
        // Covers both a missing key and a stored empty value, so a fresh id is generated and saved
        // right away.
        if (StringCheck.isEmptyOrNull(xDeviceID)) {
            xDeviceID = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("x_device_id", xDeviceID).apply();
        }

        // The order here has no effect; showPanel only compares identities.
        panels = new View[]{binding.firstscreen, binding.login, binding.reg, binding.sms, binding.reg2,
                binding.forgotpassSms, binding.forgotPassEmail, binding.rlChangePassSmsStepB, binding.userTerms};
        // Must run before showPanel and after the binding exists, because it wires listeners and
        // sets the initial login country label.
        initViews();
        showPanel(binding.firstscreen);
    }

    /**
     * Wires the clicks the binding does not route: back arrows, the SMS-code button, the birthday
     * row, the email-reset link, the login country label and the two link texts.
     */
    private void initViews() {
        // Back arrows of the panels
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        // All eight back arrows share one listener, so an on-screen arrow and the system back key
        // follow the same panel map.
        binding.loginBack.setOnClickListener(backListener);
        binding.ree.setOnClickListener(backListener);
        binding.ree2.setOnClickListener(backListener);
        binding.imageView68.setOnClickListener(backListener);
        binding.dfhrthgSms.setOnClickListener(backListener);
        binding.dfhrthg.setOnClickListener(backListener);
        binding.ivBackPassSms.setOnClickListener(backListener);
        binding.imageView90.setOnClickListener(backListener);

        // SMS code of the registration (the binding leaves this button to the activity)
        binding.button31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifySmsCode();
            }
        });
        // Birthday
        binding.rlBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard first so it does not cover the date dialog; the chosen date
                // comes back through datePickerValue.
                closeKeyboard();
                new DatePickerFragment().show(getSupportFragmentManager(), DatePickerFragment.TAG);
            }
        });
        // Reset by email instead of SMS
        binding.xaxas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only shown path into the email-reset panel; back from there leads to the
                // SMS-reset panel.
                showPanel(binding.forgotPassEmail);
            }
        });

        // Login has no picker of its own: its country code is the registration picker's, changed through
        // CCDialogFragment.
        tvLoginCountry = binding.getRoot().findViewById(R.id.start_login_country);
        tvLoginCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen code comes back through countryCode(String), which updates the
                // registration picker and then this label.
                CCDialogFragment.newInstance().show(getSupportFragmentManager(), CCDialogFragment.TAG);
            }
        });
        // Keeps the login label in step with the registration picker whenever the user changes the
        // country there directly.
        binding.ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                updateLoginCountry();
            }
        });
        // Sets the label for the picker's initial country, because the change listener does not
        // cover it.
        updateLoginCountry();

        // "I accept" ticks the box, "terms of use" opens the terms
        ClickableTextUtil.createLink(binding.tvTermsAndAgreement, getString(R.string.start_terms_text),
                getString(R.string.start_terms_accept), getString(R.string.start_terms_link),
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Flips the same checkbox that handleNextButtonRegister and
                        // handleRegisterUser read.
                        binding.termsCheckbox.setChecked(!binding.termsCheckbox.isChecked());
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the terms dialog instead of a panel, so currentPanel and
                        // panelBeforeTerms are left untouched.
                        handleShowTermsAndConditions(widget);
                    }
                });
        // "offers and news" ticks the box, "read more" shows the marketing text
        ClickableTextUtil.createLink(binding.tvMarketingTermsA, getString(R.string.start_marketing_text),
                getString(R.string.start_marketing_offers), getString(R.string.start_marketing_link),
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        binding.cbMarketing.setChecked(!binding.cbMarketing.isChecked());
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Shows the marketing text inside the userTerms panel instead of a dialog.
                        showMarketingTerms();
                    }
                });
    }

    //---------------------------------------------------------------- panels

    private void showPanel(View panel) {
        closeKeyboard();
        for (View p : panels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        currentPanel = panel;
    }

    /**
     * Reuses the userTerms panel by overwriting its title and text with the marketing strings, and
     * remembers the current panel so back can return to it.
     */
    private void showMarketingTerms() {
        panelBeforeTerms = currentPanel;
        binding.tvTermsTitle.setText(R.string.start_marketing_title);
        binding.termsText.setText(R.string.start_marketing_terms);
        showPanel(binding.userTerms);
    }

    /**
     * Maps each panel to its parent. For example, sms goes back to reg, the SMS reset goes back to
     * login, and step B goes back to whichever reset panel started it. Only the first screen, or a
     * screen with no binding, falls through to the system back action that closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (binding == null || currentPanel == null || currentPanel == binding.firstscreen) {
            super.onBackPressed();
        } else if (currentPanel == binding.userTerms) {
            // Falls back to the first screen if no panel was recorded.
            showPanel(panelBeforeTerms != null ? panelBeforeTerms : binding.firstscreen);
        } else if (currentPanel == binding.sms) {
            showPanel(binding.reg);
        } else if (currentPanel == binding.forgotpassSms) {
            showPanel(binding.login);
        } else if (currentPanel == binding.forgotPassEmail) {
            showPanel(binding.forgotpassSms);
        } else if (currentPanel == binding.rlChangePassSmsStepB) {
            showPanel(resetByEmail ? binding.forgotPassEmail : binding.forgotpassSms);
        } else {
            // login, reg, reg2
            showPanel(binding.firstscreen);
        }
    }

    //---------------------------------------------------------------- first screen

    /**
     * The three first-screen views share this handler; the binding tags them "registerButton" and
     * "oldLoginButton", the Facebook row (buttonLogin) has no tag.
     */
    @Override
    public void handleFirstScreenButtons(View view) {
        // Comparing through the literal makes an untagged view, whose tag is null, fall to the
        // last branch.
        Object tag = view.getTag();
        if ("registerButton".equals(tag)) {
            handleButtonRegister(view);
        } else if ("oldLoginButton".equals(tag)) {
            handleOldUser(view);
        } else {
            onHandleFbLogin(view);
        }
    }

    @Override
    public void handleButtonRegister(View view) {
        showPanel(binding.reg);
    }

    @Override
    public void handleOldUser(View view) {
        showPanel(binding.login);
    }

    /**
     * Facebook sign-in is not rebuilt: the LoginButton stays in the layout, this only says so.
     */
    @Override
    public void onHandleFbLogin(View view) {
        showSnackBar(getString(R.string.start_fb_not_available));
    }

    @Override
    public void handleShowTermsAndConditions(View view) {
        // The tag lookup stops a double tap from stacking two copies of the terms dialog.
        if (getSupportFragmentManager().findFragmentByTag(TermsOfUseDialogFragment.TAG) == null) {
            TermsOfUseDialogFragment.newInstance(getString(R.string.app_name))
                    .show(getSupportFragmentManager(), TermsOfUseDialogFragment.TAG);
        }
    }

    //---------------------------------------------------------------- log in

    @Override
    public void handleLogin(View view) {
        // A visible spinner means a request is running, so the tap is ignored instead of sending
        // the call twice.
        if (isLoading()) return;
        String mobile = text(binding.loginPhone);
        // Unlike the phone, the password is not trimmed, so leading or trailing spaces stay part
        // of it.
        String password = binding.loginPassword.getText() == null ? "" : binding.loginPassword.getText().toString();
        if (mobile.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_mobile));
            return;
        }
        if (password.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_password));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            // Login has no picker of its own, so it uses the registration picker's code, the same
            // one shown on tvLoginCountry.
            body.put("country_code", binding.ccp.getSelectedCountryCode());
            body.put("password", password);
            body.put("device_id", xDeviceID);
        } catch (JSONException e) {
            Log.e(TAG, "handleLogin: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().login(App.getXAppToken(), locale, JSON, JSON, requestBody(body));
        // The name is used only in log and Crashlytics messages; on success the response becomes
        // the session.
        enqueue("login", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                onSessionStarted(response);
            }
        });
    }

    //---------------------------------------------------------------- register

    /**
     * Step 1: mobile number with country code and the terms -> registerInit sends the SMS code.
     */
    @Override
    public void handleNextButtonRegister(View view) {
        // Checks the mobile number before the terms, so with both missing only the mobile message
        // shows.
        if (isLoading()) return;
        final String mobile = text(binding.rphone);
        if (mobile.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_mobile));
            return;
        }
        if (!binding.termsCheckbox.isChecked()) {
            showSnackBar(getString(R.string.start_accept_terms));
            return;
        }
        // Read before the request so the code sent is the one stored on success, even if the
        // picker changes while the call runs.
        final String countryCode = binding.ccp.getSelectedCountryCode();
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("country_code", countryCode);
            body.put("accepted_terms", true);
        } catch (JSONException e) {
            Log.e(TAG, "handleNextButtonRegister: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().registerInit(App.getXAppToken(), locale, JSON, JSON, requestBody(body));
        enqueue("registerInit", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                // The number is stored only after the server accepts it, so a refused registerInit
                // keeps any earlier number for the later steps.
                registerMobile = mobile;
                registerCountryCode = countryCode;
                // Clears any code typed in an earlier attempt before showing the code panel.
                binding.smscode.setText("");
                showPanel(binding.sms);
                showSnackBar(messageOr(response, getString(R.string.start_code_sent)));
            }
        });
    }

    /**
     * Step 2: the SMS code -> registerSmsVerification; then the details panel.
     */
    private void verifySmsCode() {
        // Sends the mobile and country code remembered from step 1, not the current contents of
        // the form fields.
        if (isLoading()) return;
        String code = text(binding.smscode);
        if (code.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_sms_code));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", registerMobile);
            body.put("country_code", registerCountryCode);
            body.put("code", code);
        } catch (JSONException e) {
            Log.e(TAG, "verifySmsCode: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().registerSmsVerification(App.getXAppToken(), locale, JSON, JSON, requestBody(body));
        enqueue("registerSmsVerification", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                // Step 2 stores nothing; registerFinal sends the same mobile and country code
                // again.
                showPanel(binding.reg2);
                showSnackBar(getString(R.string.start_mobile_verified));
            }
        });
    }

    /**
     * Step 3: the details -> registerFinal, which answers with the session.
     */
    @Override
    public void handleRegisterUser(View view) {
        // Checks run in a fixed order: first name, last name, the password rules, email present,
        // then email format. The first failure shows its message and stops.
        if (isLoading()) return;
        String firstName = text(binding.firstName);
        String lastName = text(binding.lastName);
        String password = binding.edittxtregpassword.getText() == null ? "" : binding.edittxtregpassword.getText().toString();
        String passwordConfirm = binding.edittxtregpasswordConfirm.getText() == null ? "" : binding.edittxtregpasswordConfirm.getText().toString();
        String email = text(binding.edittxtregemail);

        if (firstName.isEmpty()) {
            showSnackBar(getString(R.string.provide_first_name));
            return;
        }
        if (lastName.isEmpty()) {
            showSnackBar(getString(R.string.provide_last_name));
            return;
        }
        if (!checkNewPassword(password, passwordConfirm)) return;
        if (email.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_email));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showSnackBar(getString(R.string.emailno));
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("mobile", registerMobile);
            body.put("country_code", registerCountryCode);
            body.put("first_name", firstName);
            body.put("last_name", lastName);
            body.put("password", password);
            body.put("password_confirmation", passwordConfirm);
            body.put("email", email);
            String sex = selectedSex();
            // Sex and birth date are optional: a key is left out of the body when no radio button
            // is checked or no date was picked.
            if (!sex.isEmpty()) body.put("sex", sex);
            if (!birthDate.isEmpty()) body.put("birth_date", birthDate);
            // Reads the checkbox as it is now, not as it was at step 1.
            body.put("accepted_terms", binding.termsCheckbox.isChecked());
            body.put("accepted_marketing", binding.cbMarketing.isChecked());
            body.put("device_id", xDeviceID);
        } catch (JSONException e) {
            Log.e(TAG, "handleRegisterUser: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().registerFinal(App.getXAppToken(), locale, JSON, JSON, requestBody(body));
        enqueue("registerFinal", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                onSessionStarted(response);
            }
        });
    }

    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, so no branch matches and the
     * result is empty.
     */
    private String selectedSex() {
        int checked = binding.rbSex.getCheckedRadioButtonId();
        if (checked == R.id.rb_male) return "male";
        if (checked == R.id.rb_female) return "female";
        if (checked == R.id.rb_other) return "other";
        return "";
    }

    @Override
    public void datePickerValue(int year, int month, int day) {
        birthDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        binding.tvBirthday.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month, year));
    }

    @Override
    public void countryCode(String countryCode) {
        binding.ccp.setCountryForNameCode(countryCode);
        updateLoginCountry();
    }

    /**
     * Fills the "{x}" slot of the label with the code and name code, for example "+44 GB".
     */
    private void updateLoginCountry() {
        if (tvLoginCountry == null) return;
        tvLoginCountry.setText(getString(R.string.start_country_x).replace("{x}",
                binding.ccp.getSelectedCountryCodeWithPlus() + " " + binding.ccp.getSelectedCountryNameCode()));
    }

    //---------------------------------------------------------------- forgotten password

    @Override
    public void handleRemindPassword(View view) {
        if (text(binding.phoneForgot).isEmpty()) {
            binding.phoneForgot.setText(text(binding.loginPhone));
        }
        binding.ccpPass.setCountryForNameCode(binding.ccp.getSelectedCountryNameCode());
        showPanel(binding.forgotpassSms);
    }

    /**
     * Step A by SMS: the mobile number -> changePasswordBySmsStepA sends a code.
     */
    @Override
    public void handleForgottenPasswordSms(View view) {
        if (isLoading()) return;
        final String mobile = text(binding.phoneForgot);
        if (mobile.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_mobile));
            return;
        }
        // The country code here comes from the reset picker ccpPass, not from the registration
        // picker.
        final String countryCode = binding.ccpPass.getSelectedCountryCode();
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("country_code", countryCode);
        } catch (JSONException e) {
            Log.e(TAG, "handleForgottenPasswordSms: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        // Unlike login and registration, the reset calls also pass xDeviceID as a header argument.
        Call<JsonObject> call = api().changePasswordBySmsStepA(App.getXAppToken(), locale, xDeviceID, JSON, JSON,
                requestBody(body));
        enqueue("changePasswordBySmsStepA", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                // The reset state is set only when step A succeeds; step B's body and the back
                // target both depend on it.
                resetByEmail = false;
                resetMobile = mobile;
                resetCountryCode = countryCode;
                openPasswordStepB(response);
            }
        });
    }

    /**
     * Step A by email: the same endpoint with "email" instead of "mobile"; the code comes by email.
     */
    @Override
    public void handleForgottenPasswordEmail(View view) {
        // Checks the email for presence and then for format before sending it to the step A
        // endpoint.
        if (isLoading()) return;
        final String email = text(binding.emailForgot);
        if (email.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_email));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showSnackBar(getString(R.string.emailno));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            Log.e(TAG, "handleForgottenPasswordEmail: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().changePasswordBySmsStepA(App.getXAppToken(), locale, xDeviceID, JSON, JSON,
                requestBody(body));
        // Calls the same endpoint as the SMS variant; the distinct name only changes the log text.
        enqueue("changePasswordByEmailStepA", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                resetByEmail = true;
                resetEmail = email;
                openPasswordStepB(response);
            }
        });
    }

    /**
     * Clears all three step B fields so input from an earlier attempt does not carry over.
     */
    private void openPasswordStepB(JsonObject response) {
        binding.etNewPassSms.setText("");
        binding.etNewPassSmsConfirm.setText("");
        binding.etNewPassSmsCode.setText("");
        showPanel(binding.rlChangePassSmsStepB);
        showSnackBar(messageOr(response, getString(R.string.start_code_sent)));
    }

    /**
     * Step B: new password twice and the code -> changePasswordBySmsFinal; then back to the login panel.
     */
    @Override
    public void handleChangePasswordSmsStepB(View view) {
        // Password rules are checked before the code, so with both wrong the password message
        // shows first.
        if (isLoading()) return;
        String password = binding.etNewPassSms.getText() == null ? "" : binding.etNewPassSms.getText().toString();
        String passwordConfirm = binding.etNewPassSmsConfirm.getText() == null ? "" : binding.etNewPassSmsConfirm.getText().toString();
        String code = text(binding.etNewPassSmsCode);
        if (!checkNewPassword(password, passwordConfirm)) return;
        if (code.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_sms_code));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Sends the same identifier that step A used, as recorded in the reset fields.
            if (resetByEmail) {
                body.put("email", resetEmail);
            } else {
                body.put("mobile", resetMobile);
                body.put("country_code", resetCountryCode);
            }
            body.put("code", code);
            body.put("password", password);
            body.put("password_confirmation", passwordConfirm);
        } catch (JSONException e) {
            Log.e(TAG, "handleChangePasswordSmsStepB: JSONExc: " + e.getMessage());
        }
        closeKeyboard();
        Call<JsonObject> call = api().changePasswordBySmsFinal(App.getXAppToken(), locale, xDeviceID, JSON, JSON,
                requestBody(body));
        enqueue("changePasswordBySmsFinal", call, new OnSuccess() {
            @Override
            public void onSuccess(JsonObject response) {
                binding.etNewPassSms.setText("");
                binding.etNewPassSmsConfirm.setText("");
                binding.etNewPassSmsCode.setText("");
                binding.loginPassword.setText("");
                // The phone path fills in the login phone and copies the reset picker's country
                // back to ccp, so login uses the same number and code. The email path leaves the
                // login phone unchanged.
                if (!resetByEmail) {
                    binding.loginPhone.setText(resetMobile);
                    binding.ccp.setCountryForNameCode(binding.ccpPass.getSelectedCountryNameCode());
                }
                showPanel(binding.login);
                showSnackBar(messageOr(response, getString(R.string.password_been_changed)));
            }
        });
    }

    /**
     * The screen's own password checks, shared by registration and reset: not empty, long enough, typed twice
     * alike.
     */
    private boolean checkNewPassword(String password, String passwordConfirm) {
        // Shows the first failing rule and returns false. For example, "abcde" typed twice fails
        // the length check before the confirmation is looked at.
        if (password.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_password));
            return false;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            // Replaces "{x}" in the warning with the minimum length, for example 6.
            showSnackBar(getString(R.string.password_min_size_warning).replace("{x}", String.valueOf(MIN_PASSWORD_LENGTH)));
            return false;
        }
        if (passwordConfirm.isEmpty()) {
            showSnackBar(getString(R.string.start_enter_password_confirm));
            return false;
        }
        if (!password.equals(passwordConfirm)) {
            showSnackBar(getString(R.string.checkpassagain));
            return false;
        }
        return true;
    }

    //---------------------------------------------------------------- show / hide password

    @Override
    public void showPassword(View view) {
        // Each of the four handlers toggles the masking of one password field.
        togglePassword(binding.edittxtregpassword);
    }

    @Override
    public void showPasswordConfirm(View view) {
        togglePassword(binding.edittxtregpasswordConfirm);
    }

    @Override
    public void showNewPassword(View view) {
        togglePassword(binding.etNewPassSms);
    }

    @Override
    public void showNewPasswordConfirm(View view) {
        togglePassword(binding.etNewPassSmsConfirm);
    }

    /**
     * Switches between masked and plain text by checking the current transformation, then puts the
     * cursor back at the end of the text.
     */
    private void togglePassword(EditText editText) {
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
    }

    //---------------------------------------------------------------- session

    /**
     * Login and registerFinal answer with the session: token, user (and data.device_id). Stores what the other
     * screens read from "com.elin", then registers the device and opens the home screen.
     */
    private void onSessionStarted(JsonObject response) {
        // Gson maps the top-level response; the values under data are used only when the model
        // gives no token or user.
        LoginResponseNew loginResponse = new Gson().fromJson(response, LoginResponseNew.class);
        JsonObject data = response.has("data") && response.get("data").isJsonObject()
                ? response.getAsJsonObject("data") : new JsonObject();
        String token = loginResponse.getToken();
        if (StringCheck.isEmptyOrNull(token)) token = jsonString(data, "token");
        JsonObject user = loginResponse.getUser();
        if (user == null && data.has("user") && data.get("user").isJsonObject()) user = data.getAsJsonObject("user");
        // An empty user object makes every jsonString read below return "", so a response without
        // a user still stores empty profile keys.
        if (user == null) user = new JsonObject();

        // Without a token nothing is stored and the screen stays as it was, with a generic error
        // shown.
        if (StringCheck.isEmptyOrNull(token)) {
            Log.e(TAG, "onSessionStarted: no token in the response");
            showSnackBar(getString(R.string.sgw));
            return;
        }
        String deviceId = jsonString(data, "device_id");
        // A device id from the server replaces the local one and is stored with the session.
        if (!deviceId.isEmpty()) xDeviceID = deviceId;

        String fullName = jsonString(user, "full_name");
        if (fullName.isEmpty()) {
            // If full_name is missing, the name is built from its parts. For example, first_name
            // "Jo" with no last_name gives "Jo " and is trimmed to "Jo".
            fullName = (jsonString(user, "first_name") + " " + jsonString(user, "last_name")).trim();
        }
        String birth = jsonString(user, "birth_date");
        // Keeps only the date part, for example "1990-03-07 00:00:00" becomes "1990-03-07".
        if (birth.contains(" ")) birth = birth.substring(0, birth.indexOf(" "));

        // Everything goes in one editor with a single apply, so the token and profile keys are
        // saved together.
        sharedPreferences.edit()
                .putString("login_token", token)
                .putString("user_id", jsonString(user, "user_id"))
                .putString("x_device_id", xDeviceID)
                .putString("user_full_name", fullName)
                .putString("user_phone", jsonString(user, "mobile"))
                .putString("user_email", jsonString(user, "email"))
                .putString("user_birth_date", birth)
                .putString("user_sex", jsonString(user, "sex"))
                .putString("user_avatar", jsonString(user, "avatar"))
                .putBoolean("first_call_profile_act", true)
                .apply();

        // Runs after the prefs write so the device call uses the same id that was stored.
        updateUserDevice(token);
    }

    /**
     * POST mob/me/devices with this installation's id; the home screen opens whatever the answer.
     */
    private void updateUserDevice(String token) {
        // Builds the device body from this installation's id and the OS version and model from
        // Build.
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", xDeviceID);
            body.put("os", "android");
            body.put("os_version", Build.VERSION.RELEASE);
            body.put("model", Build.MODEL);
        } catch (JSONException e) {
            Log.e(TAG, "updateUserDevice: JSONExc: " + e.getMessage());
        }
        // Shows the spinner directly rather than through enqueue, so isLoading still blocks other
        // taps until the home screen opens.
        binding.progressBar.setVisibility(View.VISIBLE);
        // Sends the new session token as a Bearer value, not the app token alone.
        Call<JsonObject> call = api().updateUserDevice(App.getXAppToken(), locale, "Bearer " + token, JSON, JSON,
                requestBody(body));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A refused device update is only logged; the user is not told and still goes to
                // the home screen.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "updateUserDevice, onResponse: unsuccessful: " + errorMessage(response));
                    FirebaseCrashlytics.getInstance().log("updateUserDevice, onResponse: unsuccessful");
                }
                // Callbacks can arrive after the activity finished, so the views are left alone
                // then.
                if (isActivityClosing()) return;
                binding.progressBar.setVisibility(View.GONE);
                openMainActivity();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e(TAG, "updateUserDevice, onFailure: " + t.getMessage());
                FirebaseCrashlytics.getInstance().log("updateUserDevice, onFailure " + t.getMessage());
                if (isActivityClosing()) return;
                binding.progressBar.setVisibility(View.GONE);
                openMainActivity();
            }
        });
    }

    /**
     * Finishing removes this screen from the back stack, so back from the home screen does not
     * return here.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    //---------------------------------------------------------------- requests

    private interface OnSuccess {
        void onSuccess(JsonObject response);
    }

    /**
     * Builds a NewApiPOST proxy from RetrofitGenerator's Retrofit on each request.
     */
    private NewApiPOST api() {
        return RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
    }

    /**
     * Serialises the org.json body to a UTF-8 JSON request body.
     */
    private RequestBody requestBody(JSONObject jsonObject) {
        return RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * Shows the spinner, runs the call; a refusal shows the server's message (errorBody "message"), a failure
     * the network message.
     */
    private void enqueue(final String name, Call<JsonObject> call, final OnSuccess onSuccess) {
        // The visible spinner is the busy flag that isLoading reads. Each path below hides it
        // again, except when the activity is already closing.
        binding.progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (isActivityClosing()) return;
                binding.progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // An empty object replaces a missing body so the success callbacks need no
                    // null checks.
                    onSuccess.onSuccess(response.body() != null ? response.body() : new JsonObject());
                } else {
                    Log.e(TAG, name + ", onResponse: unsuccessful: " + response.code());
                    String message = errorMessage(response);
                    FirebaseCrashlytics.getInstance().log(name + ", onResponse: unsuccessful: " + message);
                    // Uses the server's "message" when the error body has one, and otherwise the
                    // generic error.
                    showSnackBar(message != null ? message : getString(R.string.sgw));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e(TAG, name + ", onFailure: " + t.getMessage());
                FirebaseCrashlytics.getInstance().log(name + ", onFailure " + t.getMessage());
                if (isActivityClosing()) return;
                binding.progressBar.setVisibility(View.GONE);
                showSnackBar(getString(R.string.network_error));
            }
        });
    }

    /**
     * The "message" of a refusal's JSON body, or null when there is none (the home screen reads it too).
     */
    static String errorMessage(Response<?> response) {
        // Returns null in three cases: no error body (the NullPointerException), a body that is
        // not JSON, or a body with no "message" key. OkHttp's string() consumes the body, so it
        // can be read only once per response.
        try {
            //noinspection ConstantConditions
            JSONObject errorJSON = new JSONObject(response.errorBody().string());
            return errorJSON.getString("message");
        } catch (JSONException | IOException | NullPointerException e) {
            Log.e(TAG, "errorMessage: " + e.getMessage());
            return null;
        }
    }

    /**
     * For example, {"message":"Code sent"} gives "Code sent"; a missing or empty message gives the
     * fallback.
     */
    private String messageOr(JsonObject response, String fallback) {
        String message = jsonString(response, "message");
        return message.isEmpty() ? fallback : message;
    }

    /**
     * Returns primitives as text (42 gives "42", true gives "true"), objects and arrays as their
     * JSON text, and a null or missing key as "".
     */
    private static String jsonString(JsonObject object, String key) {
        if (object == null || !object.has(key)) return "";
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) return "";
        if (element.isJsonPrimitive()) return element.getAsString();
        return element.toString();
    }

    //---------------------------------------------------------------- small helpers

    private static String text(EditText editText) {
        // Trims the text, so a field holding only spaces counts as empty in the checks.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private boolean isLoading() {
        return binding.progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Callbacks run after the request ends, by which time the user may have left; this guards
     * every view update in them.
     */
    private boolean isActivityClosing() {
        return isFinishing() || isDestroyed();
    }

    private void showSnackBar(String message) {
        SnackbarUtil.showSnackbar(binding.rlMain, message);
    }

    /**
     * Does nothing when no view has focus, so it can be called at any time.
     */
    private void closeKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
