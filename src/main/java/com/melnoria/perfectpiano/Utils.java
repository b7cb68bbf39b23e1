/*
 * Static helpers that open a URL with an ACTION_VIEW intent, build a store link by appending a
 * package name to a string resource, and show short toasts.
 */
package com.melnoria.perfectpiano;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class Utils {

	public static void openMarketLink(final Activity context,
			final String packageName) {
		openLink(context, getMarketLink(context, packageName));
	}

	@NonNull
	private static String getMarketLink(final Activity context,
			final String packageName) {
		return context.getString(R.string.play_app_id_link) + packageName;
	}

	public static void showShortToast(final Activity context, final String m) {
		Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
	}

	public static void openLink(final Activity context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			Utils.showShortToast(context, context.getResources().getString(
					R.string.msg_browsernotfound));
		}
	}

}
