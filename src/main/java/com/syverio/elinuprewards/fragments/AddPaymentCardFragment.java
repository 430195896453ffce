/*
 * Collects a payment card's number, cardholder name and expiry month and year, checks them
 * locally, and posts the card as JSON to the server through Retrofit. Views are bound, listeners
 * wired and spinners filled in onViewCreated; a Save click runs checkAddCardData, which calls
 * addCreditCard, which builds its body with createJSONObject. Lifecycle methods keep
 * fragmentActive current so the asynchronous callbacks know whether they may touch the UI. A
 * success that arrives while the screen is paused is stored in cardAddedWhileInactive and shown in
 * onResume.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.AddPaymentCardListener;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPaymentCardFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "TEST.AddPayCardFrag";

    private AppCompatSpinner spinMonth;
    private AppCompatSpinner spinYear;
    private EditText etCardNumber;
    private EditText etCardholder;

    /**
     * Language code only, taken in onViewCreated and passed with the add-card request.
     */
    private String locale;
    /**
     * First year shown in the year spinner, set by setSpinners; checkAddCardData adds the selected
     * position to it, so setSpinners must run before any Save click.
     */
    private int currentYear;

    private ImageButton ibBack;
    private RelativeLayout rlSave;
    private RelativeLayout rlTop;

    private NestedScrollView nsvMain;
    private CircleProgressBar circleProgressBar;

    /**
     * Last four digits of cards already saved, read from the arguments; it stays null for
     * instances made by newInstance, and then the duplicate check is skipped.
     */
    private ArrayList<String> cardsNumList;
    private AddPaymentCardListener addPaymentCardListener;
    /**
     * Volatile because lifecycle methods write it and network callbacks read it.
     */
    private volatile boolean fragmentActive = true;
    /** Set when the server confirms the card while the screen is not active. */
    private boolean cardAddedWhileInactive = false;

    public AddPaymentCardFragment() {
        // Required empty public constructor
    }

    /**
     * The empty bundle has no "cards_num_list" key, so onCreate leaves cardsNumList null.
     */
    public static AddPaymentCardFragment newInstance() {
        AddPaymentCardFragment fragment = new AddPaymentCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is stored under the same key that onCreate reads back.
     */
    public static AddPaymentCardFragment newInstanceB(ArrayList<String> cardsNumList) {
        AddPaymentCardFragment fragment = new AddPaymentCardFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("cards_num_list", cardsNumList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardsNumList = getArguments().getStringArrayList("cards_num_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_payment_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        rlSave = view.findViewById(R.id.rl_save);
        etCardNumber = view.findViewById(R.id.et_card_number);
        etCardholder = view.findViewById(R.id.et_cardholder);
        spinMonth = view.findViewById(R.id.spin_month);
        spinYear = view.findViewById(R.id.spin_year);
        nsvMain = view.findViewById(R.id.nsv_main);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        // Views must be bound before listeners and adapters are attached to them.
        locale = Locale.getDefault().getLanguage();
        initListeners();
        setSpinners();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // The flag is cleared before going back so that a later resume does not show the toast or
        // pop the screen a second time.
        if (cardAddedWhileInactive && getActivity() != null) {
            cardAddedWhileInactive = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.card_added_successfully), Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The request keeps running after a pause, but its callback returns early while the screen
        // is inactive, so the progress bar is hidden here instead.
        circleProgressBar.setVisibility(View.GONE);
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    private void initListeners() {
        // Both clicks are routed to onClick, which dispatches on the view id.
        ibBack.setOnClickListener(this);
        rlSave.setOnClickListener(this);
        spinMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        etCardNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etCardholder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nsvMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // setElevation needs API 21 or higher; the top bar casts a shadow only while the
                // content is scrolled away from the top.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (scrollY == 0) {
                        rlTop.setElevation(0);
                    } else {
                        rlTop.setElevation(8);
                    }
                }
            }
        });
    }

    private void setSpinners() {
        // The month number is later taken as position plus one, so the first entry of this array
        // counts as month 1.
        String[] months = getResources().getStringArray(R.array.months_num);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, months);
        spinMonth.setAdapter(monthAdapter);
        spinMonth.setSelection(0);

        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        currentYear = now.get(Calendar.YEAR);
        // Eight entries, from currentYear through currentYear + 7, so past years cannot be picked.
        String[] years = new String[8];
        for (int i = currentYear, j = 0; i < currentYear + 8; i++, j++) {
            years[j] = String.valueOf(i);
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, years);
        spinYear.setAdapter(yearAdapter);
        spinYear.setSelection(0);
    }

    private void checkAddCardData() {
        String cardNumS = etCardNumber.getText().toString();
        String cardholderNameS = etCardholder.getText().toString();
        // Position 0 gives month 1 and position 11 gives month 12.
        int mm = spinMonth.getSelectedItemPosition() + 1;
        // Position 2 gives currentYear + 2, which matches the label built in setSpinners.
        int yyyy = spinYear.getSelectedItemPosition() + currentYear;

        Calendar now = Calendar.getInstance();
        int clearYear = now.get(Calendar.YEAR);
        int clearMonth = now.get(Calendar.MONTH) + 1;

        // A length of at least five also keeps the later substring for the last four digits in
        // range, e.g. "12345" yields "2345".
        if (cardNumS.length() < 5) {
            Toast.makeText(getActivity(), getResources().getString(R.string.valid_card_number_of_your_card), Toast.LENGTH_LONG).show();
            return;
        } else if (((yyyy == clearYear) && (mm < clearMonth))) {
            Toast.makeText(getActivity(), R.string.exp_date_warning, Toast.LENGTH_SHORT).show();
            return;
        } else if (cardholderNameS.length() < 1) {
            Toast.makeText(getActivity(), R.string.cardholder_warning, Toast.LENGTH_SHORT).show();
            return;
        }

        // Saved cards are identified by their last four digits
        boolean isExistCard = false;
        if (cardsNumList != null) {
            String last4Digits = cardNumS.substring(cardNumS.length() - 4);
            for (String existCard : cardsNumList) {
                // Plain string equality, so a list entry must be exactly four characters to ever
                // match.
                if (last4Digits.equals(existCard)) {
                    isExistCard = true;
                    break;
                }
            }
        }

        if (isExistCard) {
            Toast.makeText(getActivity(), R.string.already_added_card, Toast.LENGTH_SHORT).show();
        } else {
            addCreditCard(cardNumS, cardholderNameS, mm, yyyy);
        }
    }

    /**
     * Firebase Crashlytics logs:
     * 1) unsuccessfull
     */
    private void addCreditCard(String cardNumS, String cardholderNameS, int mm, int yyyy) {
        // The bar stays visible until a callback or onPause hides it.
        circleProgressBar.setVisibility(View.VISIBLE);

        // When no token is stored the header becomes "Bearer " followed by nothing, and a missing
        // device id is sent as an empty string.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        String tokenLogin = "Bearer " + preferences.getString("login_token", "");
        String xDeviceId = preferences.getString("x_device_id", "");
        NewApiPOST newApiPOST = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);

        JSONObject params = createJSONObject(cardNumS, cardholderNameS, mm, yyyy);
        RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json"));
        // The arguments are passed in the order that NewApiPOST.addCreditCard declares; both
        // content-type arguments are JSON.
        Call<JsonObject> call = newApiPOST.addCreditCard(
                App.getXAppToken(),
                locale, tokenLogin, xDeviceId,
                "application/json", "application/json",
                body);

        // The call runs asynchronously, and on Android Retrofit delivers these callbacks on the
        // main thread, so they may touch views once isFragmentActive passes.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // The response may arrive after the user has left the screen; nothing is shown
                // then, and a success is acted on when the screen resumes.
                if (!isFragmentActive()) {
                    // Only a success is kept for onResume; an error response that arrives while
                    // inactive is dropped without a message.
                    if (response.isSuccessful()) {
                        cardAddedWhileInactive = true;
                    }
                    return;
                }

                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.card_added_successfully), Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else {
                    Log.e(TAG, "addCreditCard, onResponse: unsuccessfull:");
                    try {
                        // The error body is expected to be a JSON object with a "message" field; a
                        // missing field or non-JSON body ends in the JSONException branch, and
                        // then no toast is shown.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String errorMessage = jsonObject.getString("message");
                        Log.e(TAG, "addCreditCard, onResponse: unsuccessfull: message " + errorMessage);
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().log("addCreditCard, onResponse: unsuccessfull: " + errorMessage);
                    } catch (JSONException e) {
                        Log.e(TAG, "addCreditCard, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("addCreditCard, onResponse: unsuccessfull: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "addCreditCard, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("addCreditCard, onResponse: unsuccessfull: IOExc");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e(TAG, "addCreditCard, onFailure: " + t.getMessage());
                // A failure while inactive is only logged, and no state is kept for onResume, so
                // the user sees nothing on return.
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().log("addCreditCard, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Month and year are sent as strings, with no zero padding: month 3 becomes "3".
     */
    private JSONObject createJSONObject(String cardNumS, String cardholderNameS, int mm, int yyyy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("card_number", cardNumS);
            jsonObject.put("exp_year", String.valueOf(yyyy));
            jsonObject.put("exp_month", String.valueOf(mm));
            jsonObject.put("cardholder_name", cardholderNameS);
        } catch (JSONException e) {
            Log.e(TAG, "createJSONObject: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    private void showCardDataWrongDialog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.wrong_data))
                .setContentText(getString(R.string.wrong_card_number));
        sweetAlertDialog.setCancelable(true);
        sweetAlertDialog.show();
    }

    private boolean isFragmentActive() {
        // Both are needed: the flag is false after onPause or onDestroyView, and getActivity is
        // null once the fragment is detached.
        return (getActivity() != null) && fragmentActive;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the Save area are registered with this listener.
        switch (v.getId()) {
            case R.id.ib_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.rl_save:
                checkAddCardData();
                break;
        }
    }
}
