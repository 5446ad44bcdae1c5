/*
 * Shows the preferences defined in R.xml.preferences and, on Back, starts ListActivity before
 * finishing itself.
 */
package luk.mal.covergrabber.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import luk.mal.covergrabber.R;
import luk.mal.covergrabber.main_list.ListActivity;

/**
 * The settings screen. ListActivity finishes when it opens it, so Back opens ListActivity again,
 * which applies the settings as it starts.
 */
public class PrefActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences defined in R.xml.preferences are saved in the app's default shared
		// preferences.
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onBackPressed() {
		// Starting the list before finishing means the task always has ListActivity to show once
		// this screen closes.
		startActivity(new Intent(this, ListActivity.class));
		finish();
	}
}
