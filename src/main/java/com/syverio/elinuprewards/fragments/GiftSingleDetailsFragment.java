/*
 * Shows the details of one user gift. newInstance packs the gift and a fallback company name and
 * logo into the fragment arguments, onCreate unpacks them into fields, and onViewCreated finds the
 * views and then calls setupUI to fill them. The voucher code is drawn as a QR image when the
 * coupon's generator type is "qr" in any letter case, and as a CODE_128 barcode otherwise. The
 * business section shows the store's name, address and phone for store-created gifts, and only a
 * source line built from the company name otherwise.
 */
package com.syverio.elinuprewards.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.user_gift.UserGift;
import com.syverio.elinuprewards.utils.DeviceDimens;

import net.glxn.qrgen.android.QRCode;

public class GiftSingleDetailsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "TEST.GiftSingleDetFrag";

    private UserGift userGift;
    private String companyName;
    private String companyLogo;

    //UI
    private ImageButton ivGoBack;
    private ImageView ivBusinessImage, ivGiftWonImage, ivCodeGenerator;
    private TextView tvStatus, tvExpires, tvShowToCashier, tvCode, tvGiftTitle, tvGiftDesc, tvBusinessName, tvBusinessAddress, tvBusinessPhone;


    /**
     * The argument keys written here must match the ones onCreate reads back. umbrellaName and
     * umbrellaLogo are only used when the gift was not created by a store.
     */
    public static GiftSingleDetailsFragment newInstance(UserGift userGift, String umbrellaName, String umbrellaLogo) {
        GiftSingleDetailsFragment fragment = new GiftSingleDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("user_gift", userGift);
        args.putString("company_name", umbrellaName);
        args.putString("company_logo", umbrellaLogo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null, and setupUI then dereferences userGift
        // unchecked, so the fragment has to be built through newInstance.
        if (getArguments() != null) {
            userGift = getArguments().getParcelable("user_gift");
            companyName = getArguments().getString("company_name");
            companyLogo = getArguments().getString("company_logo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gift_single_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated: ");

        //init UI
        ivGoBack = view.findViewById(R.id.iv_back);
        ivCodeGenerator = view.findViewById(R.id.iv_code_generator);
        ivGiftWonImage = view.findViewById(R.id.iv_gift_image);
        ivBusinessImage = view.findViewById(R.id.iv_business);

        tvStatus = view.findViewById(R.id.tv_status);
        tvExpires = view.findViewById(R.id.tv_expires);
        tvShowToCashier = view.findViewById(R.id.tv_show_to_cashier);
        tvCode = view.findViewById(R.id.tv_code);
        tvGiftTitle = view.findViewById(R.id.tv_gift_title);
        tvGiftDesc = view.findViewById(R.id.tv_gift_description);
        tvBusinessName = view.findViewById(R.id.tv_business_name);
        tvBusinessAddress = view.findViewById(R.id.tv_business_address);
        tvBusinessPhone = view.findViewById(R.id.tv_business_phone);

        // Both calls use the view fields, so they must run after every findViewById above.
        initListeners();
        setupUI();

    }

    private void initListeners() {
        ivGoBack.setOnClickListener(this);
    }

    private void setupUI() {

        //locals
        boolean createdByStore = userGift.isCreated_by_store();
        String status = (userGift.getStatus() != null ? userGift.getStatus() : "");
        int expDays = userGift.getExpires_in_days();
        // Replaces the {x} placeholder in the string resource with the day count, so 5 days puts
        // "5" where {x} was.
        String strExpires = getString(R.string.expireinxd).replace("{x}", String.valueOf(expDays));
        String code = userGift.getVoucher();
        // A null generator type becomes "", which makes the "qr" test below fail, so the gift
        // falls through to the barcode branch. getCouponCreationType() itself is not null-checked.
        String generatorType = (userGift.getCouponCreationType().getGenerator_type() != null ? userGift.getCouponCreationType().getGenerator_type() : "");
        String giftImage = (userGift.getGiftObject().getImage() != null ? userGift.getGiftObject().getImage() : "");
        String giftTitle = (userGift.getGiftObject().getTitle() != null ? userGift.getGiftObject().getTitle() : "");
        String giftDesc = (userGift.getGiftObject().getDescription() != null ? userGift.getGiftObject().getDescription() : "");
        // Only businessAddress gets an initial value, so it stays "" for gifts not created by a
        // store.
        String businessName, businessLogo, businessAddress = "";
        // The phone is always read from the store object, but it is shown only when createdByStore
        // is true.
        String businessPhone = (userGift.getStoreObject().getPrimary_phone() != null ? userGift.getStoreObject().getPrimary_phone() : "");
        if (createdByStore) {
            businessName = (userGift.getStoreObject().getName() != null ? userGift.getStoreObject().getName() : "");
            businessLogo = (userGift.getStoreObject().getLogo() != null ? userGift.getStoreObject().getLogo() : "");
            if (userGift.getStoreObject().getAddress() != null) {
                businessAddress = userGift.getStoreObject().getAddress();
            }
        } else {
            // companyName must be non-null here, because String.replace throws on a null
            // replacement.
            businessName = (getString(R.string.redeem_umbrella_source).replace("{x}", companyName));
            businessLogo = companyLogo;
        }

        //Set data
        tvStatus.setText(status);
        tvExpires.setText(strExpires);
        // The cashier hint is only ever made visible here and never hidden, so for instant gifts
        // its visibility is whatever the layout declares.
        if (!userGift.isIs_instant()) {
            //show
            tvShowToCashier.setVisibility(View.VISIBLE);
        }
        tvCode.setText(code);
        if (generatorType.equalsIgnoreCase("qr")) {
            // The QR bitmap uses the library's default size. The image view is made visible only
            // when a bitmap comes back.
            Bitmap bmQR = QRCode.from(code).bitmap();
            if (bmQR != null) {
                ivCodeGenerator.setImageBitmap(bmQR);
                ivCodeGenerator.setVisibility(View.VISIBLE);
            }
        } else {
            //is type barcode
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            int w = DeviceDimens.dpToPx(330);
            int h = DeviceDimens.dpToPx(120);

            try {
                // The barcode is about 80% of 330dp wide and 65% of 120dp high. Dividing before
                // multiplying truncates: at 3x density, w=990 gives 990/5*4=792, and h=360 gives
                // 360/100*65=3*65=195, not 234.
                BitMatrix bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.CODE_128, w / 5 * 4, h / 100 * 65);
                Bitmap barcodeBitmap = new BarcodeEncoder().createBitmap(bitMatrix);
                // This branch never changes the image view's visibility, unlike the QR branch.
                if (barcodeBitmap != null) ivCodeGenerator.setImageBitmap(barcodeBitmap);
            } catch (WriterException e) {
                Log.e(TAG, "setCardDataView: Writer exc: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "setCardDataView: EXC: " + e.getMessage());

            }
        }

        //set gift image
        if (getActivity() != null) {
            Glide.with(getActivity())
                    .load(giftImage)
                    .into(ivGiftWonImage);

            //set store image
            Glide.with(getActivity())
                    .load(businessLogo)
                    .into(ivBusinessImage);
        }

        //set texts
        tvGiftTitle.setText(giftTitle);
        tvGiftDesc.setText(giftDesc);
        tvBusinessName.setText(businessName);
        tvBusinessAddress.setText(businessAddress);
        tvBusinessPhone.setText(businessPhone);
        // The name is shown in both cases, while address and phone are hidden for gifts whose
        // source is the company rather than the store.
        if (createdByStore) {
            //show all, store is creator
            tvBusinessName.setVisibility(View.VISIBLE);
            tvBusinessAddress.setVisibility(View.VISIBLE);
            tvBusinessPhone.setVisibility(View.VISIBLE);

        } else {
            //show only the source name, hide address and phone
            tvBusinessName.setVisibility(View.VISIBLE);
            tvBusinessAddress.setVisibility(View.GONE);
            tvBusinessPhone.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                // The back button hands navigation to the host activity's back handling instead of
                // popping the fragment directly.
                getActivity().onBackPressed();
                break;

        }

    }
}
