/*
 * Lists every project folder under the projects root that holds a readable project file, showing
 * each project's saved name; a tap opens that folder in VideoEditorActivity. The list is rebuilt
 * in onResume, so a project just created in the editor shows on return. mProjectDirs and the
 * adapter's names are filled in step, which keeps position i of both on the same project.
 */
package com.branonix.videofx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branonix.videofx.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved projects by name; a tap opens one in the editor.
 */
public class ProjectsActivity extends NoSearchActivity {
	/**
	 * Folder for each list row, in row order; it gets an entry only for folders whose project
	 * loaded.
	 */
	private final ArrayList<File> mProjectDirs = new ArrayList<File>();
	private ListView mProjectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_empty);
		// as in VideoActivity: false until a project is opened or Back is pressed
		AdshowVariables.check = false;
		mProjectList = (ListView) findViewById(android.R.id.list);
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setText(R.string.projects_none);
		mProjectList.setEmptyView(emptyView);
		mProjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProjectsActivity.this, VideoEditorActivity.class);
				intent.putExtra(VideoActivity.PARAM_OPEN_PROJECT_PATH, mProjectDirs.get(position).getPath());
				AdshowVariables.check = true;
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Marks Back as a deliberate move, so onPause keeps adshow.
		AdshowVariables.check = true;
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Leaving by any route other than opening a project or Back turns adshow off.
		if (!AdshowVariables.check) {
			AdshowVariables.adshow = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mProjectDirs.clear();
		ArrayList<String> names = new ArrayList<String>();
		File[] dirs = null;
		try {
			// getProjectsRootDir throws when storage is not mounted, and listFiles gives null when
			// the folder does not exist yet. Either way the list stays empty and shows the
			// projects_none text.
			dirs = FileUtils.getProjectsRootDir(this).listFiles();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				try {
					// If reading or parsing fails, neither list gains an entry, so a stray folder
					// is skipped without breaking the row-to-folder match.
					names.add(VideoEditorActivity.loadProject(dir).getString("name"));
					mProjectDirs.add(dir);
				} catch (Exception e) {
					// not a saved project
				}
			}
		}
		mProjectList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
