/*
 * Follows a photo project from picking to editing and reopening. The photo grid toggles choices
 * into a shared static list. The create button asks for a name and starts the editor with an
 * insert intent, and the editor saves the project so the projects list can open it again. Each
 * test marks external storage mounted, since project folders are made there, and registers the
 * fake media provider with two image rows.
 */
package com.branonix.videofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branonix.videofx.util.FileUtils;
import com.ironsource.mobilcore.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditorTest {

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FakeMediaProvider.images.clear();
		// Image rows carry only _id and path. The tests expect grid position 0 to be a.jpg and
		// position 1 to be b.jpg.
		FakeMediaProvider.images.add(new Object[] { 1L, "/sdcard/DCIM/a.jpg" });
		FakeMediaProvider.images.add(new Object[] { 2L, "/sdcard/DCIM/b.jpg" });
		// Registers the fake under the "media" authority, so the app's media store queries reach
		// it.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static View tapItem(AbsListView list, int position) {
		// A freshly built view for the position is passed to the click, so the listener gets a
		// real row.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
		// After the click the view is built again, so the caller sees what the adapter now draws,
		// such as a check mark, and not the view that was clicked.
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks both photos and names the project; returns the editor intent. */
	private static Intent createPhotoProject(String name) {
		MultiPhotoSelectActivity photos = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.photo_grid);
		tapItem(grid, 0);
		tapItem(grid, 1);
		photos.findViewById(R.id.photo_create).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text_1)).setText(name);
		MainMenuTest.press(dialog, AlertDialog.BUTTON_POSITIVE);
		return nextStarted();
	}

	@Test
	public void chosenPhotosOpenTheEditorForANewProject() {
		Intent editor = createPhotoProject("Holiday");
		assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Intent.ACTION_INSERT, editor.getAction());
		assertEquals("Holiday", editor.getStringExtra(VideoActivity.PARAM_CREATE_PROJECT_NAME));
		// Both photo addresses sit in the shared selection, in grid order, when the editor intent
		// is sent.
		assertEquals(Arrays.asList(Uri.parse("/sdcard/DCIM/a.jpg"), Uri.parse("/sdcard/DCIM/b.jpg")),
				CommandsPreset.selectedUrls1);
	}

	@Test
	public void aTapTogglesThePhotoAndItsCheckMark() {
		MultiPhotoSelectActivity photos = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.photo_grid);
		// The first tap checks photo 1 and adds its address. A second tap on the same position
		// unchecks it and empties the selection again.
		assertEquals(View.VISIBLE, tapItem(grid, 1).findViewById(R.id.photo_check).getVisibility());
		assertEquals(1, CommandsPreset.selectedUrls1.size());
		assertEquals(View.INVISIBLE, tapItem(grid, 1).findViewById(R.id.photo_check).getVisibility());
		assertTrue(CommandsPreset.selectedUrls1.isEmpty());
	}

	@Test
	public void creatingWithNoPhotoSaysSoAndBackReturnsToTheMenu() {
		MultiPhotoSelectActivity photos = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
		photos.findViewById(R.id.photo_create).performClick();
		// With nothing selected, create shows a toast and never builds the name dialog.
		assertEquals(photos.getString(R.string.photos_none_selected), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(photos.isFinishing());
	}

	@Test
	public void newProjectIsSavedListedAndOpenedAgainWithItsTransition() {
		ActivityController<VideoEditorActivity> controller = Robolectric
				.buildActivity(VideoEditorActivity.class, createPhotoProject("Holiday")).setup();
		VideoEditorActivity editor = controller.get();
		assertEquals("Holiday", editor.getTitle().toString());
		// After the editor starts on the new project, the shared selection is empty again.
		assertTrue(CommandsPreset.selectedUrls1.isEmpty());
		ListView clips = (ListView) editor.findViewById(android.R.id.list);
		assertEquals(2, clips.getAdapter().getCount());

		// choose "Slide" for the second clip
		tapItem(clips, 1);
		// The clip tap opens an alert whose custom view holds the transition list as its first
		// child; position 2 in that list is Slide.
		ListView transitions = (ListView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.custom)).getChildAt(0);
		tapItem(transitions, 2);
		Preferences preferences = new Preferences(editor);
		// Effects are stored per clip by position: clip 0 keeps 0 and clip 1 gets 2.
		assertEquals(Arrays.asList(0, 2), preferences.getTransEffect());
		assertTrue(((TextView) clips.getAdapter().getView(1, null, clips)).getText().toString().contains("Slide"));

		// rotating re-creates the editor on the saved project, not a new one
		editor = controller.recreate().get();
		clips = (ListView) editor.findViewById(android.R.id.list);
		assertEquals(2, clips.getAdapter().getCount());
		assertTrue(((TextView) clips.getAdapter().getView(1, null, clips)).getText().toString().contains("Slide"));

		// another project's settings in between
		preferences.setTransEffect(new ArrayList<Integer>(Arrays.asList(3)));

		ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
		ListView list = (ListView) projects.findViewById(android.R.id.list);
		assertEquals("Holiday", list.getAdapter().getItem(0));
		tapItem(list, 0);
		Intent open = nextStarted();
		// Opening from the list sends no action, unlike the insert action for a new project.
		assertNull(open.getAction());

		VideoEditorActivity reopened = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
		assertEquals("Holiday", reopened.getTitle().toString());
		assertEquals(2, ((ListView) reopened.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals(Arrays.asList(0, 2), preferences.getTransEffect());
		// Reopening restores effects 0 and 2, and each of the two clips reads back a delay of 3.
		assertEquals(Arrays.asList(3, 3), preferences.getTimeDelay());
	}

	@Test
	public void projectsSaysSoWhenThereAreNone() {
		ProjectsActivity projects = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
		TextView empty = (TextView) projects.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(projects.getString(R.string.projects_none), empty.getText().toString());
	}

	@Test
	public void editorOnAFolderWithoutAProjectSaysSo() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class);
		// A newly made project folder has no saved project in it, which the editor must report in
		// its empty view.
		open.putExtra(VideoActivity.PARAM_OPEN_PROJECT_PATH, FileUtils.createNewProjectPath(RuntimeEnvironment.getApplication()));
		VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
		TextView empty = (TextView) editor.findViewById(android.R.id.empty);
		assertEquals(editor.getString(R.string.editor_no_project), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void newProjectFoldersAreUniqueUnderTheProjectsFolder() throws Exception {
		File first = new File(FileUtils.createNewProjectPath(RuntimeEnvironment.getApplication()));
		File second = new File(FileUtils.createNewProjectPath(RuntimeEnvironment.getApplication()));
		// Two calls in a row give two different directories that both exist, directly under the
		// projects root.
		assertTrue(first.isDirectory() && second.isDirectory() && !first.equals(second));
		assertEquals(FileUtils.getProjectsRootDir(RuntimeEnvironment.getApplication()), first.getParentFile());
	}
}
