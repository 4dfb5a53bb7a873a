/*
 * Builds and drives an inline VAST video ad view: it plays the creative's video, shows a
 * play/pause button, a time-left label and an optional skip button, and reports playback
 * milestones to a listener. The constructor computes the quartile marks, wires the video, touch,
 * completion and button listeners, and starts playback. A periodic update() call then refreshes
 * the countdown texts and sends each quartile event once. The listener set through
 * setVastEventsListener is used by every callback and by update() with no null check, so it must
 * be set before playback events arrive.
 */
package com.airpush.injector.internal.ads.types.vast.nativ;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.types.vast.VastController;
import com.airpush.injector.internal.ads.types.vast.VastCreative;
import com.airpush.injector.internal.ads.types.vast.VastViewBase;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.common.utils.TimeUtils;

public class VastNativeView extends VastViewBase {
	private View playButton;
	private APVideoView videoView;

	/**
	 * Quartile marks in the same unit as duration; each is set to Long.MAX_VALUE once its event
	 * has been sent.
	 */
	private long firstQuartile;
	private long secondQuartile;
	private long thirdQuartile;

	/**
	 * When true, update() shows a countdown on the skip button and enables it once playback
	 * reaches skipableOffset.
	 */
	private boolean isSkipable;
	private long skipableOffset;
	/**
	 * Kept here as well as passed to the base class, because the callbacks and update() in this
	 * class call it directly.
	 */
	private VastController.VastViewEventsListener vastEventsListener;

	public VastNativeView(Context context, final VastCreative creative) {
		super(context, creative);

		duration = creative.getDuration(); // prepare video controller state
		// Multiplying before dividing keeps the fraction, for example a duration of 30000 gives
		// marks of 7500, 15000 and 22500, where dividing first by 100 would lose precision on
		// values that are not multiples of 100.
		firstQuartile = (duration * 25) / 100;
		secondQuartile = (duration * 50) / 100;
		thirdQuartile = (duration * 75) / 100;

		isSkipable = creative.isSkipable();
		skipableOffset = creative.getSkipableOffset();

		// video view
		videoView = generateVideoView();
		addView(videoView);
		// A delivery type of 0 plays the downloaded local copy; any other value streams from the
		// web URL.
		if (creative.getVideoParams().getVideoDeliveryType() == 0){
			videoView.setVideoURI(Uri.parse(creative
					.getDownloadedVideoLocalUri()));
		}
		else{
			videoView.setVideoURI(Uri.parse(creative
					.getVideoWebUrl()));
		}
		videoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					// Returning true marks the error as handled, so the media player does not show
					// its own error dialog or call the completion listener; the listener ends the ad.
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						vastEventsListener.onError();
						return true;
					}
				});
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch-down on the video is consumed, even when there is no click-through,
				// so later events of that gesture also come to this listener; the click event is
				// only reported when a non-empty click-through URL exists.
				if (v == videoView && event.getAction() == MotionEvent.ACTION_DOWN) {
					String clickThrouh = creative.getVideoClickThrough();
					if(clickThrouh != null && !clickThrouh.isEmpty()){
						vastEventsListener.onEvent("click", 1);
						vastEventsListener.onVideoClick();
					}
					return true;
				}
				return false;
			}
		});

		// Natural completion reports the "complete" event before ending, unlike the skip path,
		// which only ends.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				vastEventsListener.onEvent("complete", 1);
				vastEventsListener.onVideoEnded();
			}
		});

		// play pause button
		playButton = generatePlayButton();
		addView(playButton);

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does not pause or resume directly; it asks the listener, choosing by
				// the current playing or buffering state.
				if (videoView.isPlayingOrBuffering()) {
					vastEventsListener.onPause();
				} else {
					vastEventsListener.onResume();
				}
			}
		});

		// skipButton comes from the base class and may be null, so the click handler is only
		// attached when it exists.
		if (skipButton != null)
			skipButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Playback is stopped before the listener is told the video has ended, so no
					// completion or quartile event follows a skip.
					skip();
					vastEventsListener.onVideoEnded();
				}
			});

		afterChildInited();
		// Runs after playButton exists, because resume() sets that button's background.
		resume();           // start videoView
	}

	public void setVastEventsListener(VastController.VastViewEventsListener vastEventsListener) {
		this.vastEventsListener = vastEventsListener;
		// Also registers the listener with the base class.
		super.setVastBaseEventsListener(vastEventsListener);
	}

	@Override
	public void resume(){
		// Keeps the display awake only while playing; pause() clears it.
		videoView.setKeepScreenOn(true);
		videoView.start();
		
		BitmapDrawable drawable = new BitmapDrawable(AdUtils.bitmapFromBase64("iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABLRJREFUeNrsXT1M20AUdkLVIRmgQ1iQogSVhSwsycJAVEZmsrRdOzR7pZaFpa1EFxY6V2q7wMyEqMJAh2ROFqoSIcGSAWVIli691z6pVuqfs30+X+zvk04eIPx8333vvTvb7ywLALKMnKl/WLm8WhKXihhVvhb4WvT56ESMoRhTvl7T9ebm5wgC+BPeEKMmxroE0UFBwgzE6IvRNUWQnCGkN3l26wS5o5O0GLmEiKdZviNG3RAD9sQ4FUL0Uy2AIJ5mekuMkqGph5xwLITopEoAnvFtg4l3EuJIhyNyMRNfYuJrc1ol9lmI0dwJIMinULObknL9RIhwPBcC8Kx/lUBVo6NqOlDthgXF5FNVsyfGcgoXrUtULi8uProdj+/vjBOAQ84LMR6meOeA/rdNIUJOiNA3RgBBfpvr+qygJkRYFiL0Es0BgvgiVzl1K5vocZU00e4AJn9/jktMFVgRY0O44btww68wPyAf4Ze3U1jphEGFudDnAI75m+D+nxPC5oSFEOS3MpZwpZ0QpjpaCEh+nUtNwL06GgZZJ+QDkF+KEusyhDZzpTwJ0/ZCEfz6oshcqQtBHPeRdANsW8jmg7wE+WSnXXAaGLsyoUgmBCHuR1srhReA72TVwGP4qog5DO0AzP6YXfDAY/Y3LY33cLe3n5TevX+75fU9V1c/Rs+ePr/w+p4vXz9vra099vy737zeuzg//6brUZQScel2o9/LAS1MXmVoBQpBHLdK4E2pC2pBHIC9HvXYkRKAa9c6+FKOutO6wMkBDXAVGxoyAjTBU2xoegpgeyYfiAeV2TCUR/hJNgzNCoBtBw3bE14CrIOf2LHuKADHJtxwiR9Fex6wOwDJV2MydhKgCl60oQoHGOiAAnjRhgIcYKADUAFprITc1gGAZkAACAABAAgAAQAIAAEmoEMbJk4CDMGLNgydBJiCF22YwgEGOuAavGjDNRxgmgO4Dw4qIQ0VkL3n0Ow6YAB+YsfAayHWBz+xo+8lQBf8xI6uqwAcm5CMY0y+sz3nnPaCOuApNvzHbd7PIkB84cdRALZID1wpR8+p5aXbdvQp+FIOR04dBeCeySNwpgwjtz7UXjdkjsGbMrhy6dm2slxe/WjhfWEVs/+l2xf9bkkegb/I8OTQUwCOW9ieiLDt4HcGQT6qgkA07nxblo3H91Nqv2XhBb6goDMHfNdTUo+l8OEFQ3AqjaHsgQ9Bngs6sHDDRgYT5koK0o1bORTdWuie6IdDMfuvlAvAItwhH/jG/bMgHwjcO5p6YVKjaguvNM2iI8j/FPRDobqnU5dwIQK9arkC3v+AdjoPw3wwysO5R6iM/lY8UdZKoU/QoBMj6OQIdkFWnUB1/ocoR5goOUeMD3RoZjDmR94lUHKKEueELFVHJ2ESbmwC2KojiocbVnrPEptwnX+m6gcqPUmP1wmX7ISlFCbb/SCLLG05wCUv4DDPJAVgEXCcbZIC2ITAgc5JCmATgkpVHGmelAAzjqBeyqa0SKYF1amOGW+EADM5osGLuEoCVQ3N9G6cMd5oAVzEIHdQa0fV/Yuohh9wYk2UdCMFcBGEXFHla4GvRQmiaXZP+UovxA1NIRwAADt+CzAAlSd1faAJQAYAAAAASUVORK5CYII="));
		// Swaps the button image to the one decoded from the embedded string, matching the playing
		// state.
		AdUtils.setBackgroundCompat(playButton, drawable );
	}

	@Override
	public void pause(){
		videoView.setKeepScreenOn(false);
		videoView.pause();
		
        BitmapDrawable drawable = new BitmapDrawable(AdUtils.bitmapFromBase64("iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABi5JREFUeNrsXU1sE0cUXjfkEPsAGLkHoqYOaS621FxqS00jYRU4lFxIquZYeqpUzBXaXlqrQGkDBaTGSBiJQEsLgopwSZsqpfKJSnEP+OC9mNQuUnKxZPDBzoFL50VjabvZf6/nb+eTRisFLG++b9773kx23yiKhESQEWL1xkZGDsTQJY7GKL6G8TVi89E2GnU0Ovhag+uzZ/80pAD2hKfRSKKRcEC0W4AwKhoVNNZYESTECOkZPLtJAqKjSFuMECXiYZZPo5FiJABLaCwjISpCC4CIh5k+h0aMUeuBSLiHhCgKJQCe8VmGiTcSIk8iIkJ9Jj6GiU9yWiVWsBAN7gRA5EOq+UCQcv0+EuEeFwLgWX+aQlVDomqa9zsaQj6Tn8IpJ6KIiTZOSSXmBBAs5RBLSSGfyM/ixVSQUEQi5KkKgIiP4JSTUoKJEk5JbeICYPJzApqtF3POeRXhlR6+OCvJ30Ycc0EuAgKa8/viCQMeq51pyffOSNi9e2+o1Xpe6ZsAuM7/WHJtiiQSoY5E2PQ9BeEV7gWBF1l+LtZOOV0xuzHh05J8R4hgrvxLQTjvvyO5dYw9Tv0g5IB8SD1XJaeecMIuFTlJQVnJY09rJe8egP+SlZQ8eq+KMIeeI0DO/j5HwYDF7M/I1a4/VREy5AYy5LrbCJiT3PmGOVcRoHluhwgK169NRqPRgXK5/ELgKFBRFDScRgDRvZ5wODx4IvvJW7+t/Hp0ZvbYfkFFmHYUAbjuJ7rfM/v+bHzfvmhkaGhocGpq6rVMJhNrtVqdWq3WEUiAYRQFRRQFHbsISNO+0/HxN2Jfnz938PKVS6mxsTGRtj/STlIQM5XP5OTbr/985/Z7Z8+dmUAeMSiAABlLATTP5DOFI0cOjz9Y+uXoZ59/muBcgDjm2DQC0qzeOfjDzMyxBBj18eMfxjkWIW0lAPPbDtHo3jBUTCgiDh869G6MQwGSVgJwE+LDw8N7wKhv//TjQc6MOmEoAM5N3FUcUDGBUUPFxIlRR7Q+oI0AnvPqdsXUNWoOhIgbCTDKe43XNWoQgnGjHhUuAvRCdLc2GDVqwwgIK4IBKqauUTMmRFjoCOBga8MwAoR/5KS7tcGAUUfM1gGBQNeoWdjaCKQALG1tBFYA/dYGLaMOvAB6o4Y/j5I0aimADhMTb+4Hoz55MjtO4vt2Scr/j62trZcrK79XFxbyVSkAYSwtPVQL165Xm83mS1LfqRWgrQT08fPHj//6d+H7vLq+vt4m9JVtIwHqSsCeA61WnzYWbyyqjx79SbphU91IgE5QiG82n3cuXrhYokD8Dq71ESD0C9dgsIs3bpZv3fqhTvlWDCOgJnplQ9pgLVAziwAhDfbMV2efMEK8eQTAqzQjIweEqYTAYL/8Ivc3wcrGcQWkfW1Jvw5QefeBjY2NF/mFq2WKBmsH1WohVuFVAKhs7t65qzJgsHaoWAmwhsZHPBrsN+e/VTm55TVTAbAPwAyK8/CbrK7+Ub303WWVMYO1NF/9a6tGe0FF1qOAwtaBXyjqf7DLJESYFIDi1kFf0o+hADgNlVgyYzDYQqHwZOnBw02FX5SM3po3245eZkEAhrYO/MCy0Q8NBYCeySgKQK0YLeIZ2zroFQ2zPtRWf5CBvpjE35Tn2GAVGy4VVwJAC3fcpoZIFDC8deDH7C+a/aNluxr8wnau33cITyEISHwXOas2+E76BYEAsmOKx20HRL7lBHbyWEpe8ugZttzZtiyDN7uh/ZaMAte476TLupuuidAxMS55dQTY8znl5D+6eTJuXtE8TiFhijbmyhEcN27FqWhDkd0T7XAFzf6q7wJgETalH9jm/VU3H3DdOxp6YSIRXpV+sAPQvPum2w/1cn4AdIdNSd63ATud814+2Mvj6VDj1iX32xx4XivJI0x6nPkKrSNMdELIQ3xoCoBFkMdY0RQAiyAPcqMpABZBHmVIUwBBUxI/h3kaRIM8zpaWABoh5IHONAXQCAGlqjzSnJYAuoiYZmgBB1XNMokZz4QAOo9I40Uc6aoJqhqY6Wv9zPFMC2AiBkRHog9rCajhVWysVElnUgATQSAqRvE1jK8RB0TD7O7gK7wQV2eFcAkJCS3+E2AAGeKcWte/qogAAAAASUVORK5CYII="));
        AdUtils.setBackgroundCompat(playButton, drawable );
	}

	@Override
	public void update(){
		try{
			// Positions and duration are in milliseconds here, since the texts below divide by
			// 1000.
			long currentPosition = videoView.getCurrentPosition();
			// Once the position reaches duration, nothing in the view is updated any more.
			if (currentPosition < duration) { // update time

				if (isSkipable && currentPosition < skipableOffset) {
					// Integer division truncates, for example an offset of 5000 at position 1200
					// leaves 3800 ms and shows "Skip in 3s".
					long different = skipableOffset - currentPosition;
					skipButton.setText("Skip in " + different / 1000 + "s");
				}

				// Whole seconds left, for example (30000 − 12000) / 1000 = 18.
				long timeToEnd = (duration - currentPosition) / 1000;
				progressTextView.setText(TimeUtils.longTimeToString(timeToEnd));

				// Re-run on every later update, so the button stays enabled and labelled once the
				// offset is passed.
				if (isSkipable)
					if (skipableOffset <= currentPosition) {
						skipButton.setEnabled(true);
						skipButton.setText("Skip Ad ");
						skipButton.setClickable(true);
					}
				
				// Each quartile event fires once, on the first update whose position has reached
				// or passed its precomputed millisecond value (the mark is then moved out of
				// reach); each check is independent, so a single update can send more than one event.
				if (firstQuartile <= currentPosition) {
					vastEventsListener.onEvent("firstQuartile", 1);
					firstQuartile = Long.MAX_VALUE;
				}
				if (secondQuartile <= currentPosition) {
					vastEventsListener.onEvent("midpoint", 1);
					secondQuartile = Long.MAX_VALUE;
				}
				if (thirdQuartile <= currentPosition) {
					vastEventsListener.onEvent("thirdQuartile", 1);
					thirdQuartile = Long.MAX_VALUE;
				}

			}
		}catch(Exception e)
		{
			
		}

	}
	
	@Override
	public void showEndcard(){
		// The volume and skip controls are hidden before the base class shows its end card.
		volumeButton.setVisibility(View.GONE);
		if(skipButton != null)
			skipButton.setVisibility(View.GONE);

		super.showEndcard();
	}
	
	@Override
	protected RelativeLayout.LayoutParams getProgressTextViewParams(){
		RelativeLayout.LayoutParams progressTextViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the time label just right of the play button, so playButton must already exist
		// with its generated id when this is called.
		progressTextViewLP.addRule(RelativeLayout.RIGHT_OF, playButton.getId());
		progressTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Margins scale with dp, for example dp = 2 gives a 10 px left and a 4 px bottom margin.
		progressTextViewLP.leftMargin = (int) (5 * dp);
		progressTextViewLP.bottomMargin = (int) (2 * dp);
		
		return progressTextViewLP;	
	}
	
	@Override
	public void destroy(){
		// Each resource is null-checked, so destroy can run on a partly built view.
		if (contentBar != null) {
			contentBar.stopLoading();
			contentBar.destroy();
		}

		if (videoView != null) {
			// Playback is stopped before the base class tears down the rest.
			videoView.stopPlayback();
			videoView.destroyDrawingCache();
		}
		super.destroy();
	}

	private APVideoView generateVideoView() {
		APVideoView videoview = new APVideoView(getContext());
		// Both z-order flags are set so the video surface is drawn above the rest of the window.
		videoview.setZOrderOnTop(true);
		videoview.setZOrderMediaOverlay(true);
		videoview.setKeepScreenOn(true);
		// A generated id lets other views be laid out relative to the video.
		videoview.setId(AdUtils.generateViewId());

		RelativeLayout.LayoutParams videoviewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoviewLp.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		videoviewLp.setMargins(0, 0, 0, 0);

		videoview.setPadding(0, 0, 0, 0);

		videoview.setLayoutParams(videoviewLp);
		return videoview;
	}

	private void skip() {
		try {
			// Any exception from stopping playback is discarded, so the skip handler always goes
			// on to notify the listener.
			videoView.stopPlayback();
		} catch (Exception e) {
		}
	}

	/**
	 * generate play button
	 * 
	 */
	private ImageButton generatePlayButton() {
		// A square button of buttosSize, anchored bottom-left with 5 dp left and 1 dp bottom
		// margins.
		ImageButton button = new ImageButton(getContext());
		button.setId(AdUtils.generateViewId());

		RelativeLayout.LayoutParams playButtonlLp = new RelativeLayout.LayoutParams(
				buttosSize, buttosSize);
		playButtonlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		playButtonlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		playButtonlLp.leftMargin = (int) (5 * dp);
		playButtonlLp.bottomMargin = (int) (1 * dp);

		button.setPadding(0, 0, 0, 0);

		button.setLayoutParams(playButtonlLp);

		// The initial image is decoded from the embedded string; resume() and pause() replace it
		// later.
		BitmapDrawable drawable = new BitmapDrawable(AdUtils.bitmapFromBase64("iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABi5JREFUeNrsXU1sE0cUXjfkEPsAGLkHoqYOaS621FxqS00jYRU4lFxIquZYeqpUzBXaXlqrQGkDBaTGSBiJQEsLgopwSZsqpfKJSnEP+OC9mNQuUnKxZPDBzoFL50VjabvZf6/nb+eTRisFLG++b9773kx23yiKhESQEWL1xkZGDsTQJY7GKL6G8TVi89E2GnU0Ovhag+uzZ/80pAD2hKfRSKKRcEC0W4AwKhoVNNZYESTECOkZPLtJAqKjSFuMECXiYZZPo5FiJABLaCwjISpCC4CIh5k+h0aMUeuBSLiHhCgKJQCe8VmGiTcSIk8iIkJ9Jj6GiU9yWiVWsBAN7gRA5EOq+UCQcv0+EuEeFwLgWX+aQlVDomqa9zsaQj6Tn8IpJ6KIiTZOSSXmBBAs5RBLSSGfyM/ixVSQUEQi5KkKgIiP4JSTUoKJEk5JbeICYPJzApqtF3POeRXhlR6+OCvJ30Ycc0EuAgKa8/viCQMeq51pyffOSNi9e2+o1Xpe6ZsAuM7/WHJtiiQSoY5E2PQ9BeEV7gWBF1l+LtZOOV0xuzHh05J8R4hgrvxLQTjvvyO5dYw9Tv0g5IB8SD1XJaeecMIuFTlJQVnJY09rJe8egP+SlZQ8eq+KMIeeI0DO/j5HwYDF7M/I1a4/VREy5AYy5LrbCJiT3PmGOVcRoHluhwgK169NRqPRgXK5/ELgKFBRFDScRgDRvZ5wODx4IvvJW7+t/Hp0ZvbYfkFFmHYUAbjuJ7rfM/v+bHzfvmhkaGhocGpq6rVMJhNrtVqdWq3WEUiAYRQFRRQFHbsISNO+0/HxN2Jfnz938PKVS6mxsTGRtj/STlIQM5XP5OTbr/985/Z7Z8+dmUAeMSiAABlLATTP5DOFI0cOjz9Y+uXoZ59/muBcgDjm2DQC0qzeOfjDzMyxBBj18eMfxjkWIW0lAPPbDtHo3jBUTCgiDh869G6MQwGSVgJwE+LDw8N7wKhv//TjQc6MOmEoAM5N3FUcUDGBUUPFxIlRR7Q+oI0AnvPqdsXUNWoOhIgbCTDKe43XNWoQgnGjHhUuAvRCdLc2GDVqwwgIK4IBKqauUTMmRFjoCOBga8MwAoR/5KS7tcGAUUfM1gGBQNeoWdjaCKQALG1tBFYA/dYGLaMOvAB6o4Y/j5I0aimADhMTb+4Hoz55MjtO4vt2Scr/j62trZcrK79XFxbyVSkAYSwtPVQL165Xm83mS1LfqRWgrQT08fPHj//6d+H7vLq+vt4m9JVtIwHqSsCeA61WnzYWbyyqjx79SbphU91IgE5QiG82n3cuXrhYokD8Dq71ESD0C9dgsIs3bpZv3fqhTvlWDCOgJnplQ9pgLVAziwAhDfbMV2efMEK8eQTAqzQjIweEqYTAYL/8Ivc3wcrGcQWkfW1Jvw5QefeBjY2NF/mFq2WKBmsH1WohVuFVAKhs7t65qzJgsHaoWAmwhsZHPBrsN+e/VTm55TVTAbAPwAyK8/CbrK7+Ub303WWVMYO1NF/9a6tGe0FF1qOAwtaBXyjqf7DLJESYFIDi1kFf0o+hADgNlVgyYzDYQqHwZOnBw02FX5SM3po3245eZkEAhrYO/MCy0Q8NBYCeySgKQK0YLeIZ2zroFQ2zPtRWf5CBvpjE35Tn2GAVGy4VVwJAC3fcpoZIFDC8deDH7C+a/aNluxr8wnau33cITyEISHwXOas2+E76BYEAsmOKx20HRL7lBHbyWEpe8ugZttzZtiyDN7uh/ZaMAte476TLupuuidAxMS55dQTY8znl5D+6eTJuXtE8TiFhijbmyhEcN27FqWhDkd0T7XAFzf6q7wJgETalH9jm/VU3H3DdOxp6YSIRXpV+sAPQvPum2w/1cn4AdIdNSd63ATud814+2Mvj6VDj1iX32xx4XivJI0x6nPkKrSNMdELIQ3xoCoBFkMdY0RQAiyAPcqMpABZBHmVIUwBBUxI/h3kaRIM8zpaWABoh5IHONAXQCAGlqjzSnJYAuoiYZmgBB1XNMokZz4QAOo9I40Uc6aoJqhqY6Wv9zPFMC2AiBkRHog9rCajhVWysVElnUgATQSAqRvE1jK8RB0TD7O7gK7wQV2eFcAkJCS3+E2AAGeKcWte/qogAAAAASUVORK5CYII="));
		AdUtils.setBackgroundCompat(button, drawable );
		return button;
	}
	
	@Override
	public int getRemainVideoTime(){
		// Uses the player's own duration, not the creative's; for example 30000 − 12500 = 17500
		// ms, truncated to 17 seconds.
		int remainTime = videoView.getDuration() - videoView.getCurrentPosition();
		return remainTime / 1000;
	}
	
	@Override
	public int getVideoDuration(){
		// Returned in the player's milliseconds, unlike getRemainVideoTime, which returns seconds.
		return videoView.getDuration();
	}

}
