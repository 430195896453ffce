/*
 * Shows the signed-in user's profile menu: a list of rows whose clicks all go to the host
 * activity, the user's name, phone and birth date read from static fields on ProfileActivity, and
 * an avatar loaded either from a URL through Glide or from a bundled drawable. The addresses row
 * is hidden when SharedPrefsUtil reports orders as not allowed. onCreateView looks up every view,
 * so initListeners, setUserInfo and setupProfilePicture, which run from onViewCreated, can rely on
 * those fields being set. onResume calls setUserInfo again, so details changed on another screen
 * show up when the user comes back.
 */
package com.syverio.elinuprewards.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.activities.ProfileActivity;
import com.syverio.elinuprewards.utils.SharedPrefsUtil;
import com.syverio.elinuprewards.utils.StringCheck;

public class ProfileMainFragment extends Fragment
{

  public static final String TAG = "TEST.ProfileMainFrag";

  // UI elements
  private ImageButton btnBack;
  private ImageView civProfileImage;
  private RelativeLayout rlProfileInfo;
  private RelativeLayout rlContactRights;
  private RelativeLayout rlPaymentCards;
  private RelativeLayout rlMyVehicles;
  private RelativeLayout rlMyAddresses;
  private RelativeLayout rlTransactions;
  private RelativeLayout rlChangePassword;
  private RelativeLayout rlLogOut;
  private TextView tvFullName;
  private TextView tvPhone;
  private TextView tvBirthDate;

  private volatile boolean fragmentActive = true;

  public ProfileMainFragment() {
    // Required empty public constructor
  }

  public static ProfileMainFragment newInstance() {
    ProfileMainFragment fragment = new ProfileMainFragment();
    Bundle args = new Bundle();

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_profile_main, container, false);

    btnBack = view.findViewById(R.id.btn_go_back);
    rlProfileInfo = view.findViewById(R.id.rl_profile_info);
    rlContactRights = view.findViewById(R.id.rl_contact_rights);
    rlPaymentCards = view.findViewById(R.id.rl_payment_cards);
    rlMyVehicles = view.findViewById(R.id.rl_my_vehicles);
    rlMyAddresses = view.findViewById(R.id.rl_my_addresses);
    rlTransactions = view.findViewById(R.id.rl_transactions);
    rlChangePassword = view.findViewById(R.id.rl_change_password);
    rlLogOut = view.findViewById(R.id.rl_log_out);
    civProfileImage = view.findViewById(R.id.profile_icon_drawer);
    tvFullName = view.findViewById(R.id.tv_full_name);
    tvPhone = view.findViewById(R.id.tv_phone);
    tvBirthDate = view.findViewById(R.id.tv_birth_date);

    // Each row casts the host activity to View.OnClickListener, so the activity must implement
    // that interface or these casts throw ClassCastException; the activity then receives the
    // clicked row view.
    rlProfileInfo.setOnClickListener((View.OnClickListener) getActivity());
    rlContactRights.setOnClickListener((View.OnClickListener) getActivity());
    rlPaymentCards.setOnClickListener((View.OnClickListener) getActivity());
    rlMyVehicles.setOnClickListener((View.OnClickListener) getActivity());
    rlMyAddresses.setOnClickListener((View.OnClickListener) getActivity());
    rlTransactions.setOnClickListener((View.OnClickListener) getActivity());
    rlChangePassword.setOnClickListener((View.OnClickListener) getActivity());
    rlLogOut.setOnClickListener((View.OnClickListener) getActivity());

    // GONE also removes the row from the layout, so no empty gap is left.
    int addressesMode = View.VISIBLE;
    boolean ordersAllowed = SharedPrefsUtil.getOrdersAllowed(getActivity().
            getApplicationContext());
    if(!ordersAllowed){
      addressesMode = View.GONE;
    }
    // set addresses relative layout visibility
    rlMyAddresses.setVisibility(addressesMode);

    return view;
  }

  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    Log.d(TAG, "onViewCreated: ");
    initListeners();
    setUserInfo();
    setupProfilePicture();

    TextView tvBuildVer = view.findViewById(R.id.tv_build_ver);
    // The {x} placeholder in the build_version_x string is replaced by a fixed literal, so the
    // shown text does not come from the installed package's version.
    String versionText = getString(R.string.build_version_x)
            .replace("{x}", "2.1.1");
    tvBuildVer.setText(versionText);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // This also runs on the first resume, right after onViewCreated has already filled the same
    // fields.
    setUserInfo();
  }

  /**
   * Each text view is filled and shown only when its value is non-empty and is not the text "null"
   * in any letter case; the name also rejects "-1". A value that fails the check leaves its view
   * untouched, so a view made visible by an earlier call stays visible with its old text.
   */
  private void setUserInfo()
  {
    String userFullName = ProfileActivity.userFullName;
    String userPhone = ProfileActivity.userPhone;
    String userBirthDate = ProfileActivity.userBirthDate;

    if(!TextUtils.isEmpty(userFullName) &&
            !userFullName.equalsIgnoreCase("null") &&
            !userFullName.equals("-1")){
      tvFullName.setText(userFullName);
      tvFullName.setVisibility(View.VISIBLE);
    }

    if(!TextUtils.isEmpty(userPhone) &&
            !userPhone.equalsIgnoreCase("null")){
      tvPhone.setText(userPhone);
      tvPhone.setVisibility(View.VISIBLE);
    }

    if(!TextUtils.isEmpty(userBirthDate) &&
            !userBirthDate.equalsIgnoreCase("null")){
      tvBirthDate.setText(userBirthDate);
      tvBirthDate.setVisibility(View.VISIBLE);
    }
  }

  private void initListeners()
  {
    // Back is handed to the activity's own back handling; the null check makes the click do
    // nothing once the fragment is detached.
    btnBack.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if(getActivity() != null){
          // activity not nullified, handle back press
          getActivity().onBackPressed();
        }
      }
    });
  }
  /**
   * A non-empty avatar URL is loaded with Glide, otherwise loadUserAvatar picks a bundled
   * drawable. When a URL is set but the activity is gone or finishing, nothing is loaded and the
   * view keeps whatever image it already has.
   */
  private void setupProfilePicture()
  {

    String urlAvatar = ProfileActivity.userAvatar;
    if (!StringCheck.isEmptyOrNull(urlAvatar))
    {
      // user has avatar

      if (getActivity() != null && !getActivity().isFinishing())
      {
        // activity not nullified

        // set signature (with current date and time for display of the latest version after updating
        // the profile picture - important!)
        Glide.with(getActivity())
                .load(urlAvatar)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(civProfileImage);
      }
    }
    else
    {
      // user doesn't have own avatar

      // profile picture by default (male or female icon)
      loadUserAvatar();
    }
  }
  private void loadUserAvatar(){
    Log.d(TAG, "loadUserAvatar: user sex: "+ProfileActivity.userSex);
    // The comparison ignores case, so "Female" or "FEMALE" also pick the girl image; a value that
    // matches neither "female" nor "other" falls through to the boy image.
    if(StringCheck.equalsIgnoreCase(ProfileActivity.userSex, "female")){
      civProfileImage.setImageResource(R.drawable.girl);
    }else if(StringCheck.equalsIgnoreCase(ProfileActivity.userSex, "other")){
      civProfileImage.setImageResource(R.drawable.gen_other);
    }else{
      civProfileImage.setImageResource(R.drawable.boy);
    }
  }
}
