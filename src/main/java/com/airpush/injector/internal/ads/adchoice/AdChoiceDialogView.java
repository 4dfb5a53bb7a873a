/*
 * Builds a full-screen white view that shows a page in a WebView between a dark header with a
 * title and a dark footer holding a Close button, and reports link taps and closing to a listener.
 * A progress bar sits centered until the page first finishes; only then is the WebView added, laid
 * out below the header and above the footer through their generated ids. Links never load inside
 * the view: each non-empty URL is handed to onOpenBrowser. Close calls onClose, then stops and
 * destroys the WebView.
 */
package com.airpush.injector.internal.ads.adchoice;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airpush.injector.internal.common.utils.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdChoiceDialogView extends RelativeLayout {

    /**
     * Page loaded into the WebView as soon as the WebView is built.
     */
    public final static String ADCHOICE_DEFALT_URL = "http://cdn.sampleads.example/ap/index.html";

    /**
     * Called from the WebView client and the Close button without a check, so it must be non-null.
     */
    private AdChoiceDialodEventsListener listener;

    /**
     * Assigned once genWebView returns; the load callback and the Close button read this field,
     * and both run after construction.
     */
    private WebView webView;

    public AdChoiceDialogView(final Context context, AdChoiceDialodEventsListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);

        LinearLayout header = genHeader(context);
        LinearLayout buttonFrame = genButtonFrame(context);
        ProgressBar progressBar = new ProgressBar(context);

        // 40 dp square, centered.
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(AdUtils.dpToPxRounded(context, 40), AdUtils.dpToPxRounded(context, 40));
        progressBarParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressBarParams);

        // The WebView is added last, once loaded, so it is drawn over the progress bar.
        addView(progressBar);
        addView(header);
        addView(buttonFrame);

        // The header and footer ids are passed so the WebView's layout rules can refer to them;
        // the Runnable adds the WebView to this layout when the first page finishes.
        webView = genWebView(context, buttonFrame.getId(), header.getId(), new Runnable() {
            @Override
            public void run() {
                addView(webView);
            }
        });

    }

    private LinearLayout genHeader(final Context context) {
        LinearLayout header = new LinearLayout(context);
        // An id is needed because the WebView is positioned below this view by id.
        header.setId(AdUtils.generateViewId());

        // 50 dp tall, pinned to the top.
        RelativeLayout.LayoutParams headerLoayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPxRounded(context, 50));
        headerLoayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        header.setLayoutParams(headerLoayoutParams);
        header.setBackgroundColor(Color.DKGRAY);

        TextView headerTitle = new TextView(context);

        LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerTitleParams.gravity = Gravity.CENTER;
        headerTitle.setLayoutParams(headerTitleParams);
        headerTitle.setText("Interest-Based Advertising by Sample Ads");

        // The one-argument setTextAppearance exists from API 23 on; older versions need the
        // Context form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerTitle.setTextAppearance(android.R.style.TextAppearance_DialogWindowTitle);
        } else {
            headerTitle.setTextAppearance(context, android.R.style.TextAppearance_DialogWindowTitle);
        }
        headerTitle.setTextColor(Color.parseColor("#FFFFFF"));
        headerTitle.setGravity(Gravity.CENTER);
        header.addView(headerTitle);

        return header;
    }

    private LinearLayout genButtonFrame(final Context context) {

        LinearLayout buttonFrame = new LinearLayout(context);
        // Id used by the WebView's ABOVE rule.
        buttonFrame.setId(AdUtils.generateViewId());
        buttonFrame.setBackgroundColor(Color.DKGRAY);
        RelativeLayout.LayoutParams buttonFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonFrameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonFrame.setLayoutParams(buttonFrameParams);
        buttonFrame.addView(genCloseButton(context));
        return buttonFrame;
    }

    private WebView genWebView(final Context context, int buttonFrameId, int headerId, final Runnable onLoadedListener) {
        // onPageFinished can be called more than once for one load; this flag lets the WebView be
        // added only once, since adding a view that already has a parent throws.
        final AtomicBoolean isAlreadyLoaded = new AtomicBoolean(false);
        final WebView webView = new WebView(context);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }// software rendering on KitKat

        // The MATCH_PARENT height is bounded by the ABOVE and BELOW rules to the space between
        // header and footer.
        LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.ABOVE, buttonFrameId);
        webViewParams.addRule(RelativeLayout.BELOW, headerId);
        webView.setLayoutParams(webViewParams);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // File and content access are turned off; the two file-URL settings exist only from Jelly
        // Bean on, hence the version check.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && !url.isEmpty()) {
                    listener.onOpenBrowser(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if (isAlreadyLoaded.compareAndSet(false, true)) {
                    onLoadedListener.run();
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Loading starts here, inside the constructor; the page finishes asynchronously, after the
        // webView field has been assigned.
        webView.loadUrl(ADCHOICE_DEFALT_URL);

        return webView;
    }

    private Button genCloseButton(final Context context) {
        Button closeMessageBtn = new Button(context);
        closeMessageBtn.setAllCaps(false);
        // Fills the footer width less 30 dp on each side, with 10 dp above and below.
        LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int marginSide = AdUtils.dpToPxRounded(context, 30);
        int marginTop = AdUtils.dpToPxRounded(context, 10);
        closeBtnParams.setMargins(marginSide, marginTop, marginSide, marginTop);
        closeMessageBtn.setLayoutParams(closeBtnParams);
        closeMessageBtn.setText("Close");
        closeMessageBtn.setTextColor(Color.WHITE);
        closeMessageBtn.setBackgroundColor(Color.parseColor("#00A2DB"));
        closeMessageBtn.setTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            closeMessageBtn.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            closeMessageBtn.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }

        closeMessageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told first, then the WebView is stopped and destroyed, so the
                // WebView is unusable after Close.
                listener.onClose();
                if (webView != null) {
                    webView.stopLoading();
                    webView.destroy();
                }
            }
        });
        return closeMessageBtn;
    }

    /**
     * Host side of the view: onClose when Close is tapped, onOpenBrowser with each non-empty URL
     * the page tries to open.
     */
    public interface AdChoiceDialodEventsListener {
        void onClose();

        void onOpenBrowser(String url);
    }
}
