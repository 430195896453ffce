// Stand-in for im.delight.android.webview.AdvancedWebView (served by no registry here): a WebView
// that layouts can inflate. PayProcessFragment, its only caller, uses plain WebView methods
// (getSettings, addJavascriptInterface, setWebViewClient, loadData, loadUrl), so nothing is added.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
