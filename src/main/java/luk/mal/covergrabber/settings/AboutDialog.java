/*
 * Builds an alert with the app name as title, the about text as message, and an OK button that
 * only closes it.
 */
package luk.mal.covergrabber.settings;

import android.app.AlertDialog;
import android.content.Context;

import luk.mal.covergrabber.R;

/**
 * Tells what the app does and where its search results come from.
 */
public class AboutDialog extends AlertDialog {

	public AboutDialog(Context context) {
		super(context);
		setTitle(R.string.app_name);
		setMessage(context.getText(R.string.about_text));
		// The cast picks the DialogInterface listener overload; with a null listener the button
		// just closes the dialog.
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (OnClickListener) null);
	}
}
