/*
 * Lets the user pick photos from the device's MediaStore for a new project and then name it.
 * Photos are listed newest first in a grid. A tap toggles the photo's file path, as a Uri, in the
 * shared CommandsPreset.selectedUrls1 list, which bindView reads back to show each cell's check
 * mark. The create button asks for a name and starts VideoEditorActivity with ACTION_INSERT, which
 * builds the project from that list. AdshowVariables.check is set before each deliberate move
 * away, so onPause can tell it apart from leaving the app.
 */
package com.branonix.videofx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branonix.videofx.util.FileUtils;

/**
 * The device's photos in a grid; a tap checks or unchecks a photo for the new project.
 */
public class MultiPhotoSelectActivity extends NoSearchActivity {
	/**
	 * Id handed to showDialog, onCreateDialog and removeDialog for the project-name prompt.
	 */
	private static final int DIALOG_NEW_PROJECT_ID = 1;
	private static final int REQUEST_CODE_CREATE_PROJECT = 2;
	/**
	 * Decodes thumbnails at 1/8 of each side, so a 4000x3000 photo becomes a 500x375 bitmap and
	 * keeps grid memory low.
	 */
	private static final int THUMB_SAMPLE_SIZE = 8;

	private ResourceCursorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selection is a static list shared across screens, so it is emptied on each new start
		// of this screen; otherwise a photo picked on an earlier visit would slip into the next
		// project.
		CommandsPreset.selectedUrls1.clear();
		setContentView(R.layout.multi_photo_select);
		// as in VideoActivity: false until a project is created or Back is pressed
		AdshowVariables.check = false;

		// Only _ID and DATA are queried; DATA is the file path used both for decoding and for
		// selection. managedQuery ties the cursor's life to this activity.
		Cursor photos = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		mAdapter = new ResourceCursorAdapter(this, R.layout.photo_cell, photos, 0) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				String path = photoPath(cursor);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = THUMB_SAMPLE_SIZE;
				// decodeFile returns null when the file is missing or is not an image, hence the
				// placeholder branch.
				Bitmap thumb = BitmapFactory.decodeFile(path, options);
				ImageView image = (ImageView) view.findViewById(R.id.photo_image);
				if (thumb != null) {
					image.setImageBitmap(thumb);
				} else {
					image.setImageResource(R.drawable.thumb_placeholder);
				}
				// The check mark follows membership in selectedUrls1. The Uri is built from the
				// path the same way as in the click handler, so equal paths compare equal.
				view.findViewById(R.id.photo_check).setVisibility(
						CommandsPreset.selectedUrls1.contains(Uri.parse(path)) ? View.VISIBLE : View.INVISIBLE);
			}
		};
		GridView grid = (GridView) findViewById(R.id.photo_grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Uri photo = Uri.parse(photoPath((Cursor) parent.getItemAtPosition(position)));
				// remove returns false when the photo was not selected. One tap therefore removes
				// a selected photo or adds an unselected one, and the list never holds the same
				// path twice.
				if (!CommandsPreset.selectedUrls1.remove(photo)) {
					CommandsPreset.selectedUrls1.add(photo);
				}
				// Rebinds the visible cells so their check marks match the new selection.
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.photo_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, a toast explains it and no dialog opens.
				if (CommandsPreset.selectedUrls1.isEmpty()) {
					Toast.makeText(MultiPhotoSelectActivity.this, R.string.photos_none_selected,
							Toast.LENGTH_LONG).show();
				} else {
					showDialog(DIALOG_NEW_PROJECT_ID);
				}
			}
		});
	}

	private static String photoPath(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the name prompt is built here; any other id gets no dialog.
		if (id != DIALOG_NEW_PROJECT_ID) {
			return null;
		}
		// Every way out of the prompt calls removeDialog, so the next showDialog builds a fresh
		// dialog with an empty field instead of reusing the old one.
		DialogInterface.OnClickListener remove = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeDialog(DIALOG_NEW_PROJECT_ID);
			}
		};
		return AlertDialogs.createEditDialog(this, null, null, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView) ((AlertDialog) dialog).findViewById(R.id.text_1);
						removeDialog(DIALOG_NEW_PROJECT_ID);
						createProject(tv.getText().toString());
					}
				}, getString(android.R.string.cancel), remove, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_NEW_PROJECT_ID);
					}
				}, 0, 32, getString(R.string.projects_project_name));
	}

	private void createProject(String name) {
		try {
			Intent intent = new Intent(this, VideoEditorActivity.class);
			intent.setAction(Intent.ACTION_INSERT);
			intent.putExtra(VideoActivity.PARAM_CREATE_PROJECT_NAME, name);
			// createNewProjectPath makes the project folder first. It throws IOException when
			// external storage is missing, which lands in the catch below and shows the storage
			// toast.
			intent.putExtra(VideoActivity.PARAM_OPEN_PROJECT_PATH, FileUtils.createNewProjectPath(this));
			intent.putExtra("InputActivity", "photoactivity");
			// Set before leaving, so onPause does not clear adshow for this in-app move.
			AdshowVariables.check = true;
			startActivityForResult(intent, REQUEST_CODE_CREATE_PROJECT);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.editor_storage_not_available, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the main menu, as in VideoActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mainmenuintent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP returns to an existing main menu and closes the screens above it, rather
			// than stacking a new one.
			mainmenuintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AdshowVariables.check = true;
			startActivity(mainmenuintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// check is false only when the screen is left some other way, such as Home; in that case
		// adshow is turned off.
		if (!AdshowVariables.check) {
			AdshowVariables.adshow = false;
		}
		super.onPause();
	}
}
