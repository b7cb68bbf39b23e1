/*
 * Full-screen splash screen that plays a ten-frame logo animation, starts sound loading through
 * the SoundsManager singleton, and shows the loader's progress text. When loading finishes, it
 * opens the Piano activity. An ad banner is requested only while a network is connected or
 * connecting; otherwise the banner view is hidden. onDestroy cancels queued animation frames
 * before recycling the logo bitmaps, so no pending Runnable draws a recycled bitmap.
 */
package com.melnoria.perfectpiano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SplashActivity extends Activity implements SoundsManager.LoadSoundsListener {

	private final int ANIM_FRAMES = 10;

	/**
	 * Fraction of screen width used for both the width and the height of every logo frame, so
	 * frames are square. On a 1080-pixel-wide screen, each frame is 250 by 250 pixels.
	 */
	private final double LOGO_DIM_X = 0.232; // screen ratio

	private int screenWidth;
	private int screenHeight;

	private TextView infoTextView;
	private ImageView logo;
	private Bitmap[] logoBitmaps;
	private AdView mAdView;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread, and frame
	 * Runnables may touch views directly.
	 */
	private final Handler animHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ad_loader);
		infoTextView = (TextView) findViewById(R.id.info_text);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Must run after screenWidth and screenHeight are set, because every bitmap and layout
		// size is derived from them.
		showLogoAnimation();
		initPiano();
		mAdView = (AdView) findViewById(R.id.adView);

		if (isOnline()) {
			showbanner();
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}

	private void showbanner() {

		mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no active network.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;

		}

		return false;

	}

	private void showLogoAnimation() {
		loadLogos();
		setUpLayout();
		startLogoAnimation();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onLoadProgress(final String progressText) {
		infoTextView.setText(progressText);
	}

	@Override
	public void onFinishLoading() {
		Intent intent = new Intent(getBaseContext(), Piano.class);
		startActivity(intent);
	}

	private void initPiano() {
		SoundsManager.getInstance().loadSounds(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending frame posts are removed first; otherwise one could run after recycling and call
		// setImageBitmap with a recycled bitmap.
		animHandler.removeCallbacksAndMessages(null);
		clearLogoBitmaps();
		clearMemory((ViewGroup) findViewById(R.id.loader_root));
	}

	private void clearLogoBitmaps() {
		if (logoBitmaps != null) {
			for (Bitmap logoBitmap : logoBitmaps) {
				if (logoBitmap != null && !logoBitmap.isRecycled()) {
					logoBitmap.recycle();
				}
			}
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds to choose a power-of-two sample size;
	 * the second decodes and scales exactly to width by height. A width of 0 keeps the aspect
	 * ratio: a 500x1000 decode at height 250 gives scaleY 4, so the width is 125.
	 */
	private Bitmap getScaledBitmap(int bitmapId, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), bitmapId, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;

		Bitmap b = BitmapFactory.decodeResource(getResources(), bitmapId,
				options);
		double scaleY = (double) b.getHeight() / height;
		width = width == 0 ? (int) (b.getWidth() / scaleY) : width;
		return Bitmap.createScaledBitmap(b, width, height, true);
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubles the sample size while half the image, divided by it, still exceeds both
			// requested sides, so the decode stays at least as large as requested. For 2000x2000
			// requested at 250x250: 1000 > 250 gives 2, 500 > 250 gives 4, and 250 stops the loop
			// at 4, which decodes to 500x500.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	private void clearMemory(ViewGroup g) {
		for (int index = 0; index < g.getChildCount(); index++) {
			View v = g.getChildAt(index);
			if (v instanceof ImageView) {
				releaseBitmap((ImageView) v);
			}
			if (v instanceof ViewGroup) {
				clearMemory((ViewGroup) v);
			}
		}
	}

	private void releaseBitmap(ImageView v) {
		if (v != null) {
			BitmapDrawable bd = (BitmapDrawable) v.getDrawable();
			if (bd != null) {
				Bitmap bmp = bd.getBitmap();
				// The view is detached from its bitmap before recycling, so it never draws a
				// recycled bitmap.
				v.setImageBitmap(null);
				if (bmp != null) {
					bmp.recycle();
				}
			}
		}
	}

	private void loadLogos() {
		logoBitmaps = new Bitmap[ANIM_FRAMES];
		for (int i = 0; i < ANIM_FRAMES; i++) {
			int resource = getResources().getIdentifier(
					"loader_logo" + (i + 1), "drawable", getPackageName());
			logoBitmaps[i] = getScaledBitmap(resource,
					(int) (screenWidth * LOGO_DIM_X),
					(int) (screenWidth * LOGO_DIM_X));
		}
	}

	private void setUpLayout() {
		final double NETIGEN_DIM_X = 0.329;
		final double NETIGEN_DIM_Y = 0.178;
		final double LOGO_DIM_Y = 0.413;

		ImageView netigen = (ImageView) findViewById(R.id.loader_netigen);
		LayoutParams params = new LayoutParams(
				(int) (screenWidth * NETIGEN_DIM_X),
				(int) (screenHeight * NETIGEN_DIM_Y));
		params.gravity = Gravity.CENTER;
		netigen.setLayoutParams(params);
		netigen.setImageBitmap(getScaledBitmap(R.drawable.loader_netigen,
				(int) (screenWidth * NETIGEN_DIM_X),
				(int) (screenHeight * NETIGEN_DIM_Y)));

		logo = (ImageView) findViewById(R.id.loader_logo);
		params = new LayoutParams((int) (screenWidth * LOGO_DIM_X),
				(int) (screenHeight * LOGO_DIM_Y));
		params.gravity = Gravity.CENTER;
		logo.setLayoutParams(params);
		logo.setImageBitmap(logoBitmaps[0]);
	}

	private void startLogoAnimation() {
		// Each cycle of 10 frames waits 2000 ms and then shows frames 100 ms apart, taking 3000
		// ms. Frame 0 shows at 2000 ms and frame 9 at 2900 ms, and the next frame 0 shows at 5000
		// ms. The 950 posts make 95 cycles, with the last frame at 284900 ms.
		int frameChanges = 950;
		int timeBetweenFrames = 100;
		int timeToStart = 0;
		for (int i = 0; i < frameChanges; i++) {
			final int frame = i % ANIM_FRAMES;
			// 2 s pause before each cycle of frames
			if (frame == 0) {
				timeToStart += 2000;
			}
			animHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					logo.setImageBitmap(logoBitmaps[frame]);
				}
			}, timeToStart);
			timeToStart += timeBetweenFrames;
		}
	}
}
