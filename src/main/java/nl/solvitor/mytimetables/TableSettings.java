/*
 * Builds a settings screen in code for one timetable, picked by the "table_id" intent extra, and
 * fills it with the table's origin, destination, name, custom-name flag, days and offset read
 * through the shared DataHelper. Every preference reports to onPreferenceChange, which writes the
 * new value back through dh and updates the shown summary. The From and To lists come from a
 * cursor over the locations, with an extra "Add location..." entry that opens a dialog to create
 * one. After a location is created, loadLocations requeries that same cursor and rebuilds both
 * lists. The cursor stays open until onDestroy closes it.
 */
package nl.solvitor.mytimetables;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TableSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	/**
	 * offset is a minute count; offset/60 gives the hour index into the firsthours array, so 120
	 * selects index 2.
	 */
	long table_id, origin_id, destination_id, offset;
	
	DataHelper dh;
	Cursor cursor;
	String[] locations;
	
	String origin, destination, name;
	boolean customname;
	
	EditTextPreference namePref;
	CheckBoxPreference customNamePref;
	ListPreference fromPref, toPref, offsetPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dh = DataHelper.dh;
        
        // A missing extra yields -1, which is then passed unchanged to every dh lookup below.
        table_id = getIntent().getLongExtra("table_id", -1);
        origin_id = dh.getOrigin(table_id);
        destination_id = dh.getDestination(table_id);
        name = dh.getTableName(table_id);
        origin = dh.getLocationName(origin_id);
        destination = dh.getLocationName(destination_id);
        customname = dh.getCustomName(table_id);
        offset = dh.getOffset(table_id);

        setTitle(name);
        
        // create list with locations.
        cursor = dh.getLocations();
        // One slot longer than the row count because slot 0 holds the add entry and cursor row n
        // lands in slot n+1; three locations give a length of 4.
        locations = new String[cursor.getCount()+1];
        locations[0] = "Add location...";
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            locations[cursor.getPosition()+1] = cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }
        
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        PreferenceCategory locationCat = new PreferenceCategory(this);
        locationCat.setTitle("Locations");
        root.addPreference(locationCat);
        
        fromPref = new ListPreference(this);
        fromPref.setEntries(locations);
        // Entry values are the location names themselves, so the change handler receives a name
        // and turns it back into an id with getLocationId.
        fromPref.setEntryValues(locations);
        fromPref.setDefaultValue(origin);
        fromPref.setDialogTitle("From");
        fromPref.setTitle("From");
        fromPref.setSummary(origin);
        fromPref.setOnPreferenceChangeListener(this);
        locationCat.addPreference(fromPref);
        
        toPref = new ListPreference(this);
        toPref.setEntries(locations);
        toPref.setEntryValues(locations);
        toPref.setDefaultValue(destination);
        toPref.setDialogTitle("To");
        toPref.setTitle("To");
        toPref.setSummary(destination);
        toPref.setOnPreferenceChangeListener(this);
        locationCat.addPreference(toPref);
        
        PreferenceCategory nameCat = new PreferenceCategory(this);
        nameCat.setTitle("Name");
        root.addPreference(nameCat);
        
        customNamePref = new CheckBoxPreference(this);
        customNamePref.setTitle("Show custom name");
        customNamePref.setSummaryOn("Uncheck to show default name.");
        customNamePref.setSummaryOff("Check to enter name.");
        customNamePref.setDefaultValue(customname);
        customNamePref.setOnPreferenceChangeListener(this);
        nameCat.addPreference(customNamePref);
        
        namePref = new EditTextPreference(this);
        namePref.setDialogTitle("Enter name");
        namePref.setDialogMessage("Enter the name of this timetable.");
        namePref.setText(name);
        // Starts disabled; the customname check a few lines down enables it when a custom name is
        // already set.
        namePref.setEnabled(false);
        namePref.setTitle("Name");
        namePref.setSummary(name);
        namePref.setOnPreferenceChangeListener(this);
        // The name can only be edited while a custom name is on. The customNamePref branch of
        // onPreferenceChange keeps this in step.
        if(customname) { namePref.setEnabled(true); }
        nameCat.addPreference(namePref);
        
        PreferenceCategory otherCat = new PreferenceCategory(this);
        otherCat.setTitle("Other settings");
        root.addPreference(otherCat);
        
        PreferenceScreen daysScreen = getPreferenceManager().createPreferenceScreen(this);
        daysScreen.setTitle("Set days");
        daysScreen.setSummary("Click to select days");
        otherCat.addPreference(daysScreen);
        
        String[] days = getResources().getStringArray(R.array.daysofweek);
        // daystable is read by the same index as the days array, so it must have at least as many
        // entries as daysofweek.
        boolean[] daystable = dh.getDaysFromTable(table_id);
        for(int i=0; i<days.length; i++) {
        	CheckBoxPreference nextScreenCheckBoxPref = new CheckBoxPreference(this);
        	nextScreenCheckBoxPref.setTitle(days[i]);
        	nextScreenCheckBoxPref.setChecked(daystable[i]);
        	// All day checkboxes share this listener and are told apart in onPreferenceChange by
        	// preference.toString() matching an English day name, so the daysofweek titles must
        	// yield exactly those strings.
        	nextScreenCheckBoxPref.setOnPreferenceChangeListener(this);
        	daysScreen.addPreference(nextScreenCheckBoxPref);
        }
        
        offsetPref = new ListPreference(this);
        offsetPref.setEntries(R.array.firsthours);
        // Entries show hour labels while the stored values come from firstminutes, so a choice
        // hands a minute count to the change handler.
        offsetPref.setEntryValues(R.array.firstminutes);
        // Index offset/60 selects the entry; an offset of 180 selects index 3 and its label in
        // firsthours.
        offsetPref.setValueIndex((int)(offset/60));
        offsetPref.setDialogTitle("Set offset");
        offsetPref.setTitle("First hour of the day");
        offsetPref.setSummary(getResources().getStringArray(R.array.firsthours)[(int)(offset/60)]);
        offsetPref.setOnPreferenceChangeListener(this);
        otherCat.addPreference(offsetPref);
        
        setPreferenceScreen(root);
	}

	@Override
	protected void onDestroy() {
		// The cursor lives for the whole activity because loadLocations requeries it, so it is
		// closed only here.
		cursor.close();
		super.onDestroy();
	}
	
	/**
	 * Must run after dh.addLocation so the requery includes the new name; then both list
	 * preferences get the new arrays, add entry still first.
	 */
	private void loadLocations() {
		 // reload locations
		 cursor.requery();
		 locations = new String[cursor.getCount()+1];
        locations[0] = "Add location...";
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            locations[cursor.getPosition()+1] = cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }
        fromPref.setEntries(locations);
        fromPref.setEntryValues(locations);
        toPref.setEntries(locations);
        toPref.setEntryValues(locations);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.v("click", preference.toString());
		// Returning false leaves the click unhandled, so the preference's own behaviour, such as
		// opening its dialog, still runs.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.v(preference.toString(), newValue.toString());
		// Each branch both persists the change through dh and refreshes the summary, since
		// summaries here are set by hand rather than bound to the value.
		if(preference.equals(namePref)) {
			String newname = newValue.toString();
			namePref.setSummary(newname);
			dh.changeTableName(table_id, newname);
		}
		else if(preference.equals(fromPref)) {
			
			
			String newname = newValue.toString();
			// The add entry is recognised only by its exact text, the same string as locations[0].
			// Because the handler returns true, the list value becomes this text until the
			// positive button calls setValue; cancelling leaves the stored origin and summary as
			// they were.
			if(newname.equals("Add location...")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.addlocation);
				alert.setMessage(R.string.enternameofnewlocation);
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				final EditText input = new EditText(this);
				ll.addView(input);
				ll.setPadding(9, 9, 9, 9);
				alert.setView(ll);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Order matters: addLocation must run before getLocationId can find the
						// new id, and loadLocations runs last so the lists include the new name.
						String value = input.getText().toString();
						dh.addLocation(value);
						dh.setOrigin(dh.getLocationId(value), table_id);
						fromPref.setSummary(value);
						fromPref.setValue(value);
						loadLocations();
					}
				});
				alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
				});
				alert.create().show();
			}
			else {
				dh.setOrigin(dh.getLocationId(newname), table_id);
				preference.setSummary(newname);
			}
		}
		else if(preference.equals(toPref)) {

			String newname = newValue.toString();
			// Mirrors the From branch, but writes through setDestination and updates toPref.
			if(newname.equals("Add location...")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.addlocation);
				alert.setMessage(R.string.enternameofnewlocation);
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				final EditText input = new EditText(this);
				ll.addView(input);
				ll.setPadding(9, 9, 9, 9);
				alert.setView(ll);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						dh.addLocation(value);
						dh.setDestination(dh.getLocationId(value), table_id);
						toPref.setSummary(value);
						toPref.setValue(value);
						loadLocations();
					}
				});
				alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
				});
				alert.create().show();
			}
			else {
				dh.setDestination(dh.getLocationId(newname), table_id);
				preference.setSummary(newname);
			}
		}
		else if(preference.equals(customNamePref)) {
			Log.v("val", newValue.toString());
			// The checkbox value is compared as text; on "true" setCustomName gets 1 and the name
			// field is enabled, otherwise 0 and it is disabled.
			if(newValue.toString() == "true") {
				dh.setCustomName(table_id, 1);
				namePref.setEnabled(true);
			}
			else {
				dh.setCustomName(table_id, 0);
				namePref.setEnabled(false);
			}
		}
		else if(preference.equals(offsetPref)) {
			// The value is a firstminutes string such as "240", stored as the offset and divided
			// by 60 to pick summary label index 4.
			dh.setOffset(Integer.parseInt(newValue.toString()), table_id);
			offsetPref.setSummary(getResources().getStringArray(R.array.firsthours)[Integer.parseInt(newValue.toString())/60]);
		}
		else if(preference.toString().equals("Monday") || preference.toString().equals("Tuesday")
				|| preference.toString().equals("Wednesday") || preference.toString().equals("Thursday")
				|| preference.toString().equals("Friday") || preference.toString().equals("Saturday")
				|| preference.toString().equals("Sunday")) {
			Log.v("val", newValue.toString());
			// The column name is the lowercased day title, so "Monday" writes to "monday" with 1
			// for checked and 0 for unchecked.
			String column = preference.toString().toLowerCase();
			if(newValue.toString() == "true") { dh.setDayToTable(column, 1, table_id); }
			else if(newValue.toString() == "false") { dh.setDayToTable(column, 0, table_id); }
		}
		// Returning true lets every preference keep its new value, including the checkbox and list
		// states shown on screen.
		return true;
	}
}
