/*
 * Hosts the profile screens. It loads the user's profile from the server, copies it into the
 * "com.elin" preferences and the public static user fields, and then opens the fragment named by
 * the open_frag extra. Fragments call back through the implemented interfaces to open further
 * screens, show snackbars or start address editing. An avatar change runs through a permission
 * check, the album picker or the camera, and onActivityResult, where the image is rotated using
 * EXIF data and, for camera shots, the last pitch and roll from the sensors. The rotated image is
 * then written as a JPEG and uploaded. Logging out calls the server and then always clears the
 * stored session and restarts at RegisterNewActivity.
 */
package com.syverio.elinuprewards.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.TransactionProfileDialogFragment;
import com.syverio.elinuprewards.fragments.AddChangeVehicleFragment;
import com.syverio.elinuprewards.fragments.AddPaymentCardFragment;
import com.syverio.elinuprewards.fragments.AddressListFragment;
import com.syverio.elinuprewards.fragments.ChangePasswordFragment;
import com.syverio.elinuprewards.fragments.ContactRightsFragment;
import com.syverio.elinuprewards.fragments.EditProfileFragment;
import com.syverio.elinuprewards.fragments.MyVehiclesFragment;
import com.syverio.elinuprewards.fragments.PaymentCardsFragment;
import com.syverio.elinuprewards.fragments.ProfileMainFragment;
import com.syverio.elinuprewards.fragments.TransactionsFragment;
import com.syverio.elinuprewards.interfaces.AddPaymentCardListener;
import com.syverio.elinuprewards.interfaces.CloseKeyboard;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.UserAddress;
import com.syverio.elinuprewards.models.UserAddressNew;
import com.syverio.elinuprewards.models.UserProfileResponse;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionProfile;
import com.syverio.elinuprewards.retrofit.NewApiDELETE;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.DatePickerFragment;
import com.syverio.elinuprewards.utils.OnSwipeTouchListener;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each implemented interface is a callback that the hosted fragments, the date picker or the swipe
 * helper call on this activity, so all navigation between profile screens goes through this class.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener
        , DatePickerFragment.DatePickerValue, EditProfileFragment.EditProfileFragInterface
        , OnSwipeTouchListener.OnSwipeDownListener, MyVehiclesFragment.AddVehicleListener
        , AddChangeVehicleFragment.AddChangeVehicleFragInterface, AddPaymentCardListener, CloseKeyboard
        , SensorEventListener, TransactionsFragment.TransactionFragmentInterface, SnackBarNotificationsActIF,
        AddressListFragment.AddressListFragIF {

    public static final String TAG = "TEST.ProfileAct";
    /**
     * Filled by getUserInfoFromSharedPrefs and, for the avatar, by a successful upload. Being
     * static, they outlive this instance and can be read through the class by any code. A userID
     * of "-5" is both the read default and the value processLogOut writes.
     */
    public static String userID, userSex, userEmail, userPhone, userFullName, userAvatar, userBirthDate
            , userPassword, notifications;
    /**
     * Shown in place of fragmentContainer while an upload or logout call runs; each path that ends
     * a load swaps the two back.
     */
    private CircleProgressBar circleProgressBar;
    /**
     * The MediaStore row that the camera app writes into. It is kept in the saved state, so it is
     * still known if the activity is recreated while the camera app is in front.
     */
    private Uri imageUri;
    /**
     * onActivityResult matches these request codes: the camera is started with 11 and the album
     * picker with 22.
     */
    public static final int REQUEST_TAKE_PHOTO = 11;
    public static final int REQUEST_CHOOSE_FROM_ALBUM = 22;
    public static final int REQUEST_CHOOSE_FROM_LIBRARY = 33;
    /**
     * openFrag holds the name of the first fragment, and loginToken is the stored token with a
     * "Bearer " prefix. locale is the device language code sent with the profile and upload calls.
     */
    private String openFrag, loginToken, xDeviceID, locale;
    /**
     * The angle, in degrees, that generateRotatedBitmap rotates by. onActivityResult sets it
     * before each rotation.
     */
    private int orientationAngle;

    /**
     * Passed to the API calls in the header argument positions.
     */
    public static final String HEADER = "application/json";
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Records the raw device angle into orientationListenerAngle. It is enabled when the camera is
     * launched and disabled when the photo returns.
     */
    private OrientationEventListener orientationEventListener;
    private boolean firstTime = true;
    /**
     * Built in onCreate. Each one runs its capture or pick step only after TedPermission reports
     * that every requested permission was granted.
     */
    private PermissionListener permissionlistener, chooseFromLibraryListener;
    private SensorManager mSensorManager;
    /**
     * Any of these is null if the device lacks that sensor. onResume registers only the ones that
     * exist.
     */
    private Sensor mSensorTypeOrient, mSensorAccelerometer, mSensorMagnetometer;
    /**
     * The latest raw readings, cloned in onSensorChanged. They stay all zeros until the first
     * event of each kind arrives.
     */
    private float[] mAccelerometerData = new float[3];
    private float[] mMagnetometerData = new float[3];
    private float[] mTypeOrientData = new float[3];
    /**
     * Radians from SensorManager.getOrientation. Only pitch and roll are read, in the camera
     * branch of onActivityResult.
     */
    private float azimuth, pitch, roll;
    private float xAxis, yAxis, zAxis;
    private int orientationListenerAngle;

    /**
     * Kept so that callbacks can reach the live fragment. Each stays null until openFrag creates
     * it.
     */
    private MyVehiclesFragment myVehiclesFragment;
    private EditProfileFragment editProfileFragment;
    /**
     * Set by addVehicleListener and read by openFrag when building the change-vehicle form.
     */
    private String plate, brand, model, type, addOrChange;
    private Integer carID, vehicleBrandModelId, typeId;

    private FrameLayout fragmentContainer;

    /**
     * The order matters here. The layout and views come first, then the saved camera URI, the
     * portrait lock, the open_frag choice, the permission and sensor listeners and the stored
     * credentials. Only then does getUserInfo run, and its callback adds the first fragment, so
     * nothing is shown until the profile call succeeds.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_profile);
        if (savedInstanceState != null) {
            // Restored so that a photo result arriving after recreation can still be read from the
            // same URI.
            imageUri = savedInstanceState.getParcelable ("image_uri");
        }
        Log.d (TAG, "onCreate: ");
        circleProgressBar = findViewById (R.id.progress_bar);
        fragmentContainer = findViewById (R.id.profile_frag_container);
        locale = Locale.getDefault ().getLanguage ();
        // Fixing the screen to portrait means rotating the phone never recreates the activity.
        // Photo rotation is therefore worked out from EXIF and sensor data instead.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The open_frag extra picks the first fragment. Without it (with or without other extras),
        // or when a recreated activity keeps its restored fragments, it stays "" and matches no
        // case in openFrag, so nothing is added.
        openFrag = "";
        Bundle bundle = getIntent ().getExtras ();
        if (bundle != null && savedInstanceState == null) {
            openFrag = bundle.getString ("open_frag", "");
        }

        // Camera path: a grant goes to dispatchTakePictureIntent, and a denial shows a snackbar
        // listing the denied permission names.
        permissionlistener = new PermissionListener () {
            @Override
            public void onPermissionGranted () {
                dispatchTakePictureIntent ();
            }

            @Override
            public void onPermissionDenied (List<String> deniedPermissions) {
                showLocalSnackBar ("Permission Denied\n" + deniedPermissions.toString ());
            }
        };

        // Album path: ACTION_PICK on the external images collection, with the chosen image coming
        // back under REQUEST_CHOOSE_FROM_ALBUM.
        chooseFromLibraryListener = new PermissionListener () {
            @Override
            public void onPermissionGranted () {
                Intent intent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult (intent, REQUEST_CHOOSE_FROM_ALBUM);
            }

            @Override
            public void onPermissionDenied (List<String> deniedPermissions) {
                showLocalSnackBar ("Permission Denied\n" + deniedPermissions.toString ());
            }
        };
        // getDefaultSensor returns null for a sensor type the device does not have, and onResume
        // checks for that.
        mSensorManager = (SensorManager) getSystemService (Context.SENSOR_SERVICE);
        mSensorTypeOrient = mSensorManager.getDefaultSensor (Sensor.TYPE_ORIENTATION);
        mSensorAccelerometer = mSensorManager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER);
        mSensorMagnetometer = mSensorManager.getDefaultSensor (Sensor.TYPE_MAGNETIC_FIELD);

        // Android passes 0 to 359 degrees, or ORIENTATION_UNKNOWN (-1) when the device lies flat.
        // The value is only stored.
        orientationEventListener = new OrientationEventListener (this) {
            @Override
            public void onOrientationChanged (int orientation) {
                orientationListenerAngle = orientation;
            }
        };

        // The token is stored without its scheme, so "Bearer " is prepended once here and reused
        // by every call in this class.
        SharedPreferences sharedPreferences = getSharedPreferences ("com.elin", Context.MODE_PRIVATE);
        loginToken = "Bearer " + sharedPreferences.getString ("login_token", "");
        xDeviceID = sharedPreferences.getString ("x_device_id", "");
        userID = sharedPreferences.getString ("user_id", "-5");
        sharedPreferences.getBoolean ("first_call_profile_act", true);
        Log.d (TAG, "onCreate: first call");
        // Starts the asynchronous profile load. The first fragment is added only from its success
        // branch.
        getUserInfo ();
    }

    /**
     * Sensors listen only between onResume and onPause. While the camera app is in front this
     * activity is paused, so pitch and roll keep the values from just before the camera was
     * launched.
     */
    @Override
    protected void onResume () {
        super.onResume ();
        if (mSensorTypeOrient != null) {
            mSensorManager.registerListener (this, mSensorTypeOrient, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mSensorAccelerometer != null) {
            mSensorManager.registerListener (this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mSensorMagnetometer != null) {
            mSensorManager.registerListener (this, mSensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause () {
        super.onPause ();
        // One call removes this listener from every sensor it was registered on.
        mSensorManager.unregisterListener (this);
    }

    @Override
    protected void onSaveInstanceState (@NonNull Bundle outState) {
        super.onSaveInstanceState (outState);
        outState.putParcelable ("image_uri", imageUri);
    }

    /**
     * Every result first hides the fragments and shows the progress bar. Each branch that does not
     * reach an upload swaps them back itself. On the upload path the callback does it, except on a
     * disconnected failure, where only the bar is hidden.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        fragmentContainer.setVisibility (View.GONE);
        circleProgressBar.setVisibility (View.VISIBLE);
        if (requestCode == REQUEST_CHOOSE_FROM_LIBRARY && resultCode == Activity.RESULT_OK) {
            Log.d (TAG, "onActivityResult: FROM LIBRARY ok");
        } else if (requestCode == REQUEST_CHOOSE_FROM_ALBUM && resultCode == Activity.RESULT_OK) {
            Log.d (TAG, "onActivityResult: FROM ALBUM ok");
            // The content URI of the picked image.
            Uri selectedImage = data.getData ();
            try {
                // The bitmap is decoded without orientation metadata, so the EXIF tag is read
                // separately from a second stream on the same URI.
                Bitmap bm = MediaStore.Images.Media.getBitmap (this.getContentResolver (), selectedImage);

                InputStream inputStream = getContentResolver ().openInputStream (selectedImage);
                // The ExifInterface(InputStream) constructor needs API 24, which is what "> M"
                // (23) selects. On older devices orientationAngle keeps whatever it last held,
                // which is 0 on a fresh instance.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ExifInterface exif = new ExifInterface (inputStream);
                    // Maps the EXIF tag to a clockwise angle. For example, a 4000x3000 image
                    // tagged ROTATE_90 gets 90 and comes out 3000x4000. Mirrored or transposed
                    // tags match no branch and leave the previous angle.
                    int rotation = exif.getAttributeInt (ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    if ((rotation == ExifInterface.ORIENTATION_UNDEFINED) || (rotation == ExifInterface.ORIENTATION_NORMAL)) {
                        orientationAngle = 0;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                        orientationAngle = 90;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                        orientationAngle = 180;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                        orientationAngle = 270;
                    }
                } else {
                    Log.d (TAG, "onActivityResult: build version: " + Build.VERSION.SDK_INT);
                }
                // openInputStream can return null, so the stream is closed only if one was opened,
                // after the EXIF parse is done with it.
                if (inputStream != null) {
                    inputStream.close ();
                }
                // generateRotatedBitmap reads the orientationAngle field that was just set, so the
                // angle must be assigned before this call.
                uploadProfileImageToServer (generateRotatedBitmap (bm));
            } catch (FileNotFoundException e) {
                Log.e (TAG, "onActivityResult: FNF Exc: " + e.getMessage ());
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            } catch (IOException e) {
                Log.e (TAG, "onActivityResult: IO Exc: " + e.getMessage ());
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            } catch (Exception e) {
                Log.e (TAG, "onActivityResult: EXC: " + e.getMessage ());
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Log.i (TAG, "onActivityResult: TAKE PHOTO ok ");
            Bitmap rotatedBitmap;
            try {
                // calc angle
                orientationEventListener.disable ();
                // Pitch and roll are in radians: 0.3 is about 17 degrees and 0.4 about 23. A phone
                // with little pitch but tilted more than 23 degrees sideways counts as held
                // landscape. With no sensor data yet both are 0, so this gives vertical (90).
                if (pitch < 0.3 && pitch > -0.3 && (roll > 0.4 || roll < -0.4)) {
                    // horizontal
                    orientationAngle = 0;
                } else {
                    // vertical
                    orientationAngle = 90;
                }
                // imageUri is the row created in dispatchTakePictureIntent, or the one restored
                // from the saved state.
                Bitmap bm = MediaStore.Images.Media.getBitmap (this.getContentResolver (), imageUri);
                InputStream inputStream = getContentResolver ().openInputStream (imageUri);
                // On API 24 and later the sensor guess above is overwritten by the EXIF angle.
                // Below that, the sensor guess (0 or 90) is what gets applied.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ExifInterface exif = new ExifInterface (inputStream);
                    int rotation = exif.getAttributeInt (ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    if ((rotation == ExifInterface.ORIENTATION_UNDEFINED) || (rotation == ExifInterface.ORIENTATION_NORMAL)) {
                        orientationAngle = 0;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                        orientationAngle = 90;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                        orientationAngle = 180;
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                        orientationAngle = 270;
                    }
                    if (pitch < 0.3 && pitch > -0.3 && (roll > 0.4 || roll < -0.4)) {
                        // horizontal
                        Log.d (TAG, "onActivityResult: horizontal");
                        // Adds a quarter turn for a landscape hold. For example, NORMAL gives 0 +
                        // 90 = 90, and ROTATE_270 gives 360, which postRotate treats like 0.
                        orientationAngle = orientationAngle + 90;
                    } else {
                        // vertical
                        Log.d (TAG, "onActivityResult: vertical");
                    }
                } else {
                    Log.d (TAG, "onActivityResult: build versio: " + Build.VERSION.SDK_INT);
                }
                if (inputStream != null) {
                    inputStream.close ();
                }
                // generate rotated bitmap
                rotatedBitmap = generateRotatedBitmap (bm);
                // Only a bitmap that is not null is uploaded. Otherwise the fragments are shown
                // again without any message.
                if (rotatedBitmap != null) {
                    uploadProfileImageToServer (rotatedBitmap);
                } else {
                    Log.i (TAG, "onActivityResult: rotatedBitmap is null");
                    fragmentContainer.setVisibility (View.VISIBLE);
                    circleProgressBar.setVisibility (View.GONE);
                }
            } catch (FileNotFoundException e) {
                Log.e (TAG, "onActivityResult: FNFExc: " + e.getMessage ());
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            } catch (IOException e) {
                Log.e (TAG, "onActivityResult: IOExc: " + e.getMessage ());
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            }
        } else {
            // Cancelled or unmatched results just undo the loading state set at the top.
            fragmentContainer.setVisibility (View.VISIBLE);
            circleProgressBar.setVisibility (View.GONE);
        }
    }

    /**
     * Lets fragments hide the soft keyboard through the CloseKeyboard interface.
     */
    @Override
    public void closeKeyboardIF () {
        Log.d (TAG, "closeKeyboardIF: ");
        closeKeyboard ();
    }

    /**
     * The IME needs a window token, which is taken from the focused view. With nothing focused,
     * nothing happens.
     */
    private void closeKeyboard () {
        InputMethodManager imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus ();
        if (view != null) {
            imm.hideSoftInputFromWindow (view.getWindowToken (), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Resolves a MIME type from a URL's extension, for example "img/photo.jpg" gives "jpg" and
     * then "image/jpeg". Unknown extensions give null from the map.
     */
    public static String getMimeType (String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl (url);
        if (extension != null) {
            return MimeTypeMap.getSingleton ().getMimeTypeFromExtension (extension);
        } else {
            return null;
        }
    }

    /**
     * Compresses to JPEG at quality 50 in memory, then writes the bytes over the file's contents.
     * A failure at any step is only logged, so the caller gets no signal that the file is
     * incomplete.
     */
    private void convertBitmaptoFile (File file, Bitmap bitmap) {
        try {
            file.createNewFile ();
        } catch (IOException e) {
            Log.e (TAG, "convertBitmaptoFile: IO exc: " + e.getMessage ());
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream ();
        bitmap.compress (Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] bitmapdata = bos.toByteArray ();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream (file);
        } catch (FileNotFoundException e) {
            Log.e (TAG, "convertBitmaptoFile: FNF exc: " + e.getMessage ());
        }

        try {
            fos.write (bitmapdata);
            fos.flush ();
            fos.close ();
        } catch (Exception e) {
            Log.e (TAG, "convertBitmaptoFile: Exc; " + e.getMessage ());
        }
    }

    /**
     * Writes the bitmap to a JPEG file and posts it as the multipart "avatar" part. File names use
     * whole seconds, so a call at 123456789 ms writes "Picture_123456". Two uploads in the same
     * second reuse the name and overwrite the file.
     */
    private void uploadProfileImageToServer (Bitmap bitmap) {
        Retrofit retrofit = RetrofitGenerator.getRetrofit ();
        final NewApiPOST apiInterface = retrofit.create (NewApiPOST.class);
        File imageToUpload;

        // On Q and later the file goes to the app-specific Pictures directory at quality 50
        // through convertBitmaptoFile. Earlier versions write to the external storage root at
        // quality 60, which relies on the storage permission requested before picking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String imageFileName = "Picture_" + System.currentTimeMillis () / 1000;
            imageToUpload = new File (getExternalFilesDir (Environment.DIRECTORY_PICTURES), imageFileName + ".jpg");
            convertBitmaptoFile (imageToUpload, bitmap);
        } else {
            String imageFileName = "Picture_" + System.currentTimeMillis () / 1000 + ".jpeg";
            imageToUpload = new File (Environment.getExternalStorageDirectory (), imageFileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream (imageToUpload);
            } catch (FileNotFoundException e) {
                Log.e (TAG, "uploadProfileImageToServer: FNF exc: " + e.getMessage ());
            }
            bitmap.compress (Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush ();
                    fileOutputStream.close ();
                } catch (IOException e) {
                    Log.e (TAG, "uploadProfileBitmap: IO exc: " + e.getMessage ());
                }
            }
        }

        // RequestBody.create(File, MediaType) reads the file when the request is sent, so the file
        // written above must still be there when the call runs.
        MultipartBody.Builder builder = new MultipartBody.Builder ().setType (MultipartBody.FORM)
                .addFormDataPart ("avatar", imageToUpload.getName (), RequestBody.create (
                        new File (imageToUpload.getAbsolutePath ()),
                        MediaType.parse ("application/octet-stream")));
        MultipartBody requestBody = builder.build ();
        Log.d (TAG, "uploadProfileImageToServer: after request body creation");
        Call<JsonObject> call = apiInterface.uploadUserAvatar (App.getXAppToken (), locale, HEADER, loginToken
                , xDeviceID, requestBody);
        call.enqueue (new Callback<JsonObject> () {
            @Override
            public void onResponse (Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the activity has finished, and the guard stops any
                // view work on a closed screen.
                if (!isActivityActive ()) return;
                circleProgressBar.setVisibility (View.GONE);
                if (response.isSuccessful ()) {
                    Log.d (TAG, "uploadProfileImageToServer, onResponse: ");
                    SharedPreferences.Editor editor = getSharedPreferences ("com.elin",
                            MODE_PRIVATE).edit ();
                    // The server's avatar path is kept in three places: the preferences, the
                    // static userAvatar field and the open EditProfileFragment, if any. A body
                    // that cannot be parsed stores "".
                    editor.putString ("user_avatar", extractFileString (response.body ())).apply ();
                    userAvatar = extractFileString (response.body ());
                    fragmentContainer.setVisibility (View.VISIBLE);
                    if (editProfileFragment != null) {
                        editProfileFragment.changeProfileImage (extractFileString (response.body ()));
                    }
                } else {
                    fragmentContainer.setVisibility (View.VISIBLE);
                    Log.e (TAG, "uploadProfileBitmap, onResponse: unsuccessful");
                    // Error bodies are expected to be JSON with a "message" field, which is shown
                    // as is. Any parse or read failure falls back to the generic sgw string.
                    try {
                        //noinspection ConstantConditions
                        JSONObject jsonObj = new JSONObject (response.errorBody ().string ());
                        String message = jsonObj.getString ("message");
                        Log.e (TAG, "uploadProfileBitmap, onResponse: " + message);
                        showSnackBar (message);
                    } catch (JSONException | IOException e) {
                        Log.e (TAG, "uploadProfileBitmap, onResponse: Json or Ioe exc: " + e.getMessage ());
                        showSnackBar (getResources ().getString (R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure (Call<JsonObject> call, Throwable t) {
                Log.e (TAG, "uploadProfileImageToServer onFailure: error " + t.getMessage ());
                // The failure is logged before the guard, so it is recorded even if the screen is
                // already gone. No message is shown to the user.
                if (!isActivityActive ()) return;
                fragmentContainer.setVisibility (View.VISIBLE);
                circleProgressBar.setVisibility (View.GONE);
            }
        });
    }

    /**
     * Saves a JPEG at quality 60. On Q and later the bytes go through a MediaStore insert into the
     * shared Pictures collection, and earlier versions write to the external storage root. It
     * returns null only when the file cannot be opened.
     */
    private File savePicture (Bitmap bitmap) {
        Log.d (TAG, "savePicture: ");
        File file;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d (TAG, "savePicture: >= Build.VERSION_CODES.Q");
                String imageFileName = "Picture_" + System.currentTimeMillis () / 1000 + ".jpg";
                ContentResolver resolver = getContentResolver ();
                ContentValues contentValues = new ContentValues ();
                contentValues.put (MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
                contentValues.put (MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put (MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri imageUri = resolver.insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                Log.d (TAG, "savePicture: before new File(this.getCacheDir(), imageUri.getPath())");
                file = new File (this.getCacheDir (), imageUri.getPath ());
                Log.d (TAG, "savePicture: after new File(this.getCacheDir(), imageUri.getPath())");
                OutputStream fos = resolver.openOutputStream (Objects.requireNonNull (imageUri));
                bitmap.compress (Bitmap.CompressFormat.JPEG, 60, fos);
                if (fos != null) {
                    try {
                        fos.flush ();
                        fos.close ();
                    } catch (IOException e) {
                        Log.e (TAG, "savePicture: IO exc: " + e.getMessage ());
                    }
                }
            } else { // if lower than Android Q (10)
                Log.d (TAG, "savePicture: < Build.VERSION_CODES.Q");
                String imageFileName = "Picture_" + System.currentTimeMillis () / 1000 + ".jpeg";
                file = new File (Environment.getExternalStorageDirectory (), imageFileName);
                FileOutputStream fileOutputStream = new FileOutputStream (file);
                bitmap.compress (Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                try {
                    fileOutputStream.flush ();
                } catch (IOException e) {
                    e.printStackTrace ();
                }
                try {
                    fileOutputStream.close ();
                } catch (IOException e) {
                    e.printStackTrace ();
                }
            }
            return file;
        } catch (FileNotFoundException e) {
            Log.e (TAG, "savePicture: FNF exc: " + e.getMessage ());
        }
        return null;
    }

    /**
     * A Gson string element's toString keeps the JSON quotes, so substring(1, length - 1) strips
     * them. For example, {"data":{"avatar":"a/b.jpg"}} gives "\"a/b.jpg\"" and then a/b.jpg. A
     * missing "data" object, missing "avatar" field or null body throws and returns "".
     */
    public String extractFileString (JsonObject jsonObject) {
        String fileName;
        try {
            new JsonObject ();
            fileName = jsonObject.getAsJsonObject ("data").get ("avatar").toString ();
            fileName = fileName.substring (1, fileName.length () - 1);
            return fileName;
        } catch (Exception e) {
            Log.e (TAG, "extractFileString: exception" + e.getMessage ());
            return "";
        }
    }

    /**
     * Infers the device's natural orientation. If the current configuration is landscape at
     * rotation 0 or 180, or portrait at 90 or 270, the natural orientation is landscape (as on
     * many tablets). Otherwise it is portrait.
     */
    public int getDeviceDefaultOrientation () {
        WindowManager windowManager = (WindowManager) getSystemService (WINDOW_SERVICE);
        Configuration config = getResources ().getConfiguration ();
        int rotation = windowManager.getDefaultDisplay ().getRotation ();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * A success saves the profile, reloads the static fields and then opens the first fragment, in
     * that order so fragments see fresh values. A 401 asks the user to log in again, other errors
     * show the server message, and a network failure shows network_error.
     */
    private void getUserInfo () {
        final NewApiGET apiInterface = RetrofitGenerator.getRetrofit ().create (NewApiGET.class);
        Call<UserProfileResponse> call = apiInterface.getUserProfile (App.getXAppToken (), locale, HEADER
                , HEADER, loginToken, xDeviceID);
        call.enqueue (new Callback<UserProfileResponse> () {
            @Override
            public void onResponse (Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                if (!isActivityActive ()) return;
                if (response.isSuccessful () && response.body () != null) {
                    Log.i (TAG, "onResponse: success !!!");
                    setUserInfoToSharedPrefs (response.body ().getUserProfile ().getFullName (), response.body ().getUserProfile ().getMobile ()
                            , response.body ().getUserProfile ().getBirthDate (), response.body ().getUserProfile ().getAvatar ());
                    getUserInfoFromSharedPrefs ();
                    // Uses the name read in onCreate. After recreation it is "", so the restored
                    // fragments are left alone.
                    openFrag (openFrag);
                } else {
                    Log.e (TAG, "getUserInfo, onResponse: unsuccessful:");
                    if (response.code () == 401) {
                        forcedLogOut ();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject (response.errorBody ().string ());
                            String message = jsonObj.getString ("message");
                            Log.e (TAG, "getUserInfo, onResponse: unsuccessful: message " + message);
                            FirebaseCrashlytics.getInstance ().log ("getUserInfo, onResponse: unsuccessful: " + message);
                            showSnackBar (message);
                        } catch (JSONException e) {
                            Log.e (TAG, "getUserLoyaltyProgram, onResponse: JSONExc: " + e.getMessage ());
                            FirebaseCrashlytics.getInstance ().log ("getUserInfo, onResponse: unsuccessful: " + "JSONExc");
                        } catch (IOException e) {
                            Log.e (TAG, "getUserLoyaltyProgram, onResponse: IOExc: " + e.getMessage ());
                            FirebaseCrashlytics.getInstance ().log ("getUserInfo, onResponse: unsuccessful: " + "IOExc");
                        }
                    }
                }
            }

            @Override
            public void onFailure (Call<UserProfileResponse> call, Throwable t) {
                Log.e (TAG, "getUserProfile onFailure: " + t.getMessage ());
                if (!isActivityActive ()) return;
                showLocalSnackBar (getString (R.string.network_error));
                FirebaseCrashlytics.getInstance ().log ("getUserProfile onFailure: " + t.getMessage ());
            }
        });
    }

    /**
     * Each apply() updates the in-memory preferences at once and writes to disk later. That is why
     * getUserInfoFromSharedPrefs, called right after, already sees these values. The birth date is
     * cut to its date part first.
     */
    private void setUserInfoToSharedPrefs (String fullName, String mobile, String birthDate, String avatar) {
        SharedPreferences sharedPreferences = getSharedPreferences ("com.elin", Context.MODE_PRIVATE);
        sharedPreferences.edit ().putString ("user_full_name", fullName).apply ();
        sharedPreferences.edit ().putString ("user_phone", mobile).apply ();
        sharedPreferences.edit ().putString ("user_birth_date", extractDate (birthDate)).apply ();
        sharedPreferences.edit ().putString ("user_avatar", avatar).apply ();
        sharedPreferences.edit ().putBoolean ("first_call_profile_act", false).apply ();
    }

    /**
     * Keeps the text before the first space, so "YYYY-MM-DD hh:mm:ss" gives "YYYY-MM-DD", and text
     * without a space is returned whole. Null or empty input returns "".
     */
    private String extractDate (String birthDateLong) {
        String date = "";
        if (!StringCheck.isEmptyOrNull (birthDateLong)) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter (' ');
            splitter.setString (birthDateLong);
            date = splitter.next ();
            return date;
        }
        return date;
    }

    /**
     * Refreshes every static user field. user_sex, user_pass and notifications are only read in
     * this class, with "male", "" and "" as defaults.
     */
    private void getUserInfoFromSharedPrefs () {
        SharedPreferences sharedPreferences = getSharedPreferences ("com.elin", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString ("user_id", "-5");
        userSex = sharedPreferences.getString ("user_sex", "male");
        userPhone = sharedPreferences.getString ("user_phone", "");
        userFullName = sharedPreferences.getString ("user_full_name", "");
        userAvatar = sharedPreferences.getString ("user_avatar", "");
        userBirthDate = sharedPreferences.getString ("user_birth_date", "");
        userPassword = sharedPreferences.getString ("user_pass", "");
        notifications = sharedPreferences.getString ("notifications", "");
    }

    /**
     * The main profile screen is added, while every other screen replaces the container contents.
     * Each is put on the back stack under its tag, so Back pops one level. An unmatched name,
     * including "", begins a transaction that is never committed, so nothing changes. Nothing is
     * committed once the activity is finishing, since a late server callback may call this.
     */
    private void openFrag (String fragmentToOpen) {
        FragmentManager fragmentManager = getSupportFragmentManager ();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
        Log.i (TAG, "openFrag: fragmentToOpen " + fragmentToOpen);
        if (!isFinishing ()) {
            switch (fragmentToOpen) {
                case "profile_main":
                    fragmentTransaction.add (R.id.profile_frag_container
                            , ProfileMainFragment.newInstance (), "profile_main_fragment");
                    fragmentTransaction.addToBackStack ("profile_main_fragment").commit ();
                    break;
                case "edit_profile_fragment":
                    // The reference is kept so the date picker, swipe and avatar callbacks can
                    // reach this fragment.
                    editProfileFragment = EditProfileFragment.newInstance ();
                    fragmentTransaction.replace (R.id.profile_frag_container, editProfileFragment, "edit_profile_fragment")
                            .addToBackStack ("edit_profile_fragment").commit ();
                    break;
                case "contact_rights_fragment":
                    fragmentTransaction.replace (R.id.profile_frag_container, ContactRightsFragment.newInstance ()
                            , "contact_rights_fragment").addToBackStack ("contact_rights_fragment").commit ();
                    break;
                case "change_password_fragment":
                    fragmentTransaction.replace (R.id.profile_frag_container, ChangePasswordFragment.newInstance ()
                            , "change_password_fragment").addToBackStack ("change_password_fragment").commit ();
                    break;
                case "transactions_fragment":
                    fragmentTransaction.replace (R.id.profile_frag_container, TransactionsFragment.newInstance ()
                            , "transactions_fragment").addToBackStack ("transactions_fragment").commit ();
                    break;
                case "my_vehicles_fragment":
                    myVehiclesFragment = MyVehiclesFragment.newInstance ("from_profile");
                    fragmentTransaction.replace (R.id.profile_frag_container, myVehiclesFragment
                            , "my_vehicles_fragment").addToBackStack ("my_vehicles_fragment").commit ();
                    break;
                case "address_list_fragment":
                    fragmentTransaction.replace (R.id.profile_frag_container, AddressListFragment.newInstanceA (
                            "profile_main_fragment"), "address_list_fragment")
                            .addToBackStack ("address_list_fragment").commit ();
                    break;
                case "add_change_vehicle_fragment":
                    fragmentTransaction.replace (R.id.profile_frag_container, AddChangeVehicleFragment
                            .newInstance ("add_profile"), "add_change_vehicle_fragment")
                            .addToBackStack ("add_change_vehicle_fragment").commit ();
                    break;
                case "change_vehicle_fragment":
                    // Fills the form from the fields stored by addVehicleListener, which must run
                    // first. It reuses the add form's tag, so both variants are found under one
                    // name.
                    fragmentTransaction.replace (R.id.profile_frag_container, AddChangeVehicleFragment.newInstanceB (
                            carID, plate, typeId, brand, model, vehicleBrandModelId), "add_change_vehicle_fragment")
                            .addToBackStack ("add_change_vehicle_fragment").commit ();
                    break;
            }
        }
    }

    /**
     * The payment cards screen is opened outside openFrag, with the same replace-and-back-stack
     * pattern and its own tag.
     */
    private void openPaymentFrag () {
        PaymentCardsFragment paymentCardsFragment = PaymentCardsFragment.newInstanceB ();
        FragmentManager fragmentManager = getSupportFragmentManager ();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
        fragmentTransaction.replace (R.id.profile_frag_container, paymentCardsFragment, "payment_cards_fragment");
        fragmentTransaction.addToBackStack ("payment_cards_fragment").commit ();
    }

    /**
     * READ_EXTERNAL_STORAGE exists from API 16 (JELLY_BEAN), so older devices are asked only for
     * the camera and write permissions. The settings shortcut is turned off, and a denial just
     * ends in the listener's snackbar.
     */
    private void checkPermissions () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TedPermission.with (this)
                    .setPermissionListener (permissionlistener)
                    .setGotoSettingButton (false)
                    .setPermissions (Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check ();
        } else {
            TedPermission.with (this)
                    .setPermissionListener (permissionlistener)
                    .setGotoSettingButton (false)
                    .setPermissions (Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check ();
        }
    }

    /**
     * Same API split as checkPermissions, but without the camera permission, and it leads to the
     * album picker.
     */
    private void checkLibraryChoicePermissions () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TedPermission.with (this)
                    .setPermissionListener (chooseFromLibraryListener)
                    .setGotoSettingButton (false)
                    .setPermissions (Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check ();
        } else {
            TedPermission.with (this)
                    .setPermissionListener (chooseFromLibraryListener)
                    .setGotoSettingButton (false)
                    .setPermissions (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check ();
        }
    }

    /**
     * The orientation listener is started before the camera opens, and onActivityResult stops it.
     * Nothing launches if no app handles ACTION_IMAGE_CAPTURE. The temp file only decides whether
     * to continue, because the camera is told to write into a newly inserted MediaStore row, kept
     * in imageUri for the result.
     */
    private void dispatchTakePictureIntent () {
        orientationEventListener.enable ();
        Intent takePictureIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity (getPackageManager ()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile ();
            } catch (IOException ex) {
                Log.d (TAG, "DispatchTakePictureIntent error " + ex.getLocalizedMessage ());
            }
            if (photoFile != null) {
                ContentValues contentValues = new ContentValues ();
                contentValues.put (MediaStore.Images.Media.TITLE, "MyPicture");
                contentValues.put (MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis ());
                imageUri = getContentResolver ().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                takePictureIntent.putExtra (MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult (takePictureIntent, REQUEST_TAKE_PHOTO);
            } else {
                Log.d (TAG, "DispatchTakePictureIntent photoFile is null ");
            }
        }
    }

    /**
     * Buckets by range: 316 to 359 and up to 45 give 90, 46 to 135 give 180, 136 to 225 give 270,
     * and 226 to 315 give 0. For example, 100 gives 180, and -1 (unknown) falls into the first
     * bucket, giving 90.
     */
    private int normalize (int degrees) {
        int rangeDegree;
        // maps an orientation in degrees to one of 0, 90, 180 or 270
        if (degrees > 315 || degrees <= 45) {
            rangeDegree = 90;
        } else if (degrees > 45 && degrees <= 135) {
            rangeDegree = 180;
        } else if (degrees > 135 && degrees <= 225) {
            rangeDegree = 270;
        } else if (degrees > 225 && degrees <= 315) {
            rangeDegree = 0;
        } else {
            throw new RuntimeException ("unexpected issue");
        }
        return rangeDegree;
    }

    /**
     * Rotates clockwise by orientationAngle with filtering on, which swaps width and height for 90
     * and 270. For example, 4000x3000 at 90 gives 3000x4000. The original bitmap is left as it is.
     */
    private Bitmap generateRotatedBitmap (Bitmap originalBitmap) {
        // create new matrix object
        Matrix matrixSave = new Matrix ();
        // post rotate by the detected orientation angle
        matrixSave.postRotate (orientationAngle);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap (originalBitmap, 0, 0, originalBitmap.getWidth (),
                originalBitmap.getHeight (), matrixSave, true);
    }

    /**
     * Locale.US keeps the timestamp digits in ASCII. createTempFile adds random digits between the
     * prefix and ".jpg", so names never clash. If getExternalFilesDir returns null, Java falls
     * back to the default temp directory.
     */
    private File createImageFile () throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat ("yyyyMMdd_HHmmss", Locale.US).format (new Date ());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir (Environment.DIRECTORY_PICTURES);
        return File.createTempFile (imageFileName, ".jpg", storageDir);
    }

    /**
     * Handles the profile menu rows and photo options of views that use this activity as their
     * click listener. The album and camera rows go through permission checks first, and logout
     * asks for confirmation.
     */
    @Override
    public void onClick (View view) {
        FragmentManager fragmentManager = getSupportFragmentManager ();
        fragmentManager.beginTransaction ();
        switch (view.getId ()) {
            case R.id.rl_profile_info:
                openFrag ("edit_profile_fragment");
                break;
            case R.id.rl_my_vehicles:
                openFrag ("my_vehicles_fragment");
                break;
            case R.id.rl_payment_cards:
                openPaymentFrag ();
                break;
            case R.id.rl_my_addresses:
                openFrag ("address_list_fragment");
                break;
            case R.id.rl_contact_rights:
                openFrag ("contact_rights_fragment");
                break;
            case R.id.rl_change_password:
                openFrag ("change_password_fragment");
                break;
            case R.id.rl_transactions:
                openFrag ("transactions_fragment");
                break;
            case R.id.rl_log_out:
                logOut ();
                break;
            case R.id.rl_saved_album:
                checkLibraryChoicePermissions ();
                break;
            case R.id.rl_phone_camera:
                checkPermissions ();
                break;
        }
    }

    /**
     * Builds the date without zero padding, so month 3 and day 7 end in "-3-7". It is passed on
     * only if the edit screen has been opened.
     */
    @Override
    public void datePickerValue (int year, int month, int day) {
        if (editProfileFragment != null) {
            String date = year + "-" + month + "-" + day;
            editProfileFragment.datePickerResult (date);
        }
    }

    /**
     * Called after the edit screen has saved new values into preferences, so the static fields
     * match them again.
     */
    @Override
    public void userInfoUpdatedNotifyAct () {
        Log.i (TAG, "userInfoUpdatedNotifyAct: ");
        getUserInfoFromSharedPrefs ();
    }

    /**
     * Only a "swipe_down" result, in any letter case, is forwarded to the edit screen's photo
     * options.
     */
    @Override
    public void onSwipeDownListener (String result) {
        if (result != null) {
            if (result.equalsIgnoreCase ("swipe_down")) {
                if (editProfileFragment != null) {
                    editProfileFragment.onRlPhotoOptionsSwipeDown ();
                }
            }
        }
    }

    @Override
    public void onVehicleAddedListener () {

    }

    /**
     * Stores every vehicle value first, because openFrag reads them for the change form. "add"
     * opens an empty form, and any other value opens the change form filled from these fields.
     */
    @Override
    public void addVehicleListener (String addOrChange, Integer vehicleBrandModelId, Integer typeId,
                                    String brand, String model, String plate, Integer carId) {
        this.addOrChange = addOrChange;
        this.vehicleBrandModelId = vehicleBrandModelId;
        this.typeId = typeId;
        this.brand = brand;
        this.model = model;
        this.plate = plate;
        this.carID = carId;
        if (addOrChange.equals ("add"))
            openFrag ("add_change_vehicle_fragment");
        else openFrag ("change_vehicle_fragment");
    }

    /**
     * Opened on top of the card list and placed on the back stack, so Back returns to the list.
     */
    @Override
    public void addPaymentCard () {
        AddPaymentCardFragment addPaymentCardFrag = AddPaymentCardFragment.newInstance ();
        FragmentManager fragmentManager = getSupportFragmentManager ();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
        fragmentTransaction.replace (R.id.profile_frag_container, addPaymentCardFrag
                , "add_payment_card_fragment");
        fragmentTransaction.addToBackStack ("add_payment_card_fragment").commit ();
    }

    @Override
    public void onBackPressed () {
        // Replace in openFrag removes profile_main_fragment from the container, and popping
        // restores it. Once it is visible again, Back finishes the activity instead of popping, so
        // the container is never left empty. The same applies with one entry or none left (the
        // first fragment, whichever open_frag named).
        if (getSupportFragmentManager ().getBackStackEntryCount () <= 1
                || (getSupportFragmentManager ().findFragmentByTag ("profile_main_fragment") != null
                && getSupportFragmentManager ().findFragmentByTag ("profile_main_fragment").isVisible ())) {
            finish ();
            // Plays no animation for the screen being revealed and a left-to-right slide for this
            // one.
            overridePendingTransition (R.anim.no_anim, R.anim.left_to_right);
        } else {
            // Pops the top back stack entry, showing the screen below it.
            super.onBackPressed ();
        }
    }

    /**
     * Only accelerometer and magnetometer events are used, and the TYPE_ORIENTATION events return
     * early. The values are cloned because the event's array can be reused by the system.
     * getRotationMatrix fails while either reading is missing or the gravity vector is too weak,
     * and then the last pitch and roll are kept.
     */
    @Override
    public void onSensorChanged (SensorEvent event) {
        switch (event.sensor.getType ()) {
            case Sensor.TYPE_ACCELEROMETER:
                mAccelerometerData = event.values.clone ();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagnetometerData = event.values.clone ();
                break;
            default:
                return;
        }
        float[] rotationMatrix = new float[9];
        boolean rotationOK = SensorManager.getRotationMatrix (rotationMatrix,
                null, mAccelerometerData, mMagnetometerData);
        float[] orientationValues = new float[3];
        if (rotationOK) {
            // Fills azimuth, pitch and roll in radians, in that index order.
            SensorManager.getOrientation (rotationMatrix, orientationValues);
            azimuth = orientationValues[0];
            pitch = orientationValues[1];
            roll = orientationValues[2];
        }
    }

    @Override
    public void onAccuracyChanged (Sensor sensor, int accuracy) {

    }

    /**
     * Shows the tapped transaction's details in a dialog instead of a back stack screen.
     */
    @Override
    public void onTransactionClick (UserTransactionProfile transactionProfile) {
        FragmentManager fragmentManager = getSupportFragmentManager ();
        TransactionProfileDialogFragment transactionProfileDialogFragment = TransactionProfileDialogFragment
                .newInstance (transactionProfile);
        transactionProfileDialogFragment.show (fragmentManager, "transaction_dialog_fragment");
    }

    /**
     * Same snackbar as showSnackBar, anchored to the content root, for calls made from inside this
     * class.
     */
    private void showLocalSnackBar (String message) {
        SnackbarUtil.showSnackbar (findViewById (android.R.id.content), message);
    }

    /**
     * Used by fragments through SnackBarNotificationsActIF.
     */
    @Override
    public void showSnackBar (String message) {
        SnackbarUtil.showSnackbar (findViewById (android.R.id.content), message);
    }

    /**
     * Shown after a 401. Both the confirm button and cancelling the dialog (Back or tapping
     * outside) end in apiLogOut.
     */
    private void forcedLogOut () {
        new MaterialDialog.Builder (ProfileActivity.this)
                .title (R.string.login_required)
                .content (R.string.login_again)
                .positiveText (getString (R.string.confirm_text))
                .negativeText (getString (R.string.cancel))
                .positiveColor (ContextCompat.getColor (ProfileActivity.this
                        , R.color.heavy_grey))
                .onPositive (new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog
                            , @NonNull DialogAction which) {
                        apiLogOut ();
                        dialog.dismiss ();
                    }
                })
                .cancelListener (new DialogInterface.OnCancelListener () {
                    @Override
                    public void onCancel (DialogInterface dialog) {
                        apiLogOut ();
                        dialog.dismiss ();
                    }
                })
                .show ();
    }

    /**
     * A confirmation step before apiLogOut. The negative button only closes the dialog.
     */
    private void logOut () {
        new MaterialDialog.Builder (ProfileActivity.this)
                .title (getString (R.string.areusure))
                .content (getString (R.string.wtlo))
                .positiveText (getString (R.string.confirm_text))
                .negativeText (getString (R.string.cancel))
                .positiveColor (ContextCompat.getColor (ProfileActivity.this
                        , R.color.heavy_grey))
                .negativeColor (ContextCompat.getColor (ProfileActivity.this
                        , R.color.dim_gray))
                .onPositive (new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog
                            , @NonNull DialogAction which) {
                        apiLogOut ();
                        dialog.dismiss ();
                    }
                })
                .onNegative (new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog
                            , @NonNull DialogAction which) {
                        dialog.dismiss ();
                    }
                })
                .show ();
    }

    /**
     * Shows the progress bar and sends the logout request. processLogOut runs on success, on an
     * error response and on a network failure, so the local session is always cleared while the
     * screen is active. Server errors are only logged.
     */
    private void apiLogOut () {
        circleProgressBar.setVisibility (View.VISIBLE);
        NewApiDELETE apiInterface = RetrofitGenerator.getRetrofit ().create (NewApiDELETE.class);
        Call<JsonObject> call = apiInterface.logOut (App.getXAppToken (), xDeviceID, HEADER, HEADER
                , loginToken);
        call.enqueue (new Callback<JsonObject> () {
            @Override
            public void onResponse (Call<JsonObject> call, Response<JsonObject> response) {
                if (!isActivityActive ()) return;
                circleProgressBar.setVisibility (View.INVISIBLE);
                if (!response.isSuccessful ()) {
                    Log.e (TAG, "apiLogOut, onResponse: response unsuccessful");
                    try {
                        //noinspection ConstantConditions
                        JSONObject jsonObj = new JSONObject (response.errorBody ().string ());
                        String message = jsonObj.getString ("message");
                        Log.e (TAG, "apiLogOut, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance ().log ("apiLogOut, onResponse: unsuccessful: " + message);
                    } catch (JSONException e) {
                        Log.e (TAG, "apiLogOut, onResponse: JSONExc: " + e.getMessage ());
                        FirebaseCrashlytics.getInstance ().log ("apiLogOut, onResponse: unsuccessful: " + "JSONExc");
                    } catch (IOException e) {
                        Log.e (TAG, "apiLogOut, onResponse: IOExc: " + e.getMessage ());
                        FirebaseCrashlytics.getInstance ().log ("apiLogOut, onResponse: unsuccessful: " + "IOExc");
                    }
                }
                processLogOut ();
            }

            @Override
            public void onFailure (Call<JsonObject> call, Throwable t) {
                Log.e (TAG, "apiLogOut, onFailure: " + t.getMessage ());
                if (!isActivityActive ()) return;
                FirebaseCrashlytics.getInstance ().log ("apiLogOut, onFailure " + t.getMessage ());
                circleProgressBar.setVisibility (View.INVISIBLE);
                processLogOut ();
            }
        });
    }

    /**
     * Clears the stored cards, email, birth date, token and avatar, resets user_id to "-5" and
     * sets first_call_profile_act back to true. It then starts RegisterNewActivity with NEW_TASK
     * and CLEAR_TASK, which empties the task so Back cannot return to the profile.
     */
    private void processLogOut () {
        SharedPreferences sharedPreferences = getSharedPreferences ("com.elin", Context.MODE_PRIVATE);
        sharedPreferences.edit ().putString ("cards_json", "").apply ();
        sharedPreferences.edit ().putString ("cards_stored", "0").apply ();
        sharedPreferences.edit ().putString ("user_id", "-5").apply ();
        sharedPreferences.edit ().putString ("user_email", "").apply ();
        sharedPreferences.edit ().putString ("user_birth_date", "").apply ();
        sharedPreferences.edit ().putString ("login_token", "").apply ();
        sharedPreferences.edit ().putBoolean ("first_call_profile_act", true).apply ();
        sharedPreferences.edit ().putString ("user_avatar", "").apply ();
        Intent intent = new Intent (this, RegisterNewActivity.class);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity (intent);
        finish ();
    }

    /**
     * Used by every network callback before it touches views.
     */
    private boolean isActivityActive () {
        return !isDestroyed () && !isFinishing ();
    }

    /**
     * The loop only logs primary addresses. isFirstAddress is true only for an empty list, which
     * tells the add screen that this will be the user's first address.
     */
    @Override
    public void openAddAddress (ArrayList<UserAddressNew> addressesList) {
        for (UserAddressNew userAddress : addressesList) {
            if (userAddress.getIsPrimary ()) {
                Log.i (TAG, "openAddAddress: ");
            }
        }
        boolean isFirstAddress = addressesList.isEmpty ();
        Intent intent = new Intent (this, AddAddressActivity.class);
        intent.putExtra ("isFirstAddress", isFirstAddress);
        startActivity (intent);
    }

    /**
     * Opens the add screen with no extras.
     */
    @Override
    public void openAddAddress () {
        startActivity (new Intent (this,AddAddressActivity.class));
    }

    /**
     * Marks the request with from "profile_edit" and passes the address itself, which putExtra
     * accepts as a Parcelable or Serializable.
     */
    @Override
    public void openEditAddress (UserAddress userAddress) {
        Intent intent = new Intent (this, AddAddressActivity.class);
        intent.putExtra ("from", "profile_edit");
        intent.putExtra ("user_address", userAddress);
        startActivity (intent);
    }
}
