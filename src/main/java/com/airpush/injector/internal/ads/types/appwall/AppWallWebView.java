/*
 * A WebView for app wall pages that turns page events into calls on an AppWallViewEventsListener.
 * The first finished page reports onLoaded, load errors report onError, and a script call to
 * Appwall.closewin() reports onClose. A non-empty navigation URL goes to the listener as a
 * UrlAction instead of loading in the view. setListener must be called before any page loads or
 * script runs, since every callback uses the listener without a null check.
 */
package com.airpush.injector.internal.ads.types.appwall;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.actions.OnAdClickAction;
import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.skeleton.IAirPushAdView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppWallWebView extends WebView implements IAirPushAdView {

  /**
   * Makes onLoaded fire once: compareAndSet flips it on the first finished page, so later
   * finishes, such as redirects or reloads, are ignored.
   */
  private AtomicBoolean alreadyLoaded = new AtomicBoolean(false);
  private AppWallViewEventsListener listener;

  public interface AppWallViewEventsListener {
    void onLoaded();
    void onError();
    void onClose();
    void onAction(OnAdClickAction onAdClickAction);
  }

  public AppWallWebView(@NonNull Context context) {
    super(context);

    // Exposed to page scripts under the name Appwall; only methods marked @JavascriptInterface can
    // be called from JavaScript.
    this.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void triggerEvent(String s) {
      }

      @JavascriptInterface
      public void closewin() {
        listener.onClose();
      }
    }, "Appwall");

    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new WebViewClient() {
                              @Override
                              public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                if (alreadyLoaded.compareAndSet(false, true)) {
                                  listener.onLoaded();
                                }
                              }

                              @Override
                              public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                listener.onError();
                              }

                              @Override
                              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true cancels the WebView's own navigation; a null or
                                // empty URL returns false and the WebView handles it itself.
                                if (url != null && !url.isEmpty()) {
                                  listener.onAction(new UrlAction(url));
                                  return true;
                                } else {
                                  return false;
                                }
                              }
                            }

    );

    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);
    this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.setLayoutParams(new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    ));

    setWebSettings();
  }

  public void setListener(@NonNull AppWallViewEventsListener listener) {
    this.listener = listener;
  }

  private void setWebSettings() {
    // JavaScript must be on for the Appwall bridge; file and content access are off, and the
    // file-URL flags, available from API 16, are set behind the version check.
    this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    this.getSettings().setJavaScriptEnabled(true);
    this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    this.getSettings().setAllowFileAccess(false);
    this.getSettings().setAllowContentAccess(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
      this.getSettings().setAllowFileAccessFromFileURLs(false);
      this.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }
  }

  @Override
  public void destroy() {
    // Stops any load in progress before the view is torn down.
    stopLoading();
    super.destroy();
  }
}
