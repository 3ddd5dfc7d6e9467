/*
 * Drives the launcher flow and the main menu in Robolectric. The splash hands over to the menu,
 * the menu's buttons open dialogs, screens or an address, and Back either finishes the menu or
 * asks for a rating. Helpers start menus, read the next started intent from the application's
 * shadow, send Back presses and run the main looper, some for a set time so delayed tasks fire.
 * Within one test, state saved in preferences between launches decides which dialog shows, so the
 * order of launches inside a test matters.
 */
package com.branonix.videofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.TestState;
import com.startapp.android.publish.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs before each test; the exact counts asserted below, such as shown ads and open
		// sessions, rely on the state this leaves.
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private MainMenuActivity launchMenu() {
		// setup() runs create, start and resume, so anything the menu does on creation or resume,
		// such as showing the first-launch help, has already run when this returns.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private Intent nextStarted() {
		// Each call removes the oldest started intent, so a second call returns null unless
		// another activity was started in between.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void back(Activity activity) {
		// Only a key-down event is sent, so the assertions rely on the activities reacting to the
		// key-down alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A click can post work to the main looper; idling for zero time runs the tasks already
		// due, so the dialog's results are in place for the next assertion.
		idle(0);
	}

	static void idle(int millis) {
		// Advances the main looper's clock by the given time and runs every task due by then; with
		// 0 it runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		Intent next = null;
		// The splash hands over on its own after a delay, so this polls up to 40 times, 100 ms of
		// real time apart (about 4 seconds), idling the looper each round, and returns null if
		// nothing started.
		for (int i = 0; i < 40 && next == null; i++) {
			Thread.sleep(100);
			idle(0);
			next = nextStarted();
		}
		return next;
	}

	@Test
	public void launcherShowsSplashThenMainMenuWithItsButtons() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher entry must be the splash activity for the rest of this test to
		// follow a real start.
		assertEquals(Splass_screenActivity.class.getName(), launch.getComponent().getClassName());
		Splass_screenActivity splash = Robolectric.buildActivity(Splass_screenActivity.class, launch).setup().get();

		Intent next = waitForStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("start", next.getStringExtra("activity"));
		assertTrue(splash.isFinishing());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		for (int id : new int[] { R.id.enter, R.id.savedVideo, R.id.appshare, R.id.help }) {
			assertTrue(menu.findViewById(id).isShown());
			assertTrue(menu.findViewById(id).getBackground() instanceof AnimationDrawable);
		}
	}

	@Test
	public void backDuringSplashClosesItAndNoMenuOpens() throws Exception {
		Splass_screenActivity splash = Robolectric.buildActivity(Splass_screenActivity.class).setup().get();
		back(splash);
		assertTrue(splash.isFinishing());
		// Gives the splash's hand-over real time and a looper pass to run; any menu start found
		// here would mean the splash kept going after Back closed it.
		Thread.sleep(1500);
		idle(0);
		assertNull(nextStarted());
	}

	@Test
	public void helpShowsOnTheFirstLaunchOnlyAndOnItsButton() {
		launchMenu();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertNotNull(help.findViewById(R.id.helpscreen));
		help.findViewById(R.id.okbtn).performClick();
		assertFalse(help.isShowing());

		MainMenuActivity second = launchMenu();
		// This is a reference comparison: if the second launch showed help, a new dialog would be
		// the latest one.
		assertTrue(ShadowDialog.getLatestDialog() == help);

		second.findViewById(R.id.help).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// The help button builds a fresh dialog each time instead of reshowing the dismissed one.
		assertTrue(again != help && again.isShowing());
		assertNotNull(again.findViewById(R.id.okbtn));
	}

	@Test
	public void enterDialogOpensPhotosOrVideosAndCloses() {
		MainMenuActivity menu = launchMenu();
		menu.findViewById(R.id.enter).performClick();
		Dialog enter = ShadowDialog.getLatestDialog();
		enter.findViewById(R.id.btnimage).performClick();
		assertEquals(MultiPhotoSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(enter.isShowing());
		assertTrue(AdshowVariables.check);

		menu.findViewById(R.id.enter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnvideo).performClick();
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());

		menu.findViewById(R.id.enter).performClick();
		Dialog third = ShadowDialog.getLatestDialog();
		third.findViewById(R.id.closeBtn).performClick();
		assertFalse(third.isShowing());
		// The two earlier starts were already taken by nextStarted, so null here means Close
		// started nothing new.
		assertNull(nextStarted());
	}

	@Test
	public void myFilesOpensProjectsAndMoreAppsOpensTheAddress() {
		MainMenuActivity menu = launchMenu();
		menu.findViewById(R.id.savedVideo).performClick();
		assertEquals(ProjectsActivity.class.getName(), nextStarted().getComponent().getClassName());

		menu.findViewById(R.id.appshare).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().contains("latestApps.php"));
	}

	@Test
	public void backFinishesTheMenuWhenNoRatingIsDue() {
		MainMenuActivity menu = launchMenu();
		back(menu);
		assertTrue(menu.isFinishing());
		// With no rating due, Back finishes at once and no alert dialog is created at any point in
		// this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyThirdLaunchAsksForARatingAndLaterFinishes() {
		launchMenu();
		launchMenu();
		// Launches count toward the rating prompt. On the third launch in this test, Back shows
		// the prompt instead of finishing.
		MainMenuActivity third = launchMenu();
		back(third);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertFalse(third.isFinishing());

		press(rate, AlertDialog.BUTTON_POSITIVE);
		assertTrue(third.isFinishing());
		// The positive answer finishes the menu but leaves the rated flag unset, so the prompt can
		// come again.
		assertFalse(new Preferences(app).getRateThisAppPref());
	}

	@Test
	public void ratingAnswersMarkTheAppRatedAndOpenMailOrMarket() {
		Preferences preferences = new Preferences(app);
		// A stored count of 2 makes the next launch the third, so Back asks at once; the counts 5
		// and 8 below set up the sixth and ninth launches the same way.
		preferences.setRateAppCount(2);
		MainMenuActivity menu = launchMenu();
		back(menu);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(preferences.getRateThisAppPref());
		Intent chooser = nextStarted();
		// The negative answer starts a chooser that wraps a send intent, so the mail intent is
		// read from the chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());

		// Clearing the rated flag lets the prompt show again so the neutral answer can be tried.
		preferences.setRateThisAppPref(false);
		preferences.setRateAppCount(5);
		menu = launchMenu();
		back(menu);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(preferences.getRateThisAppPref());
		assertEquals("market://details?id=com.branonix.videofx", nextStarted().getDataString());

		// answered: the ninth launch no longer asks
		preferences.setRateAppCount(8);
		menu = launchMenu();
		back(menu);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void lateInterstitialShowsOnlyWhileTheMenuIsInUse() {
		launchMenu();
		idle(1000);
		// The ad arrives through a delayed task, so one second of looper time lets it show. The
		// count is cumulative across the cases below.
		assertEquals(1, StartAppAd.shownAds);

		// Back before the ad arrives
		back(launchMenu());
		idle(1000);
		assertEquals(1, StartAppAd.shownAds);

		// leaving the app some other way
		ActivityController<MainMenuActivity> left = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Pausing without any menu button press counts as leaving the app, and the ad is dropped.
		left.pause();
		idle(1000);
		assertEquals(1, StartAppAd.shownAds);

		// moving on through the menu's own button keeps the ad
		ActivityController<MainMenuActivity> used = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Opening a screen from a menu button before the pause keeps the ad, so the count goes
		// from 1 to 2.
		used.get().findViewById(R.id.savedVideo).performClick();
		used.pause();
		idle(1000);
		assertEquals(2, StartAppAd.shownAds);

		// on to the photos, then Home before the ad arrives
		ActivityController<MainMenuActivity> entered = Robolectric.buildActivity(MainMenuActivity.class).setup();
		entered.get().findViewById(R.id.enter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnimage).performClick();
		entered.pause();
		// Pausing the photo screen as well stands for Home after moving on; the ad stays unshown
		// and the count remains 2.
		Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().pause();
		idle(1000);
		assertEquals(2, StartAppAd.shownAds);
	}

	@Test
	public void analyticsSessionsArePairedAndButtonsLogged() {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Setup opens one analytics session and stop closes it, bringing the count back to 0, so
		// start and end calls must come in pairs.
		assertEquals(1, FlurryAgent.openSessions);
		menu.get().findViewById(R.id.help).performClick();
		assertEquals(1, FlurryAgent.pageViews);
		assertTrue(FlurryAgent.events.contains("helpBtn_clicked"));
		menu.pause().stop();
		assertEquals(0, FlurryAgent.openSessions);
	}
}
