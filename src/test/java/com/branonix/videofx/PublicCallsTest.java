/*
 * Calls the app's helper classes directly, without screens: preference round-trips, the overlay
 * list and the transitions adapter. The adapter's row images arrive later, so that test polls the
 * looper until one is set.
 */
package com.branonix.videofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesKeepCountersFlagsAndLists() {
		Preferences preferences = new Preferences(app);
		// Ads start enabled on fresh preferences, and each setAppCount call adds one to the count.
		assertTrue(preferences.getaddEnable());
		preferences.setadEnable(false);
		assertFalse(preferences.getaddEnable());
		preferences.setAppCount();
		preferences.setAppCount();
		assertEquals(2, preferences.getAppCount());

		preferences.setTimeDelay(new ArrayList<Integer>(Arrays.asList(1, 2, 3)));
		preferences.setTransEffect(new ArrayList<Integer>(Arrays.asList(7)));
		// a shorter list hides the entries left over from a longer one
		preferences.setTimeDelay(new ArrayList<Integer>(Arrays.asList(4)));
		assertEquals(Arrays.asList(4), preferences.getTimeDelay());
		assertEquals(Arrays.asList(7), preferences.getTransEffect());
	}

	@Test
	public void overlaysRepeatTheTwoNamesWithTheirOwnTypes() {
		OverlayType[] overlays = OverlayType.getOverlays(app);
		// There are four overlays. Each one's type equals its index, and the names alternate
		// center, bottom, center, bottom.
		assertEquals(4, overlays.length);
		for (int i = 0; i < overlays.length; i++) {
			assertEquals(i, overlays[i].getType());
			assertEquals(app.getString(i % 2 == 0 ? R.string.overlay_preview_center : R.string.overlay_preview_bottom),
					overlays[i].getName());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void transitionRowsShowTheNameAndTheImageOfTheKeyTheyStillShow() throws Exception {
		ListView list = new ListView(app);
		TransitionsAdapter adapter = new TransitionsAdapter(app, list);
		assertEquals(TransitionType.TRANSITION_RESOURCE_IDS.length, adapter.getCount());

		View row = adapter.getView(1, null, list);
		// the row is reused for another transition before the first image arrives
		row = adapter.getView(2, row, list);
		assertEquals(app.getString(R.string.transition_slide), ((TextView) row.findViewById(R.id.row_name)).getText().toString());

		ImageView image = (ImageView) row.findViewById(R.id.row_image);
		// Waits up to 50 rounds of 50 ms for any image, then 200 ms more so that a late image for
		// position 1 would also have landed before the check.
		for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			MainMenuTest.idle(0);
		}
		Thread.sleep(200);
		MainMenuTest.idle(0);
		assertNotNull(image.getDrawable());
		int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(32, 32);
		// Only the RGB part is compared, with alpha forced opaque, so any transparency in the
		// pixel at (32, 32) does not matter.
		assertEquals(Color.rgb(3, 169, 244), pixel & 0xFFFFFF | 0xFF000000);
	}
}
