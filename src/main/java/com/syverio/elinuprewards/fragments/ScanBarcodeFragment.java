package com.syverio.elinuprewards.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans one barcode or QR code with the camera (zxing-android-embedded) and hands its text and
 * format to the host activity, which must implement ScanBarcodeFragIF. The host opens it on its
 * back stack over AddLoyaltyCardFragment, and the camera runs only while it is resumed.
 */
public class ScanBarcodeFragment extends Fragment implements BarcodeCallback {

    public static final String TAG = "TEST.ScanBarcodeFrag";

    /**
     * Format codes as the add-card code reads them (the Mobile Vision / ML Kit barcode format
     * values): 256 is a QR code, any other positive value a barcode. Only these formats are decoded.
     */
    private static final Map<BarcodeFormat, Integer> FORMAT_CODES = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMAT_CODES.put(BarcodeFormat.CODE_128, 1);
        FORMAT_CODES.put(BarcodeFormat.CODE_39, 2);
        FORMAT_CODES.put(BarcodeFormat.CODE_93, 4);
        FORMAT_CODES.put(BarcodeFormat.CODABAR, 8);
        FORMAT_CODES.put(BarcodeFormat.DATA_MATRIX, 16);
        FORMAT_CODES.put(BarcodeFormat.EAN_13, 32);
        FORMAT_CODES.put(BarcodeFormat.EAN_8, 64);
        FORMAT_CODES.put(BarcodeFormat.ITF, 128);
        FORMAT_CODES.put(BarcodeFormat.QR_CODE, 256);
        FORMAT_CODES.put(BarcodeFormat.UPC_A, 512);
        FORMAT_CODES.put(BarcodeFormat.UPC_E, 1024);
        FORMAT_CODES.put(BarcodeFormat.PDF_417, 2048);
        FORMAT_CODES.put(BarcodeFormat.AZTEC, 4096);
    }

    public interface ScanBarcodeFragIF {
        void onBarcodeProcessed(String ean, int reader);
    }

    private DecoratedBarcodeView barcodeView;
    private ScanBarcodeFragIF scanBarcodeFragIF;

    public ScanBarcodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_barcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // The host activity must implement the interface; the cast throws otherwise.
        scanBarcodeFragIF = (ScanBarcodeFragIF) getActivity();

        barcodeView = view.findViewById(R.id.barcode_scanner);
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(FORMAT_CODES.keySet()));
        barcodeView.decodeSingle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * Called on the main thread with the decoded code. The fragment first takes itself off the
     * back stack, so that AddLoyaltyCardFragment's view is back when the host passes the number on.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        Integer format = FORMAT_CODES.get(result.getBarcodeFormat());
        Log.d(TAG, "barcodeResult: " + text + ", format: " + result.getBarcodeFormat());

        // decodeSingle stops after one result, so an unusable one (or one that comes while the
        // fragment cannot leave the back stack) starts the next scan.
        if (StringCheck.isEmptyOrNull(text) || format == null || !isAdded() || isStateSaved()) {
            barcodeView.decodeSingle(this);
            return;
        }

        ScanBarcodeFragIF host = scanBarcodeFragIF;
        getParentFragmentManager().popBackStackImmediate();
        host.onBarcodeProcessed(text, format);
    }
}
