/*
 * Starts the app's server and the splash activity under Robolectric with native graphics, then
 * reports what appeared on standard output. After the main looper drains, it prints the activity
 * title, the room-name text and, if an alert dialog is showing, that dialog's title, message and
 * visible positive and negative buttons. It then renders the window, and any showing dialog on top
 * of it, into one PNG.
 */
package com.minelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AspServer;

/**
 * The app's start, as the phone starts it: the stand-in server, then the launcher screen
 * (splash) under Robolectric. Prints what the screen shows and draws it to target/splash.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AspServer.start();
		splash screen = Robolectric.buildActivity(splash.class).setup().get();
		// Idling the main looper runs posted work, such as dialogs shown from callbacks, before
		// anything on screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("title  : " + screen.getTitle());
		System.out.println("screen : " + ((TextView) screen.findViewById(R.id.tvRoomName)).getText().toString().trim());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog : " + shadowOf(dialog).getTitle());
			System.out.println(shadowOf(dialog).getMessage());
			// Only these two buttons are checked, so a neutral button would not be printed.
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				if (button.getVisibility() == View.VISIBLE) System.out.println("button : " + button.getText());
			}
		}

		View window = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero width
		// or height, so the window must have been laid out by setup().
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		window.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			// The dialog has its own window, so it is drawn separately and shifted to the centre:
			// a 480-wide window and a 400-wide box give a shift of 40.
			canvas.translate((window.getWidth() - box.getWidth()) / 2f, (window.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream("target/splash.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/splash.png");
	}
}
