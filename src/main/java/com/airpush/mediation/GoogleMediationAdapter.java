/*
 * Bridges Google Mobile Ads custom-event requests to the AirPush SDK for both banner and
 * interstitial ads. Each request reads apiKey and appId from the server JSON, initializes AirPush
 * the first time or switches its credentials after that, then has an ad creator load a creative. A
 * banner is handed to Google at once as an empty container and filled later on the main thread. An
 * interstitial only stores the loaded creative, so showInterstitial must follow a successful
 * requestInterstitialAd; ctx, creative and interstitialListener carry that state, and each request
 * overwrites them.
 */
package com.airpush.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.airpush.AirPush;
import com.airpush.injector.internal.InlineBannerAdCreator;
import com.airpush.injector.internal.InterstitialAdCreator;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.activity.BaseActivityController;
import com.airpush.injector.internal.ads.types.mraid.MraidCreative;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.airpush.injector.internal.common.AirPushView;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.parser.Delay;
import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.skeleton.AdLoader;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMediationAdapter implements CustomEventInterstitial,
		CustomEventBanner {

	/**
	 * Context from the latest request of either kind; showInterstitial starts the activity with
	 * it.
	 */
	private Context ctx;
	/**
	 * Set only when an interstitial load succeeds, then handed to the activity controller in
	 * showInterstitial.
	 */
	private MraidCreative creative;
	private CustomEventInterstitialListener interstitialListener;

	@Override
	public void requestBannerAd(final Context ctx, final CustomEventBannerListener customEventBannerListener,
			String json, AdSize size, MediationAdRequest request, Bundle bundle) {
		this.ctx = ctx;
		String apiKey;
		String appId;
		try {
			// For example, {"apiKey":"k","appId":"a"} gives apiKey k and appId a; other keys are
			// ignored.
			JSONObject jsonObject = new JSONObject(json);
			apiKey = getApiKeyFromJson(jsonObject);
			appId = getAppIdFromJson(jsonObject);
		} catch (JSONException e) {
			Logger.logPublicMessage("Wrong Airpush request params: " + json);
			// Malformed JSON or a missing apiKey or appId ends the request as failed.
			customEventBannerListener.onAdFailedToLoad(0);
			return;
		}
		// Only the first request initializes the SDK; later requests may carry different keys and
		// reuse the existing instance.
		if (!AirPush.isInited()) {
			AirPush.init(ctx, apiKey, appId);
		} else {
			// changeCredentials is not public, so it is called reflectively
			try {
				Method m = AirPush.class.getDeclaredMethod("changeCredentials",
						new Class[] { String.class, String.class });
				m.setAccessible(true);
				m.invoke(null, new Object[] { apiKey, appId });
			} catch (Exception e) {
				// A failed reflective call is only logged, and loading goes ahead anyway.
				Logger.logCriticalError(e);
			}
		}
		
		// AdSize height and width are passed to the creator in that order.
		final InlineBannerAdCreator adCreator = new InlineBannerAdCreator(ctx, size.getHeight(), size.getWidth());
		adCreator.loadCreative(new AdLoader.IAdLoaderListener() {
			
			@Override
			public void onDelay(Delay delay) {
				
			}
			
			@Override
			public void onCreative(final ICreative creative) {
				// The container is reported to Google before any creative is drawn into it.
				final AirPushViewContainer container = new AirPushView(ctx);
				customEventBannerListener.onAdLoaded(container);
    			// Rendering is posted to the main looper, so it runs on the UI thread whatever
    			// thread delivered the creative.
    			new Handler(Looper.getMainLooper()).post(new Runnable() {
    				
    				@Override
    				public void run() {
    					adCreator.showInContainer(container, creative, new IAirPushViewEventsListener() {
							
							@Override
							public boolean onFullyLoaded() {
								return true;
							}
							
							@Override
							public void onError(Exception e) {
								// A rendering error is reported as a load failure with code 0, the
								// same code as the other failure paths.
								customEventBannerListener.onAdFailedToLoad(0);								
							}
							
							@Override
							public void onClose() {
								customEventBannerListener.onAdClosed();
							}
							
							@Override
							public void onClick() {
								// A click is reported both as a click and as leaving the app.
								customEventBannerListener.onAdClicked();
								customEventBannerListener.onAdLeftApplication();
							}
						});
    					// Opened fires as soon as showInContainer returns, not from a view event.
    					customEventBannerListener.onAdOpened();
    				}
    			});
			}
			
			@Override
			public void onError(Exception e) {
				customEventBannerListener.onAdFailedToLoad(0);
			}
		});
	}

	/**
	 * The adapter holds no resources of its own, so the lifecycle hooks do nothing.
	 */
	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void requestInterstitialAd(final Context ctx,
			CustomEventInterstitialListener listener, String json,
			MediationAdRequest request, Bundle bundle) {
		this.ctx = ctx;
		// Kept in a field because the loader and activity callbacks use it later.
		this.interstitialListener = listener;
		String apiKey;
		String appId;
		try {
			JSONObject jsonObject = new JSONObject(json);
			apiKey = getApiKeyFromJson(jsonObject);
			appId = getAppIdFromJson(jsonObject);
		} catch (JSONException e) {
			Logger.logPublicMessage("Wrong Airpush request params: " + json);
			// As in the banner path, a parameter error ends the request as failed.
			listener.onAdFailedToLoad(0);
			return;
		}
		if (!AirPush.isInited()) {
			AirPush.init(this.ctx, apiKey, appId);
		} else {
			// changeCredentials is not public, so it is called reflectively
			try {
				Method m = AirPush.class.getDeclaredMethod("changeCredentials",
						new Class[] { String.class, String.class });
				m.setAccessible(true);
				m.invoke(null, new Object[] { apiKey, appId });
			} catch (Exception e) {
				Logger.logCriticalError(e);
			}
		}
		// Unlike the banner creator, the interstitial creator takes no size.
		InterstitialAdCreator adCreator = new InterstitialAdCreator(ctx);
		adCreator.loadCreative(new AdLoader.IAdLoaderListener() {

			@Override
			public void onError(Exception e) {
				interstitialListener.onAdFailedToLoad(0);
			}

			@Override
			public void onDelay(Delay delay) {
				
			}

			@Override
			public void onCreative(ICreative creative) {
				// The cast assumes the interstitial creator yields an MraidCreative; any other
				// type throws ClassCastException here.
				GoogleMediationAdapter.this.creative = (MraidCreative) creative;
				interstitialListener.onAdLoaded();
			}
		});
	}
	
	@Override
	public void showInterstitial() {
		// arg1 carries the event code sent back from the interstitial activity
		Handler.Callback callback = new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Event codes with no case here are ignored.
				switch (msg.arg1) {
				case BaseActivityController.CLICK_EVENT:
					interstitialListener.onAdClicked();
					interstitialListener.onAdLeftApplication();
					break;
				case BaseActivityController.CLOSE_EVENT:
					interstitialListener.onAdClosed();
					break;
				case BaseActivityController.ERROR_EVENT:
					interstitialListener.onAdFailedToLoad(0);
					break;
				case BaseActivityController.SHOW_EVENT:
					interstitialListener.onAdOpened();
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well, which for a
				// plain Handler does nothing.
				return false;
			}
		};
		// Bound to the main looper, so every listener callback below runs on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		InterstitialActivityController controller = new InterstitialActivityController(creative);
		// The Messenger lets the activity send event codes back to this handler.
		AirPushActivity.start(ctx, controller, new Messenger(handler));
	}
	
	/**
	 * getString throws JSONException when the key is absent, which the request methods treat as a
	 * failed load.
	 */
	private String getApiKeyFromJson(JSONObject json) throws JSONException {
		return json.getString("apiKey");
	}
	
	private String getAppIdFromJson(JSONObject json) throws JSONException {
		return json.getString("appId");
	}
	
}
