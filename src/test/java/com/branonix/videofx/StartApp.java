package com.branonix.videofx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ironsource.mobilcore.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, in Robolectric: the manifest's launcher activity, then
 * whatever it hands over to. Writes each screen's activity and a screenshot under target/screens.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as on a device where the app is installed: its own icon is registered with the package manager
		Shadows.shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
				app.getResources().getDrawable(R.drawable.ic_launcher));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = show(launch, "1-launch");

		// the launcher activity hands over on its own; wait for the next screen it starts
		Intent next = null;
		// Polls up to 50 × 100 ms, about 5 s, advancing both real time and the looper.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(app).getNextStartedActivity();
		}
		// Printed before the check, so a failed run still shows whether the launcher activity
		// closed.
		System.out.println(screen.getClass().getSimpleName() + " finished: " + screen.isFinishing());
		if (next == null) {
			throw new AssertionError("The launcher activity opened no other screen");
		}
		screen = show(next, "2-next");
		// Opens the slider on the second screen so the third shot shows it.
		MobileCore.getSlider().toggleSlider();
		snap(screen, "3-slider-open");
	}

	private static Activity show(Intent intent, String name) throws Exception {
		// Any activity class named by the intent works; a non-Activity class throws
		// ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		snap(activity, name);
		return activity;
	}

	private static void snap(Activity activity, String name) throws Exception {
		// Runs posted work first, so the picture shows the screen after it settles.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example "1-launch-Splass_screenActivity.png". Each run overwrites the file from the
		// run before.
		File file = new File(dir, name + "-" + activity.getClass().getSimpleName() + ".png");
		// Bitmap.createBitmap rejects a width or height of 0, so a root that was never laid out
		// gives a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen " + name + ": " + activity.getClass().getName() + " -> " + file);
	}
}
