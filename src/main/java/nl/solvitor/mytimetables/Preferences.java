/*
 * Shows the app's settings screen, whose entries all come from the preferences XML resource loaded
 * in onCreate.
 */
package nl.solvitor.mytimetables;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	DataHelper dh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
