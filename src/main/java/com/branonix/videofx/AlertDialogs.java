/*
 * Builds a text-entry dialog for callers such as the project-name prompt. It wraps a single-line
 * EditText with a length cap, an optional hint, starting text and title in an AlertDialog with two
 * buttons and a cancel listener. The field carries id text_1 so that a positive-button listener
 * can find it again through the dialog.
 */
package com.branonix.videofx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

public class AlertDialogs {

	/**
	 * Builds a dialog holding one text field (id text_1). An input type of 0 keeps the field's
	 * plain text input.
	 */
	public static AlertDialog createEditDialog(Activity activity, String title, String text,
			String positiveButtonText, DialogInterface.OnClickListener positiveListener,
			String negativeButtonText, DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener, int inputType, int maxChars,
			String hint) {
		EditText editText = new EditText(activity);
		editText.setId(R.id.text_1);
		editText.setSingleLine();
		if (inputType != 0) {
			editText.setInputType(inputType);
		}
		// Caps the field at maxChars characters; MultiPhotoSelectActivity passes 32 for project
		// names.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChars) });
		editText.setHint(hint);
		if (text != null) {
			editText.setText(text);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.setView(editText)
				.setPositiveButton(positiveButtonText, positiveListener)
				.setNegativeButton(negativeButtonText, negativeListener)
				.setOnCancelListener(cancelListener)
				.create();
	}
}
