/*
 * Lets a user add a loyalty card to their account. A card number and code type arrive from a
 * camera scan or a manual-entry dialog, a local card also needs a three-digit back code, and a
 * save tap posts the card to the server. The host activity must implement four callback
 * interfaces, which are cast in onViewCreated, and it passes scan and dialog results back through
 * onScannedCard and returnedCardData. Each input change runs checkCardInputs, which sets the
 * single flag that decides whether save sends a request or shakes and explains what is missing. A
 * success that arrives while the screen is paused is held in a flag and finished on the next
 * resume.
 */
package com.syverio.elinuprewards.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.CardDataDialogFragment;
import com.syverio.elinuprewards.interfaces.CloseKeyboard;
import com.syverio.elinuprewards.interfaces.OpenInfoDialogFragmentInterface;
import com.syverio.elinuprewards.interfaces.SnackBarIF;
import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create this only through newInstanceA or newInstanceB. onCreate reads getArguments() without a
 * null check, so a fragment with no arguments fails there.
 */
public class AddLoyaltyCardFragment extends Fragment {
    public static final String TAG = "TEST.AddLoyalCardFrag";

    // interface variables
    private SnackBarIF snackBarIF;
    private CloseKeyboard closeKeyboard;
    private AddLoyaltyCardInterface addLoyaltyCardInterface;
    private OpenInfoDialogFragmentInterface openInfoDialogFragmentInterface;

    /**
     * Only compared in onActivityResult; nothing in this class starts an activity with this code.
     */
    private static final int RC_TAKE_PHOTO = 111;
    /**
     * Holds "instance_a" or "instance_b" from the factory. finishAddedCard uses it to choose
     * between a success dialog and an immediate back step.
     */
    private String constructor;
    private boolean isForeign;
    private String companyID;
    private String loyaltyProgramID;
    private String loyaltyName;
    private String source = "";
    private String cardName = "";
    /**
     * Set to null after each send, so the checks below must treat it as possibly null.
     */
    private String cardNumber = "";
    private String backCode = "";
    private String previousCardName;
    private String logoUrl = "";
    /**
     * Zero means no code type has been chosen yet. checkCardInputs needs a positive value, and
     * addLoyaltyCard sends 256 as "qr" and any other value as "barcode".
     */
    private int codeType = 0;
    private boolean hasBackCode = false;
    private boolean isCustomCard = false;
    /**
     * Results of the last checks. They change only when checkCardInputs, the back-code watcher, a
     * refresh or new card data runs.
     */
    private volatile boolean cardNumberOk = false;
    private volatile boolean cardNameOk = false;
    private volatile boolean backCodeOk = false;
    /**
     * The single gate for saving. Only enableAddButton, called from checkCardInputs, sets it. A
     * failed check, a blank back code on focus loss, a refresh, a send and onDestroy all clear it.
     */
    private volatile boolean addButonEnabled = false;
    /**
     * True between onResume and onPause. Network callbacks read it through isFragmentActive so
     * they don't touch the UI of a paused or torn-down screen.
     */
    private volatile boolean fragmentActive = true;
    /**
     * Set by a response that succeeds while the screen is inactive, and consumed once in onResume.
     */
    private boolean cardAddedPending = false;

    // other variables
    private String accessTB;
    private String xDeviceID;
    private String locale;

    // ui
    private RelativeLayout rlMain;
    private RelativeLayout rlScan;
    private RelativeLayout rlType;
    private RelativeLayout rlCardNumber;
    private LinearLayout llBackCode;
    private LinearLayout llTwoOptions;
    private RelativeLayout rlSave;
    private ImageView ivRefresh;
    private ImageButton btnGoBack;
    private TextInputEditText tietBackCode;
    private TextView tvTitle;
    private TextView tvCardNumber;

    private Animation shakeAnimation;
    private CircleProgressBar circleProgressBar;

    // --------------- Instances ---------------

    public static AddLoyaltyCardFragment newInstanceA(LoyaltyProgramDiscover loyaltyProgramDiscover, String companyID, String loyaltyProgramID, boolean isCustom) {
        AddLoyaltyCardFragment fragment = new AddLoyaltyCardFragment();
        Bundle args = new Bundle();

        // The program's name becomes both card name and title. has_back_code is not stored, so
        // onCreate falls back to false for it.
        args.putString("constructor", "instance_a");
        args.putString("card_name", loyaltyProgramDiscover.getLoyaltyName());
        args.putBoolean("is_foreign", loyaltyProgramDiscover.isForeign());
        args.putString("logo_url", loyaltyProgramDiscover.getLogoUrl());
        args.putBoolean("is_custom", isCustom);
        args.putString("company_id", companyID);
        args.putString("loyalty_program_id", loyaltyProgramID);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This path stores no logo, custom flag or company ID, and isCustomCard keeps its false
     * default. In onCreate the program's name serves as the card name.
     */
    public static AddLoyaltyCardFragment newInstanceB(boolean isForeign, String loyaltyProgramID, String loyaltyName, String originProgramName, boolean hasBackCode) {
        Log.d(TAG, "newInstanceB: ");
        AddLoyaltyCardFragment fragment = new AddLoyaltyCardFragment();
        Bundle args = new Bundle();

        args.putString("constructor", "instance_b");
        args.putBoolean("is_foreign", isForeign);
        args.putString("loyalty_program_id", loyaltyProgramID);
        args.putString("loyalty_name", loyaltyName);
        args.putBoolean("has_back_code", hasBackCode);

        fragment.setArguments(args);
        return fragment;
    }

    // --------------- LifeCycle ---------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // The "constructor" value decides which keys are read next. A value matching neither
        // branch leaves only is_foreign and loyalty_program_id loaded.
        constructor = getArguments().getString("constructor", "");
        isForeign = getArguments().getBoolean("is_foreign", false);
        loyaltyProgramID = getArguments().getString("loyalty_program_id", "");

        if (constructor.equalsIgnoreCase("instance_a")) {
            cardName = getArguments().getString("card_name", "");
            // a local program picked in Discover: its name is the title (onViewCreated shows loyaltyName)
            loyaltyName = cardName;
            logoUrl = getArguments().getString("logo_url", "");
            hasBackCode = getArguments().getBoolean("has_back_code", false);
            isCustomCard = getArguments().getBoolean("is_custom", false);
            companyID = getArguments().getString("company_id", "");
        } else if (constructor.equalsIgnoreCase("instance_b")) {
            loyaltyName = getArguments().getString("loyalty_name");
            cardName = getArguments().getString("loyalty_name", "");
            hasBackCode = getArguments().getBoolean("has_back_code", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_loyalty_card, container, false);

        rlMain = view.findViewById(R.id.rl_main);
        rlScan = view.findViewById(R.id.rl_left);
        rlType = view.findViewById(R.id.rl_right);
        rlCardNumber = view.findViewById(R.id.rl_card_number);
        llBackCode = view.findViewById(R.id.rl_back_code);
        llTwoOptions = view.findViewById(R.id.ll_two_options);
        rlSave = view.findViewById(R.id.rl_save);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        btnGoBack = view.findViewById(R.id.btn_go_back);

        tietBackCode = view.findViewById(R.id.tiet_back_code);

        tvTitle = view.findViewById(R.id.tv_top);
        tvCardNumber = view.findViewById(R.id.tv_card_number);

        circleProgressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // The bearer token and device ID are read once here and reused for every request. A
        // missing token still yields the "Bearer " prefix with an empty value.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessTB = "Bearer " + prefs.getString("login_token", "");
        xDeviceID = prefs.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // Local cards always show the program name and the back-code row. Foreign cards hide the
        // back-code row and show the card name only for a non-custom card that has one; otherwise
        // the layout's own title stays.
        if (!isForeign) {
            tvTitle.setText(loyaltyName);
            llBackCode.setVisibility(View.VISIBLE);
        } else {
            llBackCode.setVisibility(View.GONE);
            if (!isCustomCard && !TextUtils.isEmpty(cardName)) {
                tvTitle.setText(cardName);
            }
        }

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation);

        // Each cast throws ClassCastException if the host activity lacks that interface, so any
        // hosting activity must implement all four.
        addLoyaltyCardInterface = (AddLoyaltyCardInterface) getActivity();
        closeKeyboard = (CloseKeyboard) getActivity();
        openInfoDialogFragmentInterface = (OpenInfoDialogFragmentInterface) getActivity();
        snackBarIF = (SnackBarIF) getActivity();

        initListeners();

        source = getDeviceName();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        try {
            tvTitle.getText().toString();
        } catch (NullPointerException e) {
            Log.e(TAG, "onResume: NPE: " + e.getMessage());
        }
        previousCardName = cardName;
        // A card added while the screen was paused is finished now. The step is posted, as the
        // back navigation can't run while the fragment manager is still resuming its fragments.
        if (cardAddedPending) {
            cardAddedPending = false;
            rlMain.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against a detach between posting and running, since finishAddedCard
                    // needs the activity for the back step or the dialog.
                    if (getActivity() != null) {
                        finishAddedCard();
                    }
                }
            });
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

        // Clears the save gate and all card inputs, so no earlier card data survives into a later
        // use of this object.
        disableAddButton();
        cardName = "";
        codeType = 0;
        cardNumber = "";
        backCode = "";
        previousCardName = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the match; no state changes here.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_TAKE_PHOTO) {
            Log.d(TAG, "onActivityResult: permission granted");
        }
    }

    // --------------- Misc Methods ---------------

    private void initListeners() {
        // Shared by the scan button. On grant the host activity opens its scanner. On denial a
        // non-cancelable dialog explains the camera need, with no settings button.
        PermissionListener scanPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                addLoyaltyCardInterface.openCardScanner();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.enablep))
                        .setMessage(getString(R.string.camera_card_scan_perm))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false)
                        .create()
                        .show();
            }
        };

        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });

        rlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first makes the back-code focus listener run its check before the
                // permission request starts.
                clearEditTextsFocus();

                // request camera permission
                TedPermission.with(getActivity())
                        .setPermissionListener(scanPermissionListener)
                        .setGotoSettingButton(false)
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
            }
        });

        rlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditTextsFocus();
                openDialogForTypeOption(isForeign);
            }
        });

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditTextsFocus();
                // With the gate closed, a tap shakes the button and names the first missing input.
                // With it open, a tap sends once and closes the gate at once, so a second tap
                // before any response only shakes.
                if (!addButonEnabled) {
                    rlSave.startAnimation(shakeAnimation);
                    showToastForDisabledButton();
                } else {
                    addLoyaltyCard();
                    disableAddButton();
                }
            }
        });

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        tietBackCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // backCode keeps the raw text for the request, while backCodeOk accepts exactly
                // three ASCII digits: "123" passes, "12a" and "1234" fail. Typing alone never
                // reopens the gate; that waits for focus loss or Done.
                backCode = s.toString();
                if (s.length() == 3) { // on three characters
                    if (s.toString().matches("[0-9]+")) {
                        backCodeOk = true;
                    } else {
                        backCodeOk = false;
                    }
                } else {
                    backCodeOk = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tietBackCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                // Losing focus with a non-blank code runs the full check. An empty or all-space
                // code closes the gate without a toast, even when number and type are fine.
                if (!hasFocus) {
                    if (backCode != null && backCode.trim().length() > 0) {
                        checkCardInputs(1);
                    } else {
                        disableAddButton();
                    }
                }
            }
        });

        tietBackCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done runs the check, hides the keyboard, then clears focus. Clearing focus fires
                // the focus listener, which runs the check again for a non-blank code.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkCardInputs(1);
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    tietBackCode.clearFocus();
                    return true;
                }
                return false;
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditTextsFocus();

                // Returns the screen to the scan/type choice and drops the number and type. The
                // back code and its flag stay as typed.
                rlCardNumber.setVisibility(View.GONE);
                llTwoOptions.setVisibility(View.VISIBLE);
                cardNumber = "";
                cardNumberOk = false;
                codeType = 0;
                disableAddButton();
            }
        });
    }

    // --------------- Main Methods ---------------

    public static String getDeviceName() {
        // Joins Build.MANUFACTURER and Build.MODEL with a space, unless the model already begins
        // with the manufacturer text (case-sensitive); then the model alone is returned, so the
        // maker is not repeated.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private void clearEditTextsFocus() {
        if (tietBackCode != null) {
            tietBackCode.clearFocus();
        }
    }

    private void addLoyaltyCard() {
        // Both callbacks hide the progress circle again, whatever the outcome.
        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiPOST newApiPOST = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        JSONObject object = new JSONObject();

        String barcodeType = "barcode";
        // 256 is the value this code treats as a QR code; every other type is sent as "barcode".
        if (codeType == 256) { // QR code format
            barcodeType = "qr";
        }

        try {
            // loyaltyProgramID must hold decimal digits. Integer.valueOf throws
            // NumberFormatException otherwise, and only JSONException is caught here.
            object.put("loyalty_program_id", Integer.valueOf(loyaltyProgramID));
            object.put("card_number", cardNumber);
            object.put("type", barcodeType);
            // Only local cards send the back code, matching the back-code row that only they show.
            if (!isForeign) {
                object.put("card_password", backCode);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "addLoyaltyCard: JSONExc: " + ex.getMessage());
        }

        // The JSON text is sent as the raw body with a UTF-8 JSON media type, so the server
        // receives exactly the keys put above.
        RequestBody body = RequestBody.create(object.toString(), MediaType.parse("application/json; charset=utf-8"));

        // Arguments go to NewApiPOST.addLoyaltyCard by position: the App.getXAppToken() value, the
        // language code, the bearer string, the device ID, two "application/json" strings, then
        // the body.
        Call<JsonObject> call = newApiPOST.addLoyaltyCard(App.getXAppToken(), locale, accessTB, xDeviceID, "application/json", "application/json", body);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AddLoyaltyCardFragment.this.circleProgressBar.setVisibility(View.INVISIBLE);
                // The response can arrive after onPause or onDestroyView. A success is then
                // finished in onResume.
                if (!isFragmentActive()) {
                    // Only a success is kept. A failure while inactive is dropped without a
                    // message, and it also clears any earlier pending success.
                    cardAddedPending = response.isSuccessful();
                    return;
                }

                if (response.isSuccessful()) {
                    finishAddedCard();
                } else {
                    Log.e(TAG, "addLoyaltyCard, onResponse: unsuccessful ");
                    FirebaseCrashlytics.getInstance().log("addLoyaltyCard, onResponse: unsuccessful " + loyaltyProgramID);
                    try {
                        // The error body is read once as text and parsed as JSON. A body that
                        // isn't JSON or lacks a "message" key falls to the generic message instead
                        // of the server text.
                        String body = response.errorBody().string();
                        JSONObject json = new JSONObject(body);

                        String errMsg = json.getString("message");
                        FirebaseCrashlytics.getInstance().log("addLoyaltyCard, onResponse: unsuccessful " + errMsg);
                        Log.e(TAG, "onResponse: unsuccessful: " + errMsg);

                        showSnackBar(errMsg);
                    } catch (JSONException ex) {
                        Log.e(TAG, "onResponse: JSONExc: " + ex.getMessage());
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException ex1) {
                        Log.e(TAG, "getLoyaltyPrograms, onResponse: IOExc: " + ex1.getMessage());
                        showSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "addLoyaltyCard, onFailure: " + t.getMessage());
                AddLoyaltyCardFragment.this.circleProgressBar.setVisibility(View.INVISIBLE);
                // A network failure while paused shows nothing and sets no pending flag.
                if (!isFragmentActive()) {
                    return;
                }
                showSnackBar(getString(R.string.network_error));
            }
        });

        // The card number and type are cleared as soon as the request is queued, before any
        // response. Together with disableAddButton() in the save handler, a second tap cannot
        // resend the same card. A new number is needed first, and cardNumber is null until then.
        // The back code stays, as its field still shows it.
        codeType = 0;
        cardNumber = null;
    }

    private void finishAddedCard() {
        // Cards from newInstanceB return at once with a back step. Any other constructor value,
        // including "instance_a", shows a success dialog first.
        if (constructor.equalsIgnoreCase("instance_b")) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            openAddedCardDialog();
        }
    }

    private void openAddedCardDialog() {
        // The dialog closes only through its confirm button. That button also steps back out of
        // this screen if the activity is still attached.
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText(getActivity().getResources().getString(R.string.mycard))
                .setContentText(getActivity().getResources().getString(R.string.card_added_successfully))
                .setConfirmText(getActivity().getResources().getString(R.string.confirm_text))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The title, content and button views are looked up in onShow, after the
                        // dialog has built them. The font is loaded from the app's assets each
                        // time the dialog shows.
                        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
                        SweetAlertDialog sweetDialog = (SweetAlertDialog) dialogInterface;
                        TextView tvTitle = sweetDialog.findViewById(R.id.title_text);
                        TextView tvContent = sweetDialog.findViewById(R.id.content_text);
                        Button btnYes = sweetDialog.findViewById(R.id.confirm_button);

                        tvTitle.setTextSize(18f);
                        tvContent.setTextSize(15f);
                        tvTitle.setTypeface(typeface);
                        tvContent.setTypeface(typeface);
                        btnYes.setTypeface(typeface);
                        btnYes.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_rect_blue_6dp));

                    }
                });
        dialog.show();
    }

    private void openDialogForTypeOption(boolean isForeign) {
        // Builds the dialog for this card's foreign flag and shows it under a fixed tag.
        CardDataDialogFragment dialog = CardDataDialogFragment.newInstance(isForeign);
        dialog.show(getFragmentManager(), "card_data_dialog_frag");
    }

    // check card data before adding
    private void checkCardInputs(int source) {
        // The card number must be 1 to 29 ASCII letters or digits: "AB12" passes, "AB-12" fails on
        // the hyphen, and a 30-character number fails on length. A null number, as after a send,
        // counts as empty. Each failure also shows a toast.
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() <= 0 || cardNumber.length() >= 30 || !cardNumber.matches("^[a-zA-Z0-9]*$")) {
            cardNumberOk = false;
            disableAddButton();
            Toast.makeText(getActivity(), getString(R.string.card_number_is_not_valid), Toast.LENGTH_SHORT).show();
        } else {
            cardNumberOk = true;
            // continue check for other inputs
            if (isForeign) {
                // A custom foreign card (an unknown card) has no name input, so it needs only the
                // code type; a program's card also needs the program's name.
                cardNameOk = isCustomCard || !TextUtils.isEmpty(cardName);
                // Foreign cards need a positive type and the name rule above; their back code is
                // ignored.
                if (codeType > 0 && cardNameOk) {
                    enableAddButton();
                } else {
                    disableAddButton();
                }
            } else { // not foreign, local card
                // Local cards need a three-digit back code as well as a positive type. For
                // example, number "AB12" with type 256 but back code "12" keeps the gate closed.
                if (backCodeOk) {
                    if (codeType > 0) {
                        enableAddButton();
                    } else {
                        disableAddButton();
                    }
                } else {
                    disableAddButton();
                }
            }
        }
    }

    private void enableAddButton() {
        addButonEnabled = true;
    }

    private void disableAddButton() {
        addButonEnabled = false;
    }

    /**
     * Names the first unmet input in a fixed order: number, then type, then the back code for
     * local cards or the custom name rule for foreign ones. Otherwise a generic message is shown,
     * as for a non-custom foreign card with an empty name. The save handler clears focus before
     * calling this, so a back-code edit has already been checked.
     */
    private void showToastForDisabledButton() {
        if (!isForeign) {
            if (!cardNumberOk) {
                showSnackBar(getString(R.string.valid_card_number_of_your_card));
            } else if (codeType < 1) {
                showSnackBar(getString(R.string.valid_code_type));
            } else if (!backCodeOk) {
                showSnackBar(getString(R.string.valid_back_code_of_your_card));
            } else {
                Log.e(TAG, "showToastForDisabledButton: this case shouldn't happen. check logic!");
                showSnackBar(getString(R.string.give_all_required_data));
            }
        } else {
            if (!cardNumberOk) {
                showSnackBar(getString(R.string.valid_card_number_of_your_card));
            } else if (codeType < 1) {
                showSnackBar(getString(R.string.valid_code_type));
            } else if (isCustomCard && !cardNameOk) {
                showSnackBar(getString(R.string.valid_card_name_of_your_card));
            } else {
                Log.e(TAG, "showToastForDisabledButton: this case shouldn't happen. check logic!");
                showSnackBar(getString(R.string.give_all_required_data));
            }
        }
    }

    private void closeKeyboard() {
        // Any exception from the host callback is logged and swallowed. That includes a
        // NullPointerException when onViewCreated has not yet set the interface.
        try {
            closeKeyboard.closeKeyboardIF();
        } catch (Exception ex) {
            Log.e(TAG, "onClick: exc: " + ex.getMessage());
        }
    }

    // --------------- Methods to communicate with the outside world

    public interface AddLoyaltyCardInterface {
        void openCardScanner();
    }

    // method called when user inserts inputs into the dialog text fields
    public void returnedCardData(String cardNumber, int codeType) {
        // The text "null", in any case, is not counted as a number here. checkCardInputs then sets
        // cardNumberOk again by its own rules, and that decides the gate.
        if (!TextUtils.isEmpty(cardNumber) && !cardNumber.equalsIgnoreCase("null")) {
            cardNumberOk = true;
        }
        this.cardNumber = cardNumber;
        this.codeType = codeType;


        llTwoOptions.setVisibility(View.GONE);
        rlCardNumber.setVisibility(View.VISIBLE);
        // The number is shown before the check runs, so even an invalid one is displayed, together
        // with the check's toast. "{x}" in the string resource is replaced with the raw number.
        tvCardNumber.setText(getActivity().getResources().getString(R.string.card_no_x).replace("{x}", cardNumber));

        checkCardInputs(2);
    }

    // shows snackbar
    private void showSnackBar(String msg) {
        // Delegates to the host's SnackBarIF, which is set in onViewCreated.
        snackBarIF.showSnackBar(msg);
    }

    private boolean isFragmentActive() {
        // Both conditions are needed. The flag covers pause and view destruction, and the activity
        // check covers detachment, after which getString and the dialogs would throw.
        return (getActivity() != null && this.fragmentActive);
    }

    // method called when user scans with camera
    public void onScannedCard(String number, int type) {
        Log.d(TAG, "onScannedCard: \nnumber: " + number
                + "\ntype: " + type);

        // A number that StringCheck.isEmptyOrNull flags leaves the screen unchanged. Otherwise the
        // number and type are stored, the check runs, and only then does the number row replace
        // the choice row.
        if (!StringCheck.isEmptyOrNull(number)) {
            cardNumberOk = true;

            this.cardNumber = number;
            this.codeType = type;

            // A non-empty number that fails the alphanumeric or length rule sets cardNumberOk back
            // to false and shows a toast.
            checkCardInputs(1);

            llTwoOptions.setVisibility(View.GONE);
            rlCardNumber.setVisibility(View.VISIBLE);
            tvCardNumber.setText(getString(R.string.card_no_x).replace("{x}", number));
        }
    }
}
