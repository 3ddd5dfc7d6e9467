package com.branonix.videofx.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	private static final String PROJECTS_DIR = "projects";
	private static final String PROJECT_DIR_PREFIX = "project_";

	/**
	 * The folder that holds one folder per project.
	 *
	 * @throws IOException when the external storage is not available
	 */
	public static File getProjectsRootDir(Context context) throws IOException {
		// getExternalFilesDir gives null when the external storage cannot be used.
		File filesDir = context.getExternalFilesDir(null);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || filesDir == null) {
			throw new IOException("External storage is not available");
		}
		return new File(filesDir, PROJECTS_DIR);
	}

	/**
	 * Creates a new, empty project folder under the projects folder.
	 *
	 * @return the folder's path
	 * @throws IOException when storage is not available or the folder cannot be made
	 */
	public static String createNewProjectPath(Context context) throws IOException {
		File root = getProjectsRootDir(context);
		long stamp = System.currentTimeMillis();
		File dir = new File(root, PROJECT_DIR_PREFIX + stamp);
		// Steps past folders that already exist; if project_1000 exists, project_1001 is tried
		// next.
		while (dir.exists()) {
			dir = new File(root, PROJECT_DIR_PREFIX + (++stamp));
		}
		// mkdirs also creates the projects folder the first time. It returns false when the folder
		// cannot be made.
		if (!dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		return dir.getPath();
	}
}
