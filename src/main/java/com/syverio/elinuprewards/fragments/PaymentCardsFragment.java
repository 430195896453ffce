/*
 * Shows the signed-in user's saved payment cards, loaded from the server, and lets the user either
 * pick one for payment or delete cards. The fragment runs in one of two modes, set by the factory
 * used. The payment-screen mode may also offer a pay-in-cash row and goes back as soon as a choice
 * is made. The profile mode offers an edit toggle that reveals delete buttons. Each choice is
 * written to the shared "com.elin" preferences under "payment_card_id". The list, the adapter and
 * the flag list for delete buttons are shared between the loading, deleting and click code. Every
 * network callback first checks that the fragment is still active.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.AddPaymentCardListener;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.CreditCard;
import com.syverio.elinuprewards.recyclerViewAdapter.MyCardAdapter;
import com.syverio.elinuprewards.retrofit.NewApiDELETE;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The card adapter reports taps back to this fragment by list position: saveSelectedCard for a
 * pick and deletePaymentCard for a delete button.
 */
public class PaymentCardsFragment extends Fragment implements MyCardAdapter.SaveSelectedCard, View.OnClickListener, MyCardAdapter.DeletePayCardListener{

    public static final String TAG = "TEST.PaymentCardsFrag";

    /**
     * These are filled from preferences and the device locale in onViewCreated, and are sent as
     * request headers on both the list and delete calls.
     */
    private String accessTB, locale, xDeviceID;
    private SharedPreferences sp;
    /**
     * This is either "payment_frag" or "profile_main_frag", depending on which factory built the
     * fragment, and it picks the mode.
     */
    private String openedFrom;
    /**
     * This is "delivery", another order type, or "-1" when the caller gave none; only the payment
     * mode reads it.
     */
    private String type;
    /**
     * This is true while delete buttons are shown, and each edit-button click flips it.
     */
    private boolean editOn = false;

    //bools
    private boolean isFastPayment = false;
    /**
     * onViewCreated already loads the cards, so the first onResume skips loading to avoid a second
     * request.
     */
    private boolean firstOnResume = true;
    /**
     * Cleared on pause and on view destruction, so network callbacks that finish later leave the
     * views untouched.
     */
    private volatile boolean fragmentActive = true;

    //UIViews
    private TextView tvTitle, tvPayType;
    private ImageButton ibBack;
    private RelativeLayout btnAddCard, rlPayWithCash;
    private RecyclerView recyclerView;
    private RadioButton rbSelectCash;
    private ImageView btnEdit;
    private CircleProgressBar circleProgressBar;

    /**
     * This is refilled from the server on each load and is the list the adapter is built from.
     */
    private ArrayList<CreditCard> creditCardsList;
    private MyCardAdapter adapter;
    /**
     * This list holds exactly one element, the show-delete flag. It is given to the adapter, and
     * each change of element 0 is followed by notifyDataSetChanged.
     */
    private ArrayList<Boolean> showDeleteBtn;

    //Listeners
    private AddPaymentCardListener addPaymentCardListener;
    private SnackBarNotificationsActIF snackBarNotificationsActIF;

    public PaymentCardsFragment() {}

    /**
     * Payment mode: the type decides the cash row's label and whether it shows, and the
     * fast-payment flag keeps the layout's own title.
     */
    public static PaymentCardsFragment newInstanceA(String type, boolean isFastPayment) {
        PaymentCardsFragment fragment = new PaymentCardsFragment();
        Bundle args = new Bundle();
        args.putString("opened_from", "payment_frag");
        args.putString("type", type);
        args.putBoolean("is_fast_payment", isFastPayment);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Profile mode sets no type, so onCreate falls back to "-1".
     */
    public static PaymentCardsFragment newInstanceB() {
        PaymentCardsFragment fragment = new PaymentCardsFragment();
        Bundle args = new Bundle();
        args.putString("opened_from", "profile_main_frag");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            openedFrom = getArguments().getString("opened_from", "");
            // A missing type becomes "-1", which hides the cash row later.
            type = getArguments().getString("type", "-1");
            isFastPayment = getArguments().getBoolean("is_fast_payment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_cards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        tvTitle = view.findViewById(R.id.tv_top);
        ibBack = view.findViewById(R.id.ib_back);
        btnAddCard = view.findViewById(R.id.btn_add_card);
        recyclerView = view.findViewById(R.id.rv_cards);
        btnEdit = view.findViewById(R.id.btn_edit);
        rlPayWithCash = view.findViewById(R.id.rl_cash);
        rbSelectCash = view.findViewById(R.id.rb_select_cash);
        tvPayType = view.findViewById(R.id.tv_pay_type);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        // The title is replaced only for a normal, non-fast payment flow; in every other case it
        // keeps the layout's text.
        if(!isFastPayment && openedFrom.equalsIgnoreCase("payment_frag")){
            tvTitle.setText(R.string.payment_option);
        }
        initListeners();

        showDeleteBtn = new ArrayList<>();
        // Delete buttons start hidden.
        showDeleteBtn.add(false);

        rbSelectCash.setVisibility(View.VISIBLE);
        sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // A missing token still gives the header "Bearer " with nothing after it.
        accessTB = "Bearer "+sp.getString("login_token", "");
        xDeviceID = sp.getString("x_device_id", "");
        // This is the language code only, for example "en" for an English device.
        locale = Locale.getDefault().getLanguage();

        creditCardsList = new ArrayList<>();

        //show the pay-on-delivery/pickup option only when opened from the payment screen
        if (openedFrom.equals("payment_frag")) {
            // Any type other than "delivery", "-1" included, gets the pickup label, but "-1" hides
            // the row anyway.
            if (type.equals("delivery")) {//delivery
                tvPayType.setText(getString(R.string.pay_on_delivery));
            } else {//pickup
                tvPayType.setText(getString(R.string.pay_on_pickup));
            }
            if(!type.equals("-1")){
                rlPayWithCash.setVisibility(View.VISIBLE);
            }else{
                rlPayWithCash.setVisibility(View.GONE);
            }
        } else {
            rlPayWithCash.setVisibility(View.GONE);
        }

        //get all cards from server
        getCreditCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // On later resumes the list is reloaded, for example after returning from the add-card
        // screen. This also makes up for any response that was dropped while the fragment was
        // paused.
        if (!firstOnResume) {
            getCreditCards();
        }
        firstOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any response that arrives from now on is ignored, and the progress bar is left as it is
        // until the next load.
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    private void initListeners() {
        ibBack.setOnClickListener(this);
        btnAddCard.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        rbSelectCash.setOnClickListener(this);

        // The host activity must implement both interfaces; otherwise these casts throw
        // ClassCastException while the view is being created.
        addPaymentCardListener = (AddPaymentCardListener) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();
    }

    private void setRecyclerView() {
        // A new adapter is built on every successful load rather than refreshing an old one. It is
        // given the current list, this fragment for both callbacks, the delete-flag list and the
        // mode.
        adapter = new MyCardAdapter(getActivity(), creditCardsList, PaymentCardsFragment.this, this, showDeleteBtn, openedFrom);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void deleteCardWarning(int position) {
        // The card's ID, not its position, is captured before the dialog opens, so confirming
        // still targets the same card even if the list was reloaded in the meantime.
        final int creditCardID = creditCardsList.get(position).getUser_credit_card_id();
        new MaterialDialog.Builder(getActivity())
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning))
                .title(R.string.delete_card)
                .content(R.string.sure_you_want_to_delete_card)
                .positiveText(getString(R.string.confirm_text))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteCreditCard(creditCardID);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteCreditCard(final int cardID) {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiDELETE newApiDELETE = RetrofitGenerator.getRetrofit().create(NewApiDELETE.class);
        // The argument order here differs from the list call: the token comes before the locale,
        // and the card ID comes last.
        final Call<JsonObject> call = newApiDELETE.deleteCreditCard(App.getXAppToken(), accessTB, xDeviceID, locale, "application/json", "application/json", cardID);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // If the fragment is paused or detached, nothing happens, and the progress bar
                // stays visible until a later load.
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // On success the card is removed from the local list, with no reload from the
                    // server.
                    removeCreditCard(cardID);
                } else {
                    Log.e(TAG, "deleteCreditCard, onResponse: unsuccessfull:");
                    // A refused delete hides the list and turns edit mode off without changing the
                    // edit icon. The list appears again on the next successful load.
                    recyclerView.setVisibility(View.GONE);
                    showDeleteBtn.set(0, false);
                    editOn = false;
                    btnEdit.setVisibility(View.GONE);
                    try {
                        // The error body is expected to be a JSON object with a "message" field.
                        // Unparseable JSON or a failed read falls back to the generic "sgw" text.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        Log.e(TAG, "deleteCreditCard, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "deleteCreditCard, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "deleteCreditCard, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "deleteCreditCard, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("deleteCreditCard, onFailure " + t.getMessage());
            }
        });
    }

    private void removeCreditCard(int cardID) {
        //find index of deleted card
        int index = -1;
        // The first card whose ID matches is found; with no match the index stays -1 and the list
        // is left unchanged.
        for (int i = 0; i < creditCardsList.size(); i++) {
            if (creditCardsList.get(i).getUser_credit_card_id() == cardID) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            creditCardsList.remove(index);
            adapter.notifyDataSetChanged();
        }

        // Once the last card is gone, the edit button is hidden, so there is no delete mode over
        // an empty list.
        if(creditCardsList.size() == 0){
            btnEdit.setVisibility(View.GONE);
        }
    }

    private void getCreditCards(){
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiGET newApiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<NewApiResponseObject> call = newApiGET.getCreditCards(App.getXAppToken(), locale, accessTB, xDeviceID, "application/json", "application/json");
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // The old cards are dropped before parsing. If a JSONException happens midway,
                    // only the cards parsed before it stay in the list.
                    creditCardsList.clear();
                    NewApiResponseObject responseObject = response.body();
                    JSONArray creditCardsArray;
                    try {
                        // The payload's data is turned back into text and read as an object
                        // holding a "credit_cards" array. Gson then maps each entry to a
                        // CreditCard.
                        JSONObject jsonObject = new JSONObject(responseObject.getData().toString());
                        creditCardsArray = jsonObject.getJSONArray("credit_cards");
                        for (int i = 0; i < creditCardsArray.length(); i++) {
                            JSONObject object = creditCardsArray.getJSONObject(i);
                            Gson gson = new GsonBuilder().create();
                            CreditCard card = gson.fromJson(object.toString(), CreditCard.class);
                            creditCardsList.add(card);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "getCreditCards, onResponse: JSONExc: " + e.getMessage());
                    }
                    if (creditCardsList.size() > 0) {
                        // Setting editOn to true and then clicking runs the "turn edit off"
                        // branch. The result is always view mode: delete flag false, delete icon
                        // shown, cash radio visible. On the first load the adapter is still null,
                        // so only the flags change before setRecyclerView runs.
                        if(openedFrom.equalsIgnoreCase("profile_main_frag")){
                            editOn = true;
                            btnEdit.callOnClick();
                            btnEdit.setVisibility(View.VISIBLE);
                        }
                        setRecyclerView();
                    } else {
                        // An empty result hides the list but leaves the edit button as it was.
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Log.e(TAG, "getCreditCards, onResponse: unsuccessfull:");
                    recyclerView.setVisibility(View.GONE);
                    showDeleteBtn.set(0, false);
                    editOn = false;
                    btnEdit.setVisibility(View.GONE);
                    try {
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        Log.e(TAG, "getCreditCards, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getCreditCards, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getCreditCards, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                Log.e(TAG, "getCreditCards, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getCreditCards, onFailure " + t.getMessage());
            }
        });
    }

    @Override
    public void saveSelectedCard(int position) {//onClick
        Log.d(TAG, "saveSelectedCard: position: " + position);
        // The card's server ID is saved as the selection, and in profile mode the screen stays
        // open after saving.
        getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE).edit().putInt("payment_card_id", creditCardsList.get(position).getUser_credit_card_id()).apply();
        // Only the payment mode goes back at once, so the caller can read the saved choice.
        if (openedFrom.equals("payment_frag") && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            }
            case R.id.btn_add_card: {
                addPaymentCardListener.addPaymentCard();
                break;
            }
            case R.id.btn_edit:
                // Example: in edit mode, a click sets editOn and the flag to false, shows the
                // delete icon again and brings back the cash radio. A click in view mode does the
                // reverse and hides the cash radio while delete buttons are visible.
                if (editOn) {
                    editOn = false;
                    showDeleteBtn.set(0, false);
                    btnEdit.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_delete_50));
                    rbSelectCash.setVisibility(View.VISIBLE);
                } else {
                    editOn = true;
                    showDeleteBtn.set(0, true);
                    btnEdit.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_checkmark_50));
                    rbSelectCash.setVisibility(View.GONE);
                }
                // The adapter can still be null here if no cards have been loaded yet.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
            // Choosing cash replaces any saved card ID with the cash marker and returns to the
            // previous screen.
            case R.id.rb_select_cash:
                //-10 marks payment with cash instead of a card
                getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE).edit().putInt("payment_card_id", -10).apply();
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void deletePaymentCard(int position) {
        deleteCardWarning(position);
    }

    private boolean isFragmentActive() {
        // Both checks are needed, because a paused fragment can still have its activity and a
        // detached one has none.
        if (getActivity() == null || !fragmentActive) return false;
        return true;
    }

    private void showBadResponseSnackBar(String message) {
        // This checks the flag only, not the activity, so it depends on callers having already run
        // isFragmentActive.
        if (fragmentActive) {
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }
}
