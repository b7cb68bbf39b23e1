/*
 * Checks the splash screen: the progress text after all 88 sounds, a banner shown with a network
 * and hidden without one, and the start of the piano screen.
 */
package com.melnoria.perfectpiano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppRun {

	@Test
	public void loadsSoundsShowsProgressAndBannerThenOpensPiano() throws Exception {
		SplashActivity splash = launch();
		assertEquals("Loading sounds 88/88", ((TextView) splash.findViewById(R.id.info_text)).getText().toString());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.adView).getVisibility());
		assertEquals(Piano.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerIsGoneWithoutNetwork() throws Exception {
		// With no active network, the banner must be hidden.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
	}
}
