/*
 * Tests the slider built around the host app's main menu: its handle, back-key closing, widgets,
 * scrolling, impression and click reports, and the style parser. setUp gives the app an icon and a
 * styled label in the shadow package manager, then starts MainMenuActivity, whose slider
 * MobileCore.getSlider returns. findText walks the view tree for a shown TextView with exactly the
 * given text, and widget climbs from that view to the nearest ancestor with a click listener.
 * clickParams reads the additional params of the first click report. Reports come from TestState's
 * record of started services, which setUp reads once so each test sees only services started after
 * it.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branonix.videofx.MainMenuActivity;
import com.branonix.videofx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
	private MainMenuActivity menu;
	private MCSlider slider;

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		// an installed app has its icon, which the header shows with the label
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(
				RuntimeEnvironment.getApplication().getPackageName(), new ColorDrawable(Color.BLUE));
		// a label with styling is a CharSequence that is no String
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.nonLocalizedLabel = new SpannedString("Movie Maker");
		// Started after the package manager changes, so the slider header reads that icon and
		// label.
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		slider = MobileCore.getSlider();
		TestState.startedServices();
	}

	private static View findText(View view, String text) {
		// isShown leaves out text inside closed or hidden parts, which the back-key test relies on
		// when MORE APPS disappears.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The widget's root: the clickable view that holds the text. */
	private View widget(String text) {
		View view = findText(menu.getWindow().getDecorView(), text);
		// Climbs parents until one has a click listener, which is taken as the widget's root.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static JSONObject clickParams(List<Intent> started) throws Exception {
		// The first open report must be a click; its additional params hold the widget type and
		// position.
		Intent click = TestState.reports(started, ReportingConsts.OPEN_REPORT).get(0);
		assertEquals("click", click.getStringExtra(ReportingConsts.EXTRA_ACTION));
		return new JSONObject(click.getStringExtra(ReportingConsts.EXTRA_ADDITIONAL_PARAMS));
	}

	@Test
	public void menuWorksInsideTheSliderWhoseHandleOpensAndBackCloses() {
		View enter = menu.findViewById(R.id.enter);
		ViewParent parent = enter.getParent();
		// The menu's enter button sits under the bottom static drawer, so the app's own layout
		// lives inside the slider.
		while (parent != null && !(parent instanceof MCSliderDrawerBottomStaticDrawer)) {
			parent = parent.getParent();
		}
		assertNotNull(parent);
		assertNotNull(menu.findViewById(R.id.adBannerRelativeLayout));
		assertFalse(slider.isSliderOpen());

		// Each handle click toggles the slider: here it opens, and two clicks later it ends
		// closed.
		slider.mHandle.performClick();
		assertTrue(slider.isSliderOpen());
		assertNotNull(findText(menu.getWindow().getDecorView(), "MORE APPS"));
		ShadowLooper.idleMainLooper();

		// Back closes the open slider and is used up by it, so the activity does not finish.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(slider.isSliderOpen());
		assertFalse(menu.isFinishing());
		assertNull(findText(menu.getWindow().getDecorView(), "MORE APPS"));

		slider.mHandle.performClick();
		// Open then close again, leaving the slider shut.
		slider.mHandle.performClick();
		assertFalse(slider.isSliderOpen());
	}

	@Test
	public void widgetsShowTheirContent() {
		slider.mHandle.performClick();
		View root = menu.getWindow().getDecorView();
		// "MOVIE MAKER" is the styled label from setUp in upper case, so the header must turn a
		// CharSequence that is no String into text.
		for (String text : new String[] { "MOVIE MAKER", "TELL YOUR FRIENDS", "New", "Tell a friend", "SHARE", "Share this app", "Facebook", "Twitter",
				"Google+", "Share", "APPS YOU MAY LIKE", "Photo Frames", "Music Player", "Puzzle Game", "Flashlight",
				"MORE APPS", "Rate us" }) {
			assertNotNull(text, findText(root, text));
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h480dp-xhdpi")
	public void theLastWidgetScrollsFullyIntoViewOnAShortScreen() {
		slider.mHandle.performClick();
		ShadowLooper.idleMainLooper();
		View view = widget("MORE APPS");
		while (!(view instanceof ScrollView)) {
			view = (View) view.getParent();
		}
		ScrollView scroller = (ScrollView) view;
		ViewGroup widgets = (ViewGroup) scroller.getChildAt(0);
		// Scrolling by the list's full height stops at the bottom, where the last widget's bottom
		// edge must lie within the window.
		scroller.scrollTo(0, widgets.getHeight());
		View last = widgets.getChildAt(widgets.getChildCount() - 1);
		int[] at = new int[2];
		last.getLocationInWindow(at);
		assertTrue(widgets.getHeight() > scroller.getHeight());
		assertTrue(at[1] + last.getHeight() <= menu.getWindow().getDecorView().getHeight());
	}

	@Test
	public void inlineAppsReportTheirImpressionWhenShownAndHidden() throws Exception {
		slider.mHandle.performClick();
		// Opening sends one impression listing the four inline apps, the first being Photo Frames.
		List<Intent> shown = TestState.reports(TestState.startedServices(), ReportingConsts.REPORT_OFFERWALL_IMPRESSION);
		JSONArray offers = new JSONArray(shown.get(0).getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_offers"));
		assertEquals(4, offers.length());
		assertEquals("Photo Frames", offers.getJSONObject(0).getString("Name"));

		// The first close reports back pressed once; a second close on a closed slider starts no
		// service.
		slider.closeSliderIfNeeded();
		assertEquals(1, TestState.reports(TestState.startedServices(), ReportingConsts.REPORT_OFFERWALL_BACK_PRESSED).size());
		slider.closeSliderIfNeeded();
		assertTrue(TestState.startedServices().isEmpty());
	}

	@Test
	public void widgetClickReportsTypeAndPositionAndClosesTheSlider() throws Exception {
		slider.mHandle.performClick();
		// SHARE is the widget at position 3; its click closes the slider and opens a chooser.
		widget("SHARE").performClick();
		assertFalse(slider.isSliderOpen());
		JSONObject params = clickParams(TestState.startedServices());
		assertEquals("ironsourceShare", params.getString("type"));
		assertEquals(3, params.getInt("position"));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());

		// this widget is set to keep the slider open
		slider.mHandle.performClick();
		widget("Tell a friend").performClick();
		assertTrue(slider.isSliderOpen());
		assertEquals("lineButton", clickParams(TestState.startedServices()).getString("type"));
	}

	@Test
	public void inlineAppClickOpensTheMarketAndClosesTheSlider() throws Exception {
		slider.mHandle.performClick();
		TestState.startedServices();
		// An inline app click closes the slider, opens the market page of that app and reports
		// result "S".
		widget("Music Player").performClick();
		assertFalse(slider.isSliderOpen());
		// The market intent is read only after idling the main looper.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.example.musicplayer", shadowOf(menu).getNextStartedActivity().getDataString());
		Intent opened = TestState.reports(TestState.startedServices(), ReportingConsts.OPEN_REPORT).get(0);
		assertEquals("S", opened.getStringExtra("com.ironsource.mobilecore.MobileCoreReport_extra_result"));
	}

	@Test
	public void socialItemOpensItsSharePageInTheInAppBrowser() throws Exception {
		slider.mHandle.performClick();
		widget("Twitter").performClick();
		assertEquals("ironsourceSocialWidgetTwitter", clickParams(TestState.startedServices()).getString("type"));
		// Idling 500 ms lets the in-app browser replace the decor's first child, where its loaded
		// URL is read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		View browser = ((ViewGroup) menu.getWindow().getDecorView()).getChildAt(0);
		// The share URL carries the app's market address, URL-encoded.
		assertTrue(shadowOf((WebView) browser).getLastLoadedUrl()
				.startsWith("https://twitter.com/intent/tweet?url=market%3A%2F%2Fdetails%3Fid%3Dcom.branonix.videofx"));
	}

	@Test
	public void styleParsesColoursAndDrawablesAndLeavesMissingSectionsEmpty() throws Exception {
		// JSON with only textColors and backgrounds; a tile with an empty value and an unknown
		// type both give null drawables.
		JSONObject json = new JSONObject("{\"textColors\": {\"itemText\": {\"normal\": \"#112233\"}},"
				+ "\"backgrounds\": {\"sliderBG\": {\"type\": \"color\", \"value\": \"#445566\"},"
				+ "\"badgeBG\": {\"type\": \"tile\", \"value\": \"\"}, \"menuTitleBG\": {\"type\": \"other\", \"value\": \"x\"}}}");
		MCSliderStyle style = new MCSliderStyle(RuntimeEnvironment.getApplication(), json);
		assertEquals(Color.parseColor("#112233"), style.getItemTextColor().getColor(false));
		assertEquals(Color.parseColor("#445566"), ((ColorDrawable) style.getSliderBGDrawable()).getColor());
		assertNull(style.getBadgeBGDrawable());
		assertNull(style.getMenuTitleBGDrawable());
		assertNull(style.getWidgetPressedBGDrawable());
		// A colour missing from the JSON falls back to a default, and a missing separator height
		// gives 0.
		assertEquals(Color.parseColor("#e4e4e4"), style.getMiniSeparatorTopLineColor());
		assertEquals(0, style.getSeparatorHeight());
		// With no images section, the handle image getter throws NullPointerException, which the
		// test expects.
		try {
			style.getSliderHandleImage();
			throw new AssertionError("no images section");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void handleImageIsDecodedFromBase64() throws Exception {
		// The handle drawable is a bitmap decoded from base64 with a non-zero width.
		assertTrue(slider.mHandle.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) slider.mHandle.getDrawable()).getBitmap().getWidth() > 0);
	}
}
