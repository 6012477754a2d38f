/*
 * Main screen: on create it imports any ".table" files from the import folder, then lists
 * timetables with countdowns to their next departures above two location spinners used as filters.
 * setViewValue, the ViewBinder for both adapters, replaces the "times" column with countdown text,
 * builds "origin > destination" for tables without a custom name, and shows the "None" location as
 * "All". Options and context menu items start other activities or change order or delete through
 * DataHelper, then requery tablescursor. Spinner selections and preference changes get a fresh
 * cursor from getListOfTables and swap it into the adapter, and onResume requeries both cursors so
 * edits made in other screens show on return.
 */
package nl.solvitor.mytimetables;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

public class Main extends ListActivity implements SimpleCursorAdapter.ViewBinder, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
	static final int OPTIONS_MENU_NEW = 10;
	static final int OPTIONS_MENU_EXPORT = 11;
	static final int OPTIONS_MENU_ABOUT = 12;
	static final int OPTIONS_MENU_PREFERENCES = 13;
	static final int OPTIONS_MENU_MANAGE_LOCATIONS = 14;
	static final int CONTEXT_MENU_DELETE = 1;
	static final int CONTEXT_MENU_EDIT_TIMES = 2;
	static final int CONTEXT_MENU_MOVE_UP = 4;
	static final int CONTEXT_MENU_MOVE_DOWN = 5;
	static final int CONTEXT_MENU_EDIT_SETTINGS = 6;
	static final int DIALOG_ABOUT = 24;
	static final int DIALOG_DELETE = 26;

	DataHelper dh;
	Spinner fromspinner;
	Spinner tospinner;
	LinearLayout filterbar;
	SimpleCursorAdapter tablesadapter, locationsadapter;
	Cursor tablescursor, locationscursor;
	ListView list;
	long selected_id;
	String selected_name;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		fromspinner = (Spinner) findViewById(R.id.mainfromspinner);
		tospinner = (Spinner) findViewById(R.id.maintospinner);
		filterbar = (LinearLayout) findViewById(R.id.mainfilterlayout);
		list = getListView();
		// This screen creates its own DataHelper with the application context, which outlives the
		// activity.
		dh = new DataHelper(getApplicationContext());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered so onSharedPreferenceChanged can rebuild the list and toggle the filter bar
		// when preferences change.
		prefs.registerOnSharedPreferenceChangeListener(this);

		if (prefs.getBoolean("showfilter", true) == true) {
			filterbar.setVisibility(View.VISIBLE);
		} else {
			filterbar.setVisibility(View.GONE);
		}
		// Import runs before the cursors are opened so imported tables appear in the first query.
		loadTablesFromSD();
		tablescursor = dh.getListOfTables();
		locationscursor = dh.getLocations();

		locationsadapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, locationscursor,
				new String[] { "name" },
				new int[] { android.R.id.text1 });
		locationsadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Both adapters share this binder, so setViewValue checks which cursor it was called with
		// before changing anything.
		locationsadapter.setViewBinder(this);
		fromspinner.setPrompt("Show only from");
		fromspinner.setAdapter(locationsadapter);
		fromspinner.setOnItemSelectedListener(this);
		tospinner.setPrompt("Show only to");
		// Both spinners use one adapter and one locations cursor, so a single requery refreshes
		// both.
		tospinner.setAdapter(locationsadapter);
		tospinner.setOnItemSelectedListener(this);

		tablesadapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_2, tablescursor, new String[] {
						"name", "times" }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		// Without the binder the "times" column would show its raw stored value instead of the
		// countdown text.
		tablesadapter.setViewBinder(this);
		list.setAdapter(tablesadapter);
		list.setOnItemClickListener(this);
		registerForContextMenu(list);
	}

	/**
	 * Imports every .table file in the import folder. The first line is the table name and each
	 * later line is a time, the same layout Export writes; a later line that is not a time is
	 * skipped. Each file is deleted after reading, even after an IOException, so it is read only
	 * once.
	 */
	private void loadTablesFromSD() {
		File externalstorage = Environment.getExternalStorageDirectory();
		File sourcedirectory = new File(externalstorage.toString()
				+ "/Android/data/nl.solvitor.mytimetables/files/import");
		if (!sourcedirectory.isDirectory()) {
			sourcedirectory.mkdirs();
		}
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".table");
			}
		};
		File[] files = sourcedirectory.listFiles(filter);
		BufferedReader br;
		// listFiles returns null when the folder cannot be listed, so the loop guard covers that
		// case as well as an empty folder.
		for (int i = 0; files != null && i < files.length; i++) {
			Log.v("file:", files[i].toString());
			br = null;
			try {
				br = new BufferedReader(new FileReader(files[i]));
				int linenumber = 0;
				// Holds the id created from the first line; every later time line in the same file
				// is inserted into it.
				long table_id = 0;
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					// first line holds the table name, the rest are times
					if (linenumber == 0) {
						table_id = dh.createNewTable(line);
					} else {
						try {
							// A line such as "7:30" or a blank line makes parseLong throw and is
							// dropped, while the rest of the file keeps loading.
							dh.insertTimeToTable(table_id, Long.parseLong(line));
						} catch (NumberFormatException e) {
						}
					}
					linenumber++;
				}
			} catch (IOException e) {
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
			// Deleting after the finally block means the reader is already closed when the file is
			// removed.
			files[i].delete();
		}
	}

	/**
	 * Returns true when it has set the view's text itself, and false to let the adapter show the
	 * column's stored value.
	 */
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if ((columnIndex == cursor.getColumnIndex("times"))
				&& (cursor == tablescursor)) {
			TextView temp = ((TextView) view);
			int time = dh.getCurrentTime();
			Cursor t = dh.getNextTimesFromTableID(cursor.getLong(cursor
					.getColumnIndex("_id")), time);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			boolean showexacttimes = prefs
					.getBoolean("showinminutes", false);
			String result = "";
			t.moveToFirst();
			for (int i = 0; i < t.getCount(); i++) {
				int ttime = t.getInt(t
						.getColumnIndex("time"));
				// The difference is shown in minutes: 1 gives "1 minute", 45 gives "45 minutes",
				// 90 gives 90/60 = 1 "1 hour", and 150 gives "2 hours". With "showinminutes" set,
				// 150 stays "150 minutes". A gap of 1440 or more has 24 or more hours and adds no
				// text.
				ttime = ttime - time;
				if (ttime == 1) {
					result = result + ttime + " "
							+ getResources().getString(R.string.minute);
				} else if (ttime < 60 || (showexacttimes == true)) {
					result = result
							+ ttime
							+ " "
							+ getResources()
									.getString(R.string.minutes);
				} else if (ttime / 60 == 1) {
					result = result
							+ (ttime / 60)
							+ " "
							+ getResources().getString(R.string.hour);
				} else if (ttime / 60 < 24) {
					result = result
							+ (ttime / 60)
							+ " "
							+ getResources().getString(R.string.hours);
				}
				// The spacing is added even when no unit text was added, so the fallback below
				// appears only when t returned no rows at all.
				result = result + "      ";
				t.moveToNext();
			}
			t.close();
			if (result.equals("")) {
				result = getString(R.string.noupcomingdepartures);
			}
			temp.setText(result);
			return true;
		} else if ((columnIndex == cursor
				.getColumnIndex("name"))
				&& (cursor == tablescursor)) {
			// Tables with customname set to 1 keep their stored name through the default binding.
			if (cursor.getInt(cursor
					.getColumnIndex("customname")) == 1) {
				return false;
			} else {
				TextView temp = ((TextView) view);
				long origin_id = cursor.getLong(cursor
						.getColumnIndex("origin"));
				long destination_id = cursor.getLong(cursor
						.getColumnIndex("destination"));
				String origin = dh.getLocationName(origin_id);
				String destination = dh.getLocationName(destination_id);
				// Names are looked up by the row's origin and destination ids each time the row is
				// drawn.
				String name = origin + " > " + destination;
				temp.setText(name);
				return true;
			}
		} else if (cursor == locationscursor && columnIndex == cursor.getColumnIndex("name")) {
			String name = cursor.getString(columnIndex);
			// Only a location named exactly "None" is relabelled, and only in the spinners; other
			// names use the default binding.
			if (name.equals("None")) {
				TextView label = ((TextView)view);
				label.setText("All");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, OPTIONS_MENU_NEW, 0, R.string.addnewtimetable).setIcon(
				android.R.drawable.ic_menu_add);
		menu.add(0, OPTIONS_MENU_PREFERENCES, 0, R.string.preferences)
				.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, OPTIONS_MENU_MANAGE_LOCATIONS, 0, R.string.managelocations)
				.setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, OPTIONS_MENU_EXPORT, 0, R.string.exporttables).setIcon(
				android.R.drawable.ic_menu_save);
		menu.add(0, OPTIONS_MENU_ABOUT, 0, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		Intent intent;
		switch (item.getItemId()) {
		case OPTIONS_MENU_NEW:
			intent = new Intent();
			intent.setClass(this, EditTable.class);
			// A new empty table is created first so the editor opens with a real table id.
			intent.putExtra("table_id", dh.createNewTable());
			startActivity(intent);
			result = true;
			break;
		case OPTIONS_MENU_EXPORT:
			Intent exportintent = new Intent();
			exportintent.setClass(this, Export.class);
			startActivity(exportintent);
			result = true;
			break;
		case OPTIONS_MENU_ABOUT:
			showDialog(DIALOG_ABOUT);
			result = true;
			break;
		case OPTIONS_MENU_PREFERENCES:
			Intent showprefs = new Intent();
			showprefs.setClass(this, Preferences.class);
			startActivity(showprefs);
			result = true;
			break;
		case OPTIONS_MENU_MANAGE_LOCATIONS:
			Intent managelocations = new Intent();
			managelocations.setClass(this, Locations.class);
			startActivity(managelocations);
			result = true;
			break;
		}
		return result;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with id -1 do not open a table.
		if (id != -1) {
			Intent intent = new Intent();
			intent.setClass(this, ViewTable.class);
			intent.putExtra("viewtable", id);
			startActivity(intent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu is only built for rows with a non-negative id; otherwise no items are added.
		if (info.id >= 0) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// The name is read from the row as displayed, so a built "origin > destination" label
			// becomes the header and the delete dialog title.
			selected_name = ((TextView) info.targetView
					.findViewById(android.R.id.text1)).getText().toString();
			menu.setHeaderTitle(selected_name);
			menu.add(0, CONTEXT_MENU_EDIT_SETTINGS, 1, "Edit table settings");
			menu.add(0, CONTEXT_MENU_EDIT_TIMES, 1, "Edit times");
			menu.add(0, CONTEXT_MENU_DELETE, 2, R.string.delete);
			menu.add(0, CONTEXT_MENU_MOVE_UP, 2, R.string.moveup);
			menu.add(0, CONTEXT_MENU_MOVE_DOWN, 2, R.string.movedown);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Intent intent;
		boolean result = false;
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE:
			// Stored because the confirmation runs later in a dialog callback that has no menu
			// info.
			selected_id = info.id;
			showDialog(DIALOG_DELETE);
			result = true;
			break;
		case CONTEXT_MENU_EDIT_SETTINGS:
			intent = new Intent();
			intent.setClass(this, TableSettings.class);
			intent.putExtra("table_id", info.id);
			startActivity(intent);
			result = true;
			break;
		case CONTEXT_MENU_EDIT_TIMES:
			intent = new Intent();
			intent.setClass(this, EditTable.class);
			intent.putExtra("table_id", info.id);
			startActivity(intent);
			result = true;
			break;
		case CONTEXT_MENU_MOVE_UP:
			selected_id = info.id;
			dh.moveUp(selected_id);
			// Requery redraws the list in the changed order.
			tablescursor.requery();
			result = true;
			break;
		case CONTEXT_MENU_MOVE_DOWN:
			selected_id = info.id;
			dh.moveDown(selected_id);
			tablescursor.requery();
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(R.string.suredelete)
					.setCancelable(false)
					.setTitle(R.string.delete)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									deleteTable(selected_id);
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancel closes the dialog without deleting;
									// setCancelable(false) means the back key cannot close it.
									dialog.cancel();
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_ABOUT:
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialog.setContentView(R.layout.aboutdialog);
			TextView tv = (TextView)dialog.findViewById(R.id.abouttext);
			// The app_version string is substituted into the about text's format placeholder.
			String text = String.format(getString(R.string.aboutdialog),getString(R.string.app_version));
			tv.setText(text);
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.icon);
			dialog.setTitle(R.string.aboutmytimetables);
			break;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int dialogid, Dialog dialog) {
		switch (dialogid) {
		case DIALOG_DELETE:
			// The delete dialog is reused, so its title is reset to the current table's name each
			// time it is shown.
			dialog.setTitle(selected_name);
			break;
		}
	}

	/**
	 * Deletes the chosen table and requeries so the row disappears.
	 */
	private void deleteTable(long table_id) {
		dh.deleteTable(selected_id);
		tablescursor.requery();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("Main", "onResume()");
		// Tables and locations may have been changed in the editor, settings or locations screens,
		// so both cursors are refreshed on return.
		tablescursor.requery();
		locationscursor.requery();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Every preference key gets a new cursor, not only "showfilter"; changeCursor closes the
		// previous cursor.
		tablescursor = dh.getListOfTables();
		tablesadapter.changeCursor(tablescursor);
		if (key.equals("showfilter")) {
			if (prefs.getBoolean("showfilter", false) == true) {
				filterbar.setVisibility(View.VISIBLE);
			} else {
				filterbar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(fromspinner)) {
			// The chosen location's row id is stored under "fromfilter"; commit writes it before
			// the list is rebuilt below.
			prefs.edit().putLong("fromfilter",id).commit();
		} else if (parent.equals(tospinner)) {
			prefs.edit().putLong("tofilter", id).commit();
		}
		// Either spinner's change leads to a fresh tables cursor.
		tablescursor = dh.getListOfTables();
		tablesadapter.changeCursor(tablescursor);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
