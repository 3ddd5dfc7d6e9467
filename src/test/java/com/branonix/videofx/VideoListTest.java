/*
 * Tests the video picking screen, fed two videos by the fake media provider. The list shows each
 * row's name, duration and size. Tapping a row selects the video and opens a name dialog, and its
 * positive button makes a project folder and starts the editor. Each test sets the storage state:
 * with the card removed, a toast shows and nothing starts. Back returns to the menu with the
 * clear-top flag.
 */
package com.branonix.videofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FakeMediaProvider.videos.clear();
		// Each row holds _id, path, name, size in bytes and duration in ms, the order the
		// provider's column mapping reads.
		FakeMediaProvider.videos.add(new Object[] { 1L, "/sdcard/DCIM/trip.mp4", "trip.mp4", 2048L, 65000L });
		FakeMediaProvider.videos.add(new Object[] { 2L, "/sdcard/DCIM/party.mp4", "party.mp4", 4096L, 5000L });
		// Registered under "media" so the activity's video query reaches this fake.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static AlertDialog tapVideo(VideoActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.PhoneVideoList);
		// The item click puts the tapped video's address first in the shared selectedUrls list.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Robolectric's showDialog calls only the one-argument onCreateDialog, so the dialog that
		// Android would show is made here through the activity's own two-argument one.
		AlertDialog dialog = (AlertDialog) activity.onCreateDialog(1, null);
		// An alert dialog builds its buttons when first shown, so press could not find them
		// without this.
		dialog.show();
		return dialog;
	}

	@Test
	public void tappedVideoIsNamedAndOpensTheEditorForANewProject() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		AlertDialog dialog = tapVideo(activity, 1);
		// Position 1 is the second fake row, party.mp4.
		assertEquals(Uri.parse("/sdcard/DCIM/party.mp4"), CommandsPreset.selectedUrls.get(0));

		EditText name = (EditText) dialog.findViewById(R.id.text_1);
		assertEquals(activity.getString(R.string.projects_project_name), name.getHint().toString());
		// An input type of TYPE_NULL would stop the field from taking typed text.
		assertNotEquals(InputType.TYPE_NULL, name.getInputType());
		name.setText("Party night");
		MainMenuTest.press(dialog, AlertDialog.BUTTON_POSITIVE);

		Intent editor = nextStarted();
		assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Intent.ACTION_INSERT, editor.getAction());
		assertEquals("Party night", editor.getStringExtra(VideoActivity.PARAM_CREATE_PROJECT_NAME));
		assertEquals("videoactivity", editor.getStringExtra("InputActivity"));
		// The project directory already exists when the editor is started.
		assertTrue(new File(editor.getStringExtra(VideoActivity.PARAM_OPEN_PROJECT_PATH)).isDirectory());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rowsShowNameDurationAndSize() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.PhoneVideoList);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("trip.mp4", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
		// 65000 ms is 65 seconds, shown as minutes and seconds: 01:05.
		assertEquals("01:05", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
		// 2048 bytes is checked only by its leading digit, so the unit text is left open.
		assertTrue(((TextView) row.findViewById(R.id.video_size)).getText().toString().startsWith("2"));
	}

	@Test
	public void nameFieldTakesAtMost32Characters() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		EditText name = (EditText) tapVideo(activity, 0).findViewById(R.id.text_1);
		name.setText("0123456789012345678901234567890123456789");
		// A 40-character input is cut to 32 by the field's length limit.
		assertEquals(32, name.getText().length());
	}

	@Test
	public void storageFailureShowsAToastAndOpensNothing() {
		// With the card removed the project folder cannot be made, so the positive press shows the
		// storage toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		MainMenuTest.press(tapVideo(activity, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.editor_storage_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void cancelClosesTheDialogAndOpensNothing() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		AlertDialog dialog = tapVideo(activity, 0);
		MainMenuTest.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void noVideoProviderGivesAnEmptyList() {
		// A null cursor must give zero rows rather than fail.
		VideoCursorAdapter adapter = new VideoCursorAdapter(RuntimeEnvironment.getApplication(), null,
				R.layout.video_preview, null);
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void backReturnsToTheMenu() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent menu = nextStarted();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back a menu already in the task instead of stacking a new
		// one on top.
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
