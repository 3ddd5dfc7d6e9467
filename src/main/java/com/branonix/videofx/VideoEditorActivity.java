/*
 * Opens one project folder and shows its clips, each row giving the clip path, transition name and
 * delay. Clip paths live in mClips, while transitions and delays go through Preferences, whose
 * lists are indexed like mClips. saveProject writes all three lists, with the name, to
 * project.json as parallel arrays. On a first start with ACTION_INSERT, the media list chosen by
 * the InputActivity extra becomes a new project; otherwise, or after re-creation, the saved file
 * is read. Tapping a clip opens a transition chooser that updates, saves and redraws.
 */
package com.branonix.videofx;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows one project: its name and its clips, each with a transition and a time delay. Started with
 * ACTION_INSERT it first saves a new project from the chosen media in the folder it is given;
 * otherwise it opens the project in that folder.
 */
public class VideoEditorActivity extends NoSearchActivity {
	private static final String PROJECT_FILE = "project.json";
	/**
	 * Delay given to every clip of a new project, shown as is in each row.
	 */
	private static final int DEFAULT_TIME_DELAY = 3;

	private final ArrayList<String> mClips = new ArrayList<String>();
	private File mProjectDir;
	private String mName;
	private Preferences mPreferences;
	private TransitionType[] mTransitions;
	private ListView mClipList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_empty);
		mPreferences = new Preferences(this);
		mTransitions = TransitionType.getTransitions(this);
		mClipList = (ListView) findViewById(android.R.id.list);
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		mClipList.setEmptyView(emptyView);

		Intent intent = getIntent();
		// The caller must pass the folder path; both creating and opening use it.
		mProjectDir = new File(intent.getStringExtra(VideoActivity.PARAM_OPEN_PROJECT_PATH));
		try {
			// a re-created editor (rotation) opens the project it already saved
			if (savedInstanceState == null && Intent.ACTION_INSERT.equals(intent.getAction())) {
				createProject(intent.getStringExtra(VideoActivity.PARAM_CREATE_PROJECT_NAME),
						"videoactivity".equals(intent.getStringExtra("InputActivity"))
								? CommandsPreset.selectedUrls : CommandsPreset.selectedUrls1);
			} else {
				openProject();
			}
		} catch (Exception e) {
			// On any failure the editor shows only the editor_no_project text, and no title, click
			// handler or rows are set up.
			e.printStackTrace();
			emptyView.setText(R.string.editor_no_project);
			return;
		}
		setTitle(mName);
		mClipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseTransition(position);
			}
		});
		showClips();
	}

	/** Reads the project saved in the given folder. */
	static JSONObject loadProject(File projectDir) throws IOException, JSONException {
		// Throws FileNotFoundException, an IOException, when the folder has no project file;
		// ProjectsActivity relies on this to skip such folders. Lines are joined without the
		// breaks that readLine drops, which suits the one-line JSON that saveProject writes.
		BufferedReader reader = new BufferedReader(new FileReader(new File(projectDir, PROJECT_FILE)));
		try {
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return new JSONObject(builder.toString());
		} finally {
			reader.close();
		}
	}

	private void createProject(String name, ArrayList<Uri> media) throws IOException, JSONException {
		mName = name;
		ArrayList<Integer> effects = new ArrayList<Integer>();
		ArrayList<Integer> delays = new ArrayList<Integer>();
		// Each media Uri becomes a clip string with transition 0 and the default delay, so three
		// photos give effects [0,0,0] and delays [3,3,3].
		for (Uri uri : media) {
			mClips.add(uri.toString());
			effects.add(0);
			delays.add(DEFAULT_TIME_DELAY);
		}
		// saveProject and showClips read the per-clip lists from Preferences, so the lists must be
		// set there before saving.
		mPreferences.setTransEffect(effects);
		mPreferences.setTimeDelay(delays);
		// Saved before the selection is cleared; if saving throws, media is left as it was.
		saveProject();
		// the selection went into this project; the next one starts empty
		media.clear();
	}

	private void openProject() throws IOException, JSONException {
		JSONObject project = loadProject(mProjectDir);
		mName = project.getString("name");
		JSONArray clips = project.getJSONArray("clips");
		JSONArray effectsJson = project.getJSONArray("effects");
		JSONArray delaysJson = project.getJSONArray("delays");
		ArrayList<Integer> effects = new ArrayList<Integer>();
		ArrayList<Integer> delays = new ArrayList<Integer>();
		// The three arrays are read by the same index, so effects and delays must be at least as
		// long as clips. A shorter one throws JSONException, and the project does not open.
		for (int i = 0; i < clips.length(); i++) {
			mClips.add(clips.getString(i));
			effects.add(effectsJson.getInt(i));
			delays.add(delaysJson.getInt(i));
		}
		mPreferences.setTransEffect(effects);
		mPreferences.setTimeDelay(delays);
	}

	private void saveProject() throws IOException, JSONException {
		JSONObject project = new JSONObject();
		project.put("name", mName);
		project.put("clips", new JSONArray(mClips));
		project.put("effects", new JSONArray(mPreferences.getTransEffect()));
		project.put("delays", new JSONArray(mPreferences.getTimeDelay()));
		// FileWriter replaces the whole file on each save.
		FileWriter writer = new FileWriter(new File(mProjectDir, PROJECT_FILE));
		try {
			writer.write(project.toString());
		} finally {
			writer.close();
		}
	}

	private void showClips() {
		ArrayList<Integer> effects = mPreferences.getTransEffect();
		ArrayList<Integer> delays = mPreferences.getTimeDelay();
		ArrayList<String> rows = new ArrayList<String>();
		// effects.get(i) indexes mTransitions, so a stored effect must be 0 to 3. editor_clip
		// takes the path, transition name and delay in that order.
		for (int i = 0; i < mClips.size(); i++) {
			rows.add(getString(R.string.editor_clip, mClips.get(i),
					mTransitions[effects.get(i)].getName(), delays.get(i)));
		}
		mClipList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private void chooseTransition(final int clip) {
		ListView transitionList = new ListView(this);
		final TransitionsAdapter adapter = new TransitionsAdapter(this, transitionList);
		transitionList.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(transitionList).create();
		transitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<Integer> effects = mPreferences.getTransEffect();
				// The chosen row's transition type replaces only this clip's effect. The list is
				// written back to Preferences, then to project.json.
				effects.set(clip, adapter.getTransitions()[position].getType());
				mPreferences.setTransEffect(effects);
				try {
					// A failed save is only logged. The new choice still shows, but the file keeps
					// the old one until a later save succeeds.
					saveProject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				// Rows are rebuilt so the clip shows its new transition name.
				showClips();
			}
		});
		dialog.show();
	}
}
