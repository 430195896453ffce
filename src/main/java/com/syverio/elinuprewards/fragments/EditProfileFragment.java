/*
 * Lets the user edit their full name, birth date and avatar, then saves the name and birth date to
 * the server. Setup reads static user fields from ProfileActivity to fill the form and reads the
 * login token and device ID from the "com.elin" preferences. Save checks the name, posts a JSON
 * body, and on success stores the values back into those preferences, notifies the host and goes
 * back. The album and camera choices go to the host activity, which is expected to call
 * changeProfileImage with a file path. A shared fragmentActive flag keeps late network callbacks
 * and snackbars away from a paused or torn-down view.
 */
package com.syverio.elinuprewards.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.activities.ProfileActivity;
import com.syverio.elinuprewards.interfaces.CloseKeyboard;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.UserProfileResponse;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.AnimationUtils;
import com.syverio.elinuprewards.utils.OnSwipeTouchListener;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for editing the user's full name, birth date and avatar. The host activity must implement
 * View.OnClickListener, EditProfileFragInterface, SnackBarNotificationsActIF and CloseKeyboard,
 * because the fragment casts getActivity() to each of them and a ClassCastException
 * follows otherwise.
 */
public class EditProfileFragment extends Fragment implements View.OnTouchListener{
    public static final String TAG = "TEST.EditProfileFrag";

    private ImageButton ibBack;
    private RelativeLayout rlBirthDate;
    private RelativeLayout rlProfileInfo;
    private EditText etFullName;
    private EditText etBirthDate;
    private RelativeLayout rlSave;
    private ImageView civProfileImage;
    private RelativeLayout rlEditImageOptions;
    private RelativeLayout rlSavedAlbum;
    private RelativeLayout rlPhoneCamera;
    private NestedScrollView svEdit;
    private RelativeLayout rlTop;
    private LinearLayout llEdit;
    private CircleProgressBar circleProgressBar;
    /**
     * Used both as the request body's media type and as the value of two header arguments of
     * updateProfile.
     */
    public static final String HEADER_ONE = "application/json";
    private String loginToken;
    private String xDeviceID;
    private String locale;
    private EditProfileFragInterface editProfileFragInterface;
    private CloseKeyboard closeKeyboard;
    private SnackBarNotificationsActIF snackBarNotificationsActIF;

    private volatile boolean hasEmail = false;
    /**
     * Set when a saved birth date is shown in setup or when the picker returns a date.
     * checkViewsValues looks at the birth date only while this is true.
     */
    private volatile boolean hasBirthDate =false;

    /**
     * The host activity implements this, and it is called only after the server accepts a profile
     * update.
     */
    public interface EditProfileFragInterface {
        void userInfoUpdatedNotifyAct();
    }
    /**
     * Holds the picker result as yyyy-MM-dd. A birth date shown during setup goes only into
     * etBirthDate and is not copied here.
     */
    private String birthDate;
    /**
     * Starts true, is cleared in onPause and onDestroyView, and is set again in onResume. Network
     * callbacks and showBadResponseSnackBar read it, and it is volatile so every thread sees the
     * latest value.
     */
    private volatile boolean fragmentActive = true;

    /**
     * Attaches an empty arguments bundle, so the fragment carries no per-instance arguments.
     */
    public static EditProfileFragment newInstance() {
        Log.i(TAG, "newInstance: ");
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        Log.i(TAG, "onCreateView: ");
        ibBack =  view.findViewById(R.id.ib_back);
        rlTop = view.findViewById(R.id.rl_top);
        rlProfileInfo = view.findViewById(R.id.rl_profile_info);
        rlBirthDate = view.findViewById(R.id.rl_birth_date);
        rlEditImageOptions = view.findViewById(R.id.rl_edit_image_options);
        rlSavedAlbum = view.findViewById(R.id.rl_saved_album);
        rlPhoneCamera = view.findViewById(R.id.rl_phone_camera);
        svEdit = view.findViewById(R.id.sv_edit);
        llEdit = view.findViewById(R.id.ll_edit);

        civProfileImage = view.findViewById(R.id.civ_profile);
        etFullName = view.findViewById(R.id.et_username);
        etBirthDate = view.findViewById(R.id.et_birth_date);
        rlSave = view.findViewById(R.id.rl_save);
        circleProgressBar = view.findViewById(R.id.progress_bar);

        // The album and camera rows send their clicks to the host activity, so the cast fails at
        // this point if the host does not implement View.OnClickListener.
        rlSavedAlbum.setOnClickListener((View.OnClickListener)getActivity());
        rlPhoneCamera.setOnClickListener((View.OnClickListener)getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: ");
        // Runs first because it only needs civProfileImage, which onCreateView has already bound.
        setupProfilePicture();
        // This is the same preferences file that updateUserData writes to after a successful save.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
            loginToken = sharedPref.getString("login_token", "");
            xDeviceID = sharedPref.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();
        editProfileFragInterface = (EditProfileFragInterface)getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF)getActivity();
        initListeners();
            String fullName = ProfileActivity.userFullName;
            String savedBirthDate = ProfileActivity.userBirthDate;
        // The server placeholders "null" and "-" are treated as no value, so the field keeps its
        // hint instead of showing them.
        if (!TextUtils.isEmpty(fullName) && !fullName.equalsIgnoreCase("null") && !fullName.equals("-")) {
            etFullName.setText(fullName);
        }
        // The same placeholder rule is applied to the birth date. A real value also sets
        // hasBirthDate, so Save will check it.
        if (!TextUtils.isEmpty(savedBirthDate) && !savedBirthDate.equalsIgnoreCase("null") && !savedBirthDate.equals("-")){
            etBirthDate.setText(savedBirthDate);
            rlBirthDate.setVisibility(View.VISIBLE);
            hasBirthDate = true;
        }else {
            rlBirthDate.setVisibility(View.GONE);
        }
                    rlBirthDate.setVisibility(View.VISIBLE);
        // Assigned after initListeners, but the listeners use it only on a later tap. The
        // closeKeyboard wrapper catches any exception the call raises.
        closeKeyboard = (CloseKeyboard)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the network callbacks and snackbars act again when the fragment returns to the
        // foreground.
        fragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A response that arrives while the fragment is paused is dropped here, without touching
        // the progress bar or showing a snackbar.
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here as well because the view fields now point to a view that has been
        // destroyed.
        fragmentActive = false;
    }

    private void initListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    Log.i(TAG, "onClick: ibBack");
                    // Goes back through the activity's normal back handling, the same path a
                    // successful save takes.
                    getActivity().onBackPressed();
                }
            }
        });
        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateUserData runs only when checkViewsValues returns true, which in practice
                // means the name has at least four characters.
                if (checkViewsValues()) {
                    Log.i(TAG, "onClick: rlSave");
                    updateUserData();
                }
            }
        });
        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: etBirthDate");
                // Hides the photo options panel before the date dialog opens, so the two never
                // show together.
                onRlPhotoOptionsSwipeDown();
                birthdayPicker();
            }
        });
        rlProfileInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: rlProfileInfo");
                showRlEditPhotoAnimation();
            }
        });
        rlEditImageOptions.setOnTouchListener(new OnSwipeTouchListener(getActivity()));
        svEdit.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i(TAG, "onScrollChange: svEdit");
                // setElevation needs API 21. The top bar lies flat while the scroll is at the very
                // top and gets 8 pixels of elevation once content has scrolled under it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (scrollY == 0) {
                        rlTop.setElevation(0);
                    } else {
                        rlTop.setElevation(8);
                    }
                }
            }
        });
        // A tap on empty form space both hides the photo panel and dismisses the keyboard.
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: llEdit hidekeyboard");
                onRlPhotoOptionsSwipeDown();
                closeKeyboard();
            }
        });
        etFullName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: etFullName");
                onRlPhotoOptionsSwipeDown();
            }
        });
        etFullName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done action the keyboard is hidden, focus is cleared and true is returned
                // to consume the event. Any other action returns false so the default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    etFullName.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens a Material date picker that allows only days before a cutoff about fifteen years ago.
     * The chosen day is formatted as yyyy-MM-dd and passed to datePickerResult.
     */
    private void birthdayPicker() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        year = year - 15;
        cal = Calendar.getInstance();
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month. The cutoff is therefore the end of the month before the current one, fifteen
        // years back, at the current time of day.
        cal.set(year, cal.get(Calendar.MONTH), 0);
        // Only days before the cutoff instant can be selected.
        constraintsBuilder.setValidator(DateValidatorPointBackward.before(cal.getTimeInMillis()));
        builder.setCalendarConstraints(constraintsBuilder.build());
        final MaterialDatePicker materialDatePicker = builder.build();

        materialDatePicker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Object selection) {
                        // The selection is a Long in epoch milliseconds for the chosen day at UTC
                        // midnight, so its string form parses straight back to a long.
                        String timeBirthday = selection.toString();

                        Timestamp timestamp = new Timestamp(Long.parseLong(timeBirthday));
                        Date date = new Date(timestamp.getTime());

                        SimpleDateFormat formatBirth2 = new SimpleDateFormat("yyyy-MM-dd");
                        // Formatting in UTC keeps the chosen day. In a UTC-5 zone that midnight
                        // instant would be 19:00 on the previous day, and a local formatter would
                        // print that earlier date.
                        formatBirth2.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String time = formatBirth2.format(date);

                        birthDate = time;

                        datePickerResult(birthDate);
                    }
                });

        // The child fragment manager ties the dialog to this fragment's lifecycle instead of the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        materialDatePicker.show(fm, "date_picker");
    }

    private void closeKeyboard() {
        Log.i(TAG, "closeKeyboard: ");
        // The callback goes to the host through the CloseKeyboard interface, and any exception it
        // raises is logged instead of crashing the tap handler.
        try {
            closeKeyboard.closeKeyboardIF();
        }catch (Exception e){
            Log.e(TAG, "onClick: exc: " + e.getMessage());
        }
    }

    private void setupProfilePicture() {
        String profileImageUrl = ProfileActivity.userAvatar;
        Log.i(TAG, "setupProfilePicture: user Avatar " + profileImageUrl);
        if (!StringCheck.isEmptyOrNull(profileImageUrl)) {
            // No image is loaded when the activity is gone or already finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A signature based on the current time gives each load a new cache key, so a new
                // image at the same URL is fetched instead of a stale cached copy.
                Glide.with(getActivity())
                        .load(profileImageUrl)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .into(civProfileImage);
            }
        }else {
            // With no avatar URL, a built-in picture is chosen from the user's sex.
            loadUserAvatar();
        }
    }

    private void loadUserAvatar() {
        Log.i(TAG, "loadUserAvatar: ");
        if (StringCheck.equalsIgnoreCase(ProfileActivity.userSex, "female")) {
            civProfileImage.setImageResource(R.drawable.girl);
        } else if (StringCheck.equalsIgnoreCase(ProfileActivity.userSex, "other")) {
            civProfileImage.setImageResource(R.drawable.gen_other);
        } else {
            // Any value other than "female" or "other", including no value, falls through to the
            // default picture.
            civProfileImage.setImageResource(R.drawable.boy);
        }
    }

    private boolean checkViewsValues(){
        Log.i(TAG, "checkViewsValues: ");
        // A name shorter than four characters is rejected with a snackbar. For example "Ann" (3)
        // fails and "Anna" (4) passes.
        if (etFullName.getText().toString().length() < 4) {
            showBadResponseSnackBar(getString(R.string.uut));
            return false;
        }else {
            // The birth date branch only logs whether birthDate is a valid yyyy-MM-dd string, and
            // the method returns true in both cases.
            if (hasBirthDate){
                if (!TextUtils.isEmpty(birthDate) ) {
                    if (birthDate.length() > 0) {
                        if (isValidDateFormat("yyyy-MM-dd", birthDate)) {
                            Log.d(TAG, "checkViewsValues: birthdate is ok: " + birthDate);
                        }else {
                            Log.d(TAG, "checkViewsValues: birthdate is not ok: " + birthDate);
                        }
                    }}
            }
        }

        return true;
    }

    /**
     * Checks the date by round trip: parse, format again, compare. A month written without its
     * leading zero parses, but it formats back with the zero and so fails. A lenient parse that
     * rolls into the next month also fails. A ParseException leaves date null, which returns
     * false.
     */
    private boolean isValidDateFormat(String format, String value){
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }

    private void updateUserData() {
        circleProgressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sends the text fields as they are shown. The birth date comes from
            // etBirthDate, so it can be the value from setup or an empty string.
            jsonObject.put("full_name",etFullName.getText().toString());
            jsonObject.put("birth_date",etBirthDate.getText().toString());
        } catch (JSONException e) {
            Log.e(TAG, "updateUserData: JSONExc: " + e.getMessage());
        }

        // The login token loaded in onViewCreated is sent as a Bearer authorization value.
        final String baerer = "Bearer " + loginToken;
        RequestBody myRequestBody = RequestBody.create(MediaType.parse(HEADER_ONE), jsonObject.toString());
        NewApiPOST endpoint = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        // The app token, language code, bearer value, device ID and the JSON media type (twice) go
        // as separate arguments, with the JSON body last.
        Call<UserProfileResponse> call = endpoint.updateProfile(App.getXAppToken(), locale, baerer, xDeviceID, HEADER_ONE,
                HEADER_ONE, myRequestBody);
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // Nothing is done once the fragment is paused, its view is destroyed or it is
                // detached.
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    // requireActivity is reached only after isFragmentActive has confirmed the
                    // activity is non-null.
                    SharedPreferences sharedPref = requireActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
                            sharedPref.edit().putString("user_full_name", etFullName.getText().toString()).apply();
                            sharedPref.edit().putString("user_birth_date", etBirthDate.getText().toString()).apply();
                    ((EditProfileFragInterface) getActivity()).userInfoUpdatedNotifyAct();
                    showBadResponseSnackBar(getString(R.string.profile_been_updated));
                    getActivity().onBackPressed();
                } else {
                    Log.e(TAG, "updateUserData, onResponse: unsuccessful");
                    try {
                        // The error body is expected to be JSON with a "message" field. If it
                        // cannot be read or parsed, a generic message is shown instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        Log.e(TAG, "updateUserData, onResponse: unsuccessful: message " + message);
                        showBadResponseSnackBar(message);

                    } catch (JSONException e) {
                        Log.e(TAG, "updateUserData, onResponse: JSONExc: " + e.getMessage());
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "updateUserData, onResponse: IOExc: " + e.getMessage());
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                // The failure is logged before the active check, so it is recorded even when the
                // view is already gone.
                Log.e(TAG, "updateUserData onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
            }
        });
    }

    /**
     * Records the picked date, shows it, and flags it so checkViewsValues will examine it.
     */
    public void datePickerResult(String date){
        Log.d(TAG, "datePickerResult: date: " + date);
        birthDate = date;
        etBirthDate.setText(date);
        hasBirthDate = true;
    }

    /**
     * The host activity calls this with an image file path, after handling an album or camera
     * click. A small spinning drawable acts as the placeholder while Glide loads the file into the
     * avatar view.
     */
    public void changeProfileImage(String filePath){
        onRlPhotoOptionsSwipeDown();
        CircularProgressDrawable drawable = new CircularProgressDrawable(requireActivity());
        drawable.setStrokeWidth(3f);
        drawable.setCenterRadius(15f);
        drawable.start();
        if (getActivity() != null && !getActivity().isFinishing()) {
            Glide.with(getActivity())
                    .load(filePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Toast toast = Toast.makeText(requireActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT);
                            toast.show();
                            // Returning false lets Glide go on with its normal failure handling
                            // after the toast.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            onRlPhotoOptionsSwipeDown();
                            Toast toast = Toast.makeText(requireActivity(), getString(R.string.photo_upload_success), Toast.LENGTH_SHORT);
                            toast.show();
                            // Returning false lets Glide still put the loaded image into
                            // civProfileImage.
                            return false;
                        }
                    })
                    .placeholder(drawable)
                    .into(civProfileImage);
        }
    }

    public void onRlPhotoOptionsSwipeDown() {
        Log.i(TAG, "onRlPhotoOptionsSwipeDown: ");
        // INVISIBLE keeps the panel laid out, so showRlEditPhotoAnimation can still read a
        // non-zero width and height.
        rlEditImageOptions.setVisibility(View.INVISIBLE);
    }

    private void showRlEditPhotoAnimation(){
        Log.i(TAG, "showRlEditPhotoAnimation: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal grows from the panel's center.
            int cx = rlEditImageOptions.getWidth() / 2;
            int cy = rlEditImageOptions.getHeight() / 2;

            // The distance from the center to a corner, so the circle covers the whole panel. For
            // example, a 400 by 300 panel gives cx 200, cy 150 and a radius of 250.
            float finalRadius = (float) Math.hypot(cx, cy);

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(
                            rlEditImageOptions, cx, cy, 0f, finalRadius);
            // The panel is made visible after the animator is created and before it starts, so the
            // reveal is what brings it into view.
            rlEditImageOptions.setVisibility(View.VISIBLE);
            anim.setDuration(AnimationUtils.CIRCULAR_DURATION);
            anim.start();
        } else {
            // do without animation
            rlEditImageOptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: event " + event.getFlags() + " " + event.getAction() + ", " + event.getOrientation() + ", " + event.getSource());
        return false;
    }
    /**
     * Used for both error and success messages, and shows a snackbar through the host only while
     * fragmentActive is true.
     */
    private void showBadResponseSnackBar(String message){
        if (fragmentActive){
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }

    /**
     * Both a non-null activity and fragmentActive are needed before a network callback may touch
     * the view.
     */
    private boolean isFragmentActive(){
        return getActivity() != null && fragmentActive;
    }
}
