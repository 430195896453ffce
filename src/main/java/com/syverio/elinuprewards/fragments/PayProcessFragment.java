/*
 * Renders a payment page, passed in as an HTML string, in a WebView and checks the loaded page for
 * a success marker. newInstance stores the HTML in the arguments, onCreate reads it back, and
 * onViewCreated runs it through Jsoup, base64-encodes it and loads it. After each page finishes,
 * CustomWebViewClient runs a script that hands the whole document to LoadingInterface. When the
 * document contains value="success", LoadingInterface sets two flags in the "com.elin"
 * preferences. The host activity must implement PayProcessFragmentInterface, which the close icon
 * calls; fragmentActive limits the dialog and the preference writes to while the fragment is
 * resumed.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.R;

import im.delight.android.webview.AdvancedWebView;

import org.jsoup.Jsoup;

public class PayProcessFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "TEST.PayProcessFrag";
    /**
     * Argument key under which newInstance stores the HTML and onCreate reads it.
     */
    public static final String HTML = "html";

    private String htmlContent;
    private AdvancedWebView webView;
    private ImageView ivClose;
    /**
     * Created once, on the main looper, by startErrorHandler; onPause removes its pending
     * callbacks.
     */
    private Handler errorHandler;
    private PayProcessFragmentInterface payProcessFragmentInterface;
    /**
     * Read by showMessageAndCloseWebView and, through isFragmentActive, by the JavaScript bridge.
     */
    private boolean fragmentActive = true;

    public PayProcessFragment() {
        // Required empty public constructor
    }


    public static PayProcessFragment newInstance(String html) {
        PayProcessFragment fragment = new PayProcessFragment();
        Bundle args = new Bundle();
        args.putString(HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments htmlContent stays null.
        if (getArguments() != null) {
            htmlContent = getArguments().getString(HTML);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_process, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        webView = view.findViewById(R.id.wv_pay);
        ivClose = view.findViewById(R.id.iv_close);

        payProcessFragmentInterface = (PayProcessFragmentInterface) getActivity();
        ivClose.setOnClickListener(this);

        // Remote debugging of the WebView contents is switched on only in debuggable builds.
        if ((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the scripts injected in onPageFinished to run and reach
        // the bridge.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);

        // Exposes LoadingInterface to page scripts as window.HTMLOUT; the name must match the
        // script in onPageFinished.
        webView.addJavascriptInterface(new LoadingInterface(), "HTMLOUT");

        webView.setWebViewClient(new CustomWebViewClient());

        // Jsoup re-serialises the markup as a complete document, and base64 keeps loadData from
        // treating characters such as '#' or '%' as URL syntax.
        String base64String = Base64.encodeToString(Jsoup.parse(htmlContent).html().getBytes(), Base64.DEFAULT);
        webView.loadData(base64String, "text/html; charset=UTF-8", "base64");
    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending timeout so it can't fire while the fragment is paused.
        removeHandlers();
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroyView so its resources are released
            // while the view still exists.
            webView.destroy();
        }
        super.onDestroyView();
        fragmentActive = false;
    }

    private void removeHandlers() {
        if(errorHandler != null) {
            errorHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startErrorHandler() {
        // Only the first call schedules anything, since errorHandler stays set afterwards; the
        // callback fires after 20000 ms, i.e. 20 seconds.
        if(errorHandler == null) {
            errorHandler = new Handler(Looper.getMainLooper());
            errorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMessageAndCloseWebView();
                }
            }, 20000);
        }
    }

    private void showMessageAndCloseWebView() {
        // Skipped when not resumed, so no dialog opens over a paused fragment.
        if (fragmentActive) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.server_error))
                    .setContentText(getString(R.string.server_error_body))
                    .setConfirmText(getString(R.string.confirm_text))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });

            // Cancelling with back or an outside tap leaves the screen the same way as confirming.
            sweetAlertDialog.setOnCancelListener(dialog -> {
                sweetAlertDialog.dismiss();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
            sweetAlertDialog.setCancelable(true);

            sweetAlertDialog.show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                payProcessFragmentInterface.closePaymentScreen();
                break;
        }
    }

    /**
     * WebView calls this bridge's methods on its own background thread, not the main thread.
     */
    final class LoadingInterface {
        @JavascriptInterface
        public void outputHTML(String htmlData) {
            // Success is a plain substring test for value="success" anywhere in the markup, such
            // as an input with that value; null input counts as no success.
            boolean napospa_success = (htmlData != null) ? htmlData.contains("value=\"success\"") : false;


            Context context = getActivity();
            if (napospa_success && isFragmentActive() && context != null) {
                SharedPreferences proprietarysharedPreferences = context.getSharedPreferences("com.elin", Context.MODE_PRIVATE);
                // Two separate edits, each applied asynchronously, set reset_shop_screen to true
                // and use_saved_basket_list to false.
                proprietarysharedPreferences.edit().putBoolean("reset_shop_screen", true).apply();
                proprietarysharedPreferences.edit().putBoolean("use_saved_basket_list", false).apply();
            }
        }
    }

    class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.loadUrl(
                    "javascript:var html = document.getElementsByTagName('html')[0].innerHTML;" +
                            "window.INTERFACE.outputSchedule(html);");

            // Runs on every page finish, including pages reached by navigation inside the WebView,
            // so each page is checked; innerHTML is wrapped back in html tags.
            view.loadUrl("javascript:window.HTMLOUT.outputHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; the page is left as it is and no dialog is raised.
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "onReceivedError: error " + error.getErrorCode() + " " + error.getDescription());
            } else {
                Log.d(TAG, "onReceivedError: error received ");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError: descr: " + description);
        }

    }

    private boolean isFragmentActive() {
        // Needs both an attached activity and the resumed state.
        return (getActivity() != null) && fragmentActive;
    }


    /**
     * Implemented by the host activity to close the payment screen when the close icon is tapped.
     */
    public interface PayProcessFragmentInterface {
        void closePaymentScreen();
    }
}
