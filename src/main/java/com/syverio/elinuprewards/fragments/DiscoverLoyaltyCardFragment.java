/*
 * Shows a scrollable, alphabetically sectioned list of loyalty programs fetched from the server,
 * with a search box that either jumps to a letter section or shows matching suggestions.
 * onViewCreated reads the user's credentials from shared preferences, wires the search listeners
 * and starts the request. The reply is parsed, sorted by lower-cased name and interleaved with
 * letter header rows into loyaltiesList, which backs the main adapter. Typed text is stripped of
 * accents and, when it starts with a Greek letter, transliterated to Latin letters before
 * matching. Picking a card, a suggestion or the unknown-card row hands a LoyaltyProgramDiscover to
 * the host activity.
 */
package com.syverio.elinuprewards.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.CloseCardsFragActivity;
import com.syverio.elinuprewards.interfaces.CloseKeyboard;
import com.syverio.elinuprewards.interfaces.OpenSaveCardInterface;
import com.syverio.elinuprewards.interfaces.SnackBarIF;
import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;
import com.syverio.elinuprewards.recyclerViewAdapter.LoyaltyCardsChooseAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.MySearchAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.DeviceDimens;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to both adapters: card and section taps come from the main list, and item taps come from
 * the suggestion list.
 */
public class DiscoverLoyaltyCardFragment extends Fragment
        implements LoyaltyCardsChooseAdapter.OnChooseLoyaltyCardListener,
        LoyaltyCardsChooseAdapter.OnSectionClickListener, MySearchAdapter.OnSearchItemClick {

    public static final String TAG = "TEST.AddLoyaltyCardF";

    private LoyaltyCardsChooseAdapter cardsAdapter;
    private MySearchAdapter searchAdapter;
    /**
     * Mixed list of header rows (type 0, letter set) and card rows (type 1). Its reference is
     * replaced on every request and also serves as the token that marks which reply is current.
     */
    private ArrayList<LoyaltyProgramDiscover> loyaltiesList;
    /**
     * Rebuilt on each suggestion search; onSearchItemClick indexes into it, so it must stay the
     * list given to the latest search adapter.
     */
    private List<LoyaltyProgramDiscover> searchList;
    private RecyclerView cardsRecycler, searchRecycler;
    private EditText etSearch;
    private RelativeLayout rlRVSearch, rlScanUnknown;
    private String accessTB, userId, xDeviceID;
    private View vRedLine;
    private ObjectAnimator animation;
    private CircleProgressBar circleProgressBar;
    private ImageButton btnClose, btnGoBack;
    private CloseKeyboard closeKeyboard;
    private CloseCardsFragActivity closeCardsFragActivity;
    private OpenSaveCardInterface openSaveCardFrag;
    private SnackBarIF snackBarIF;
    /**
     * Cleared in onPause and onDestroyView and set again in onResume. Network callbacks check it
     * before touching views, so a late response touches no views once the fragment is off screen.
     */
    private volatile boolean fragmentActive = true;
    /** Set when the program reply arrives while paused, so onResume requests the list again. */
    private boolean reloadOnResume;

    public static DiscoverLoyaltyCardFragment newInstance() {
        return new DiscoverLoyaltyCardFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_loyalty_card, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        btnGoBack = view.findViewById(R.id.btn_go_back);
        cardsRecycler = view.findViewById(R.id.rv_add_loyalty_card);
        searchRecycler = view.findViewById(R.id.rv_search_suggestion);
        etSearch = view.findViewById(R.id.et_search);
        rlRVSearch = view.findViewById(R.id.rl_rv_search_suggestion);
        rlScanUnknown = view.findViewById(R.id.rl_scan_unknown);
        vRedLine = view.findViewById(R.id.v_red_line);
        circleProgressBar = view.findViewById(R.id.progress_bar);

        // The host activity must implement all four interfaces, otherwise these casts throw
        // ClassCastException when the view is created.
        closeKeyboard = ((CloseKeyboard) (getActivity()));
        closeCardsFragActivity = ((CloseCardsFragActivity) getActivity());
        openSaveCardFrag = ((OpenSaveCardInterface) getActivity());
        snackBarIF = ((SnackBarIF) getActivity());

        // Missing keys fall back to empty strings, so a user who is not logged in still sends a
        // request, with the header "Bearer " followed by nothing.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        accessTB = "Bearer " + prefs.getString("login_token", "");
        xDeviceID = prefs.getString("x_device_id", "");

        setEtSearchTextListener();
        // Runs after the listeners are set, and the progress bar it shows is already bound above.
        getLoyaltyPrograms();

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        rlScanUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEditTextsFocus();
                // A placeholder program with id 0, no name or logo, foreign set to true and card
                // type 1, opened with the third argument true; the tapped cards pass false
                // instead.
                LoyaltyProgramDiscover clProgram = new LoyaltyProgramDiscover(0, null, null, true, 1, null);
                openSaveCardFrag.openSaveCardFrag(clProgram, userId, true);
            }
        });

        // The red line slides 72 dp down over 2 seconds, reverses and repeats forever. It is built
        // here but only started in onResume.
        int height = DeviceDimens.dpToPx(72);
        animation = ObjectAnimator.ofFloat(vRedLine, "translationY", height);
        animation.setDuration(2000);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setRepeatMode(ObjectAnimator.REVERSE);
    }


    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // Relies on onViewCreated having built the animator, which the fragment lifecycle
        // guarantees before onResume.
        animation.start();
        // Covers a reply that arrived while paused and was dropped; the request is sent again so
        // the list is filled once visible.
        if (reloadOnResume) {
            getLoyaltyPrograms();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the endless animator so it does not keep running while the screen is hidden.
        animation.cancel();
        // Clearing the text fires the TextWatcher with length 0, which hides the suggestion panel
        // before the user returns.
        etSearch.setText("");
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    private void getLoyaltyPrograms() {
        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET newApiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // Replaced before the request is sent, and a response is used only while its list is still
        // the current one, so it only fills the list created for this request.
        final ArrayList<LoyaltyProgramDiscover> requestList = new ArrayList<>();
        loyaltiesList = requestList;
        // A new request cancels any pending reload, because this request supersedes the one that
        // was dropped.
        reloadOnResume = false;

        // The device language goes to the server, presumably so it can return localized names.
        // Only the language part is sent, such as "el" or "en", without the country.
        String languageCode = Locale.getDefault().getLanguage();

        newApiGET.getAllLoyaltyPrograms(App.getXAppToken(), accessTB, xDeviceID, "application/json",
                "application/json", languageCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Identity check: a later getLoyaltyPrograms call has swapped loyaltiesList, so
                // this older reply is ignored and cannot mix into the newer list.
                if (requestList != loyaltiesList) return;
                // The reply is current but the view is paused or gone; touching views now is
                // unsafe, so the reload is deferred to onResume.
                if (!isFragmentActive()) {
                    reloadOnResume = true;
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                ArrayList<LoyaltyProgramDiscover> cardListHelper = new ArrayList<>();
                if (response.isSuccessful()) {
                    JsonObject jsonObj = response.body();
                    try {
                        // Re-parses the Gson tree as org.json. Any missing or mistyped field
                        // throws JSONException, which stops the loop; organiseLoyaltiesList is
                        // then never called and the list stays empty.
                        JSONObject jo = new JSONObject(jsonObj.toString());
                        JSONArray ja = jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            int clID = obj.getInt("loyalty_program_id");
                            String clName = obj.getString("name");
                            String clLogo = obj.getString("logo");
                            boolean isForeign = obj.getBoolean("foreign");

                            cardListHelper.add(new LoyaltyProgramDiscover(clID, clName, clLogo, isForeign, 1, null));
                        }
                        organiseLoyaltiesList(cardListHelper);
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "getLoyaltyPrograms, onResponse: unsuccessful:");
                    try {
                        // The error body is expected to be JSON with a "message" field, which is
                        // shown as is. Unparsable bodies or read failures fall back to the generic
                        // string.
                        JSONObject msg = new JSONObject(response.errorBody().string());
                        String fMsg = msg.getString("message");
                        showSnackBar(fMsg);
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                        showSnackBar(getString(R.string.sgw)); // something goes wrong
                    } catch (IOException e) {
                        Log.e(TAG, "getLoyaltyPrograms, onResponse: IOExc: " + e.getMessage());
                        showSnackBar(getString(R.string.sgw)); // something goes wrong
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "getLoyaltyPrograms, onFailure: " + t.getMessage());
                // On failure the error is shown whenever the view is active, even for a superseded
                // request. A reload is only scheduled when the failed request is still the current
                // one.
                if (isFragmentActive()) {
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    showSnackBar(getString(R.string.network_error));
                } else if (requestList == loyaltiesList) {
                    reloadOnResume = true;
                }
            }
        });
    }

    /**
     * Builds header and card rows in sorted order and appends them to loyaltiesList, which at this
     * point is still the current request's list. Example: names Alpha, apple and Beta give header
     * "A", Alpha, apple, header "B", Beta.
     */
    private void organiseLoyaltiesList(ArrayList<LoyaltyProgramDiscover> ldList) {
        ArrayList<LoyaltyProgramDiscover> sortedList = sortList(ldList);
        ArrayList<LoyaltyProgramDiscover> sortedOrganizedList = new ArrayList<>();

        // An empty reply still installs an adapter over the empty list, so the recycler shows
        // nothing rather than stale rows.
        if (sortedList.isEmpty()) {
            setRecyclerView();
            return;
        }

        /* -------ADD THE FIRST LETTER AS SECTION---- */
        LoyaltyProgramDiscover firstSection = new LoyaltyProgramDiscover();
        firstSection.setType(0);
        // Uses the first character exactly as written, so a list starting with "alpha" gets a
        // lower-case header "a".
        firstSection.setLetter(String.valueOf(sortedList.get(0).getLoyaltyName().charAt(0)));
        sortedOrganizedList.add(firstSection);

        for (int i = 0; i < sortedList.size(); i++) {
            char curLetter = sortedList.get(i).getLoyaltyName().charAt(0);
            char nextLetter;
            if (i + 1 < sortedList.size()) {
                nextLetter = sortedList.get(i + 1).getLoyaltyName().charAt(0);
            } else {
                // A sentinel for the last index only; that branch never reads it, because no
                // header is added after the final card.
                nextLetter = '?';
            }

            if (i + 1 < sortedList.size()) {
                /* -------ADD CARDS------- */
                sortedOrganizedList.add(new LoyaltyProgramDiscover(sortedList.get(i).getLoyaltyID(),
                        sortedList.get(i).getLoyaltyName(), sortedList.get(i).getLogoUrl(), sortedList.get(i).isForeign(),
                        1, null));

                /* -------ADD SECTIONS------- */
                if (Character.toLowerCase(curLetter) != Character.toLowerCase(nextLetter)) {
                    sortedOrganizedList.add(new LoyaltyProgramDiscover(0, null, null, false, 0, String.valueOf(nextLetter)));
                }
            } else {
                // last card: no section follows it
                sortedOrganizedList.add(new LoyaltyProgramDiscover(sortedList.get(i).getLoyaltyID(),
                        sortedList.get(i).getLoyaltyName(), sortedList.get(i).getLogoUrl(), sortedList.get(i).isForeign(),
                        1, null));
            }
        }

        loyaltiesList.addAll(sortedOrganizedList);
        setRecyclerView();
    }

    /**
     * Sorts the given list in place and returns that same list, so the caller's argument is
     * reordered as well.
     */
    private ArrayList<LoyaltyProgramDiscover> sortList(ArrayList<LoyaltyProgramDiscover> ldList) {
        Collections.sort(ldList, new LoyaltyNameComparator());
        return ldList;
    }

    class LoyaltyNameComparator implements Comparator<LoyaltyProgramDiscover> {
        /* Orders by loyalty name, ignoring case */
        @Override
        public int compare(LoyaltyProgramDiscover obj1, LoyaltyProgramDiscover obj2) {
            // Lower-cases both names before comparing, so names that differ only in case end up
            // adjacent. That keeps each header letter in a single run.
            return obj1.getLoyaltyName().toLowerCase().compareTo(obj2.getLoyaltyName().toLowerCase());
        }
    }

    private void setEtSearchTextListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character jumps to its letter section. Three or more characters show
                // substring suggestions. Lengths 0 to 2 hide the suggestion panel, including the
                // one-character case.
                String text = s.toString().toLowerCase();
                if (s.length() == 1) {
                    searchCharInRV(text.charAt(0));
                }

                if (s.length() > 2) {
                    setSearchSuggestion(text);
                } else {
                    rlRVSearch.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done hides the keyboard, drops focus and clears the text. Clearing fires the
                // watcher with length 0, which also hides any suggestions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    etSearch.clearFocus();
                    etSearch.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Classifies by Unicode block of the one character given. Anything outside the Greek blocks,
     * including digits and punctuation, counts as "en".
     */
    private String checkInputLanguage(char c) {
        String language = "";
        if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GREEK
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GREEK_EXTENDED) {
            language = "el";
        } else {
            language = "en";
        }
        return language;
    }

    /**
     * Transliterates lower-cased Greek letters one by one into Latin letters, for example "καφ"
     * gives "k", "a", "ph", that is "kaph". Characters without a case, such as spaces, digits,
     * Latin letters and final sigma, add nothing, so they disappear from the result.
     */
    private String convertToEng(String str) {
        String outStringOne = "", outStringTwo = "";

        // Lower-casing first lets upper-case Greek input reach the lower-case cases below.
        String text = str.toLowerCase();
        ArrayList<String> resultLetters = new ArrayList<>();
        char[] array = text.toCharArray();

        for (char a : array) {
            resultLetters.add(String.valueOf(a));

        }
        for (String word : resultLetters) {
            switch (word) {
                case "α":
                    outStringOne += "a";
                    break;
                case "β":
                    outStringOne += "b";
                    break;
                case "γ":
                    outStringOne += "g";
                    break;
                case "δ":
                    outStringOne += "d";
                    break;
                case "ε":
                    outStringOne += "e";
                    break;
                case "ζ":
                    outStringOne += "z";
                    break;
                case "η":
                    outStringOne += "e";
                    break;
                case "θ":
                    outStringOne += "th";
                    break;
                case "ι":
                    outStringOne += "i";
                    break;
                case "κ":
                    outStringOne += "k";
                    break;
                case "λ":
                    outStringOne += "l";
                    break;
                case "μ":
                    outStringOne += "m";
                    break;
                case "ν":
                    outStringOne += "n";
                    break;
                case "ξ":
                    outStringOne += "x";
                    break;
                case "ο":
                    outStringOne += "o";
                    break;
                case "π":
                    outStringOne += "p";
                    break;
                case "ρ":
                    outStringOne += "r";
                    break;
                case "σ":
                    outStringOne += "s";
                    break;
                case "τ":
                    outStringOne += "t";
                    break;
                case "υ":
                    outStringOne += "u";
                    break;
                case "φ":
                    outStringOne += "ph";
                    break;
                case "χ":
                    outStringOne += "kh";
                    break;
                case "ψ":
                    outStringOne += "ps";
                    break;
                case "ω":
                    outStringOne += "o";
                    break;
            }
            outStringTwo = outStringOne;
        }
        return outStringTwo;
    }

    /**
     * Normalizes the typed letter the same way as the suggestion search, then scrolls the main
     * list so the matching header row sits at the top.
     */
    private void searchCharInRV(char c) {
        String language = checkInputLanguage(c);

        String myString = String.valueOf(c);
        String tempString;
        // strip accents so that accented letters match their plain section letter
        tempString = Normalizer.normalize(myString, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        if (language.equalsIgnoreCase("el")) {
            tempString = convertToEng(tempString);
        }

        String searchLetter = tempString;
        for (int i = 0; i < loyaltiesList.size(); i++) {
            // Only header rows carry a letter, so card rows are skipped. The header letter is
            // trimmed and lower-cased but not accent-stripped before comparison.
            if (!TextUtils.isEmpty(loyaltiesList.get(i).getLetter())) {
                String listLetter = loyaltiesList.get(i).getLetter().trim().toLowerCase();
                if (TextUtils.equals(listLetter, searchLetter)) {
                    try {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) cardsRecycler.getLayoutManager();
                        // Keeps looping after a match, so if several headers matched, the last one
                        // would decide the final scroll position.
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "searchCharInRV: NPE: " + e.getMessage());
                    } catch (Exception e) {
                        Log.e(TAG, "searchCharInRV: EXC: " + e.getMessage());
                    }

                }
            }
        }
    }

    /**
     * The language is judged from the first character only. A query that starts with a Greek
     * letter has the whole string transliterated, which drops any Latin or digit characters that
     * follow.
     */
    private void setSearchSuggestion(CharSequence s) {
        String language = checkInputLanguage(s.charAt(0));
        CharSequence tempStringSec = s;
        String tempString = String.valueOf(tempStringSec);
        tempString = Normalizer.normalize(tempString, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        if (language.equalsIgnoreCase("el")) {
            tempString = convertToEng(tempString);
        }

        searchList = new ArrayList<>();
        for (LoyaltyProgramDiscover cl : loyaltiesList) {
            // Rows with a null or empty name are skipped; this excludes the header rows, which are
            // built with a null name in organiseLoyaltiesList.
            if (!TextUtils.isEmpty(cl.getLoyaltyName())) {
                // Plain substring match on the lower-cased name, so "kaph" matches a name
                // containing that run of letters anywhere. Accents in stored names are not
                // stripped.
                if (cl.getLoyaltyName().toLowerCase().contains(tempString)) {
                    searchList.add(cl);
                }
            }
        }
        setSearchRecyclerView(searchList);
    }

    /**
     * Always builds a fresh adapter over loyaltiesList, so adapter positions match indices in that
     * list one to one. onChooseLoyaltyCardClick depends on that match.
     */
    private void setRecyclerView() {
        cardsAdapter = new LoyaltyCardsChooseAdapter(getActivity(), loyaltiesList, this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        cardsRecycler.setLayoutManager(mLayoutManager);
        cardsRecycler.setHasFixedSize(true);
        cardsRecycler.setAdapter(cardsAdapter);
    }


    private void setSearchRecyclerView(List<LoyaltyProgramDiscover> list) {
        Log.d(TAG, "setSearchRecyclerView: list size: " + list.size());
        rlRVSearch.setVisibility(View.VISIBLE);
        // A new adapter per query keeps its positions aligned with the searchList just built,
        // which onSearchItemClick indexes.
        searchAdapter = new MySearchAdapter(getActivity(), 1, list, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        searchRecycler.setLayoutManager(mLayoutManager);
        searchRecycler.setAdapter(searchAdapter);
    }


    /**
     * Any failure from the host's keyboard hook is logged and swallowed so that the click handling
     * that follows still runs.
     */
    private void closeKeyboard() {
        try {
            closeKeyboard.closeKeyboardIF();
        } catch (Exception e) {
            Log.e(TAG, "onClick: exc: " + e.getMessage());
        }
    }

    private void clearEditTextsFocus() {
        if (etSearch != null) etSearch.clearFocus();
    }

    @Override
    public void onChooseLoyaltyCardClick(View v, int position) {
        clearEditTextsFocus();
        // The position counts header rows too, because the adapter was given the same mixed list.
        LoyaltyProgramDiscover clp = loyaltiesList.get(position);
        openSaveCardFrag.openSaveCardFrag(clp, userId, false);
    }


    /**
     * Tapping a header dismisses the keyboard and resets the search box, which also hides the
     * suggestion panel via the watcher.
     */
    @Override
    public void onSectionClick() {
        closeKeyboard();
        clearEditTextsFocus();
        closeKeyboard();
        clearSearchBox();
    }

    /**
     * Only writes when there is text, so an empty box does not trigger a needless TextWatcher
     * pass.
     */
    private void clearSearchBox() {
        String s = etSearch.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            etSearch.setText("");
        }
    }

    private void showSnackBar(String msg) {
        snackBarIF.showSnackBar(msg);
    }

    private boolean isFragmentActive() {
        // Both conditions are needed: the flag covers pause and view teardown, and the activity
        // check covers detachment.
        return getActivity() != null && fragmentActive;
    }


    @Override
    public void onSearchItemClick(int position) {
        // The position refers to the suggestion list, not loyaltiesList, since this callback comes
        // from the search adapter.
        LoyaltyProgramDiscover loyalty = searchList.get(position);
        openSaveCardFrag.openSaveCardFrag(loyalty, userId, false);
        closeKeyboard();
        // Clearing the query hides the suggestion panel through the TextWatcher once the save
        // screen has been requested.
        clearSearchBox();
    }
}
