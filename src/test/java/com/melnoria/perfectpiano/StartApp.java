/*
 * Launches the app; for the splash and piano screens it prints each visible text and draws the
 * whole window into a PNG file.
 */
package com.melnoria.perfectpiano;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, its host here: mvn -q test -Dtest=StartApp. Prints each screen's
 * visible texts and saves a picture of it as target/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

	@Test
	public void start() throws Exception {
		SplashActivity splash = launch();
		show("splash", splash);
		show("piano", next(splash, Piano.class).get());
	}

	static void show(String name, Activity activity) throws Exception {
		// The decor view holds the whole window, including the title.
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this drawing produce real pixels.
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void printTexts(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
