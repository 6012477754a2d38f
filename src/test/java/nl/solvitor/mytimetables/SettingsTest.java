/*
 * Drives the settings screens: a table's own settings, the location manager, the location filter
 * on Main, and the app-wide preferences. Each test makes its change through a preference, dialog
 * or menu, then checks the database through Main's data helper and, after refresh, the rows Main
 * shows. Preferences are tapped through the base class helpers, which find them in the screen's
 * root adapter and wait for the main looper. Departure texts rely on a clock set to minute 600.
 */
package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	@Test
	public void tableSettingsSetLocationsNameDaysAndFirstHour() {
		startMain();
		long bus = main.dh.createNewTable("Bus 8");
		refresh();
		// A table made just now is the newest, so it is the first row of Main.
		longPress(0, "Edit table settings");
		TableSettings settings = started(main, TableSettings.class);
		PreferenceScreen root = settings.getPreferenceScreen();
		choose(root, settings.fromPref, "Work");
		assertEquals(main.dh.getLocationId("Work"), main.dh.getOrigin(bus));
		// Picking "Add location..." opens a dialog whose layout holds the name field as its first
		// child; confirming it creates the location and makes it this table's destination.
		choose(root, settings.toPref, "Add location...");
		((EditText) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0))
				.setText("Station");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.dh.getLocationId("Station"), main.dh.getDestination(bus));
		assertEquals("Station", settings.toPref.getValue());
		// The new location is also offered as an origin, so both lists are filled from the same
		// set of locations.
		assertTrue(Arrays.asList(settings.fromPref.getEntries()).contains("Station"));

		assertTrue(settings.namePref.isEnabled());
		// Turning the custom name off disables the name field and lists the table by its
		// locations, "Work > Station".
		click(root, settings.customNamePref);
		assertFalse(settings.namePref.isEnabled());
		refresh();
		assertEquals("Work > Station", texts(main.getListView()).get(0));
		// The custom name is turned back on before the name field is edited, since the field is
		// disabled while it is off.
		click(root, settings.customNamePref);
		click(root, settings.namePref);
		settings.namePref.getEditText().setText("Bus 9");
		answer(AlertDialog.BUTTON_POSITIVE);
		refresh();
		assertEquals("Bus 9", texts(main.getListView()).get(0));

		PreferenceScreen days = null;
		// The days screen is a nested preference screen, found by the start of its title rather
		// than by a key.
		for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
			if (root.getRootAdapter().getItem(i).toString().startsWith("Set days")) {
				days = (PreferenceScreen) root.getRootAdapter().getItem(i);
			}
		}
		click(days, days.getPreference(0));
		click(days, days.getPreference(6));
		// Unticking the first and seventh day clears those two entries of the seven-day array,
		// with index 0 first.
		assertEquals("[false, true, true, true, true, true, false]", Arrays.toString(main.dh.getDaysFromTable(bus)));
		// The value 420 is minutes, so the summary reads 420 / 60 = 7 hours as "07:00".
		choose(root, settings.offsetPref, "420");
		assertEquals(420, main.dh.getOffset(bus));
		assertEquals("07:00", settings.offsetPref.getSummary());
	}

	@Test
	public void locationsAreAddedRenamedAndDeleted() {
		startMain();
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_MANAGE_LOCATIONS);
		Locations locations = started(main, Locations.class);
		ListView list = locations.getListView();
		assertEquals(List.of("Work", "Home"), texts(list));
		// Rename stays disabled until a location has been picked in the list.
		assertFalse(menu(locations).findItem(Locations.OPTIONS_MENU_RENAME).isEnabled());

		shadowOf(locations).clickMenuItem(Locations.OPTIONS_MENU_NEW);
		View field = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) ((LinearLayout) field).getChildAt(0)).setText("Gym");
		answer(AlertDialog.BUTTON_POSITIVE);
		// A new location is added to the end of the list.
		assertEquals(List.of("Work", "Home", "Gym"), texts(list));

		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Menu menu = menu(locations);
		assertTrue(menu.findItem(Locations.OPTIONS_MENU_RENAME).isEnabled());
		assertTrue(menu.findItem(Locations.OPTIONS_MENU_DELETE).isEnabled());
		// Rename returns the name the dialog showed, so each rename is checked to start from the
		// picked location's current name.
		assertEquals("Home", rename(locations, "House"));
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		assertEquals("Work", rename(locations, "Office"));
		assertEquals(List.of("Office", "House", "Gym"), texts(list));

		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		shadowOf(locations).clickMenuItem(Locations.OPTIONS_MENU_DELETE);
		// The confirmation carries the location's name as its title; the positive button deletes
		// it and the negative one keeps it, as the final list shows.
		assertEquals("Gym", shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getTitle());
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		shadowOf(locations).clickMenuItem(Locations.OPTIONS_MENU_DELETE);
		assertEquals("House", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getTitle());
		assertEquals(List.of("Office", "House"), texts(list));
	}

	/** The options menu as the menu key opens it. */
	private static Menu menu(Locations locations) {
		// A popup menu supplies an empty Menu, which the activity fills and prepares in the same
		// order the menu key would.
		Menu menu = new PopupMenu(locations, locations.getListView()).getMenu();
		locations.onCreateOptionsMenu(menu);
		locations.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Renames the picked location; returns the name that the dialog's field showed. */
	private static String rename(Locations locations, String name) {
		// The field is looked up by the id the rename dialog gives it, since the dialog's view is
		// not reached through a layout here.
		shadowOf(locations).clickMenuItem(Locations.OPTIONS_MENU_RENAME);
		EditText field = ShadowAlertDialog.getLatestAlertDialog().findViewById(123456);
		String shown = field.getText().toString();
		field.setText(name);
		answer(AlertDialog.BUTTON_POSITIVE);
		return shown;
	}

	@Test
	public void theFilterShowsTheTablesBetweenTheChosenLocations() {
		startMain();
		long fromWork = main.dh.createNewTable("From work");
		main.dh.setOrigin(main.dh.getLocationId("Work"), fromWork);
		main.dh.setDestination(main.dh.getLocationId("Home"), fromWork);
		main.dh.setOrigin(main.dh.getLocationId("Home"), main.dh.createNewTable("From home"));
		refresh();
		// Tables are listed newest first, with the example table last.
		List<String> all = List.of("From home", "From work", "Example timetable");
		// Spinner index 1 is Work in the order All, Work, Home, so only the table leaving from
		// Work is listed.
		main.fromspinner.setSelection(1);
		idle();
		assertEquals(List.of("From work"), texts(main.getListView()));
		main.fromspinner.setSelection(0);
		idle();
		assertEquals(all, texts(main.getListView()));
		// With the origin back at All, index 2 picks Home as destination; "From home" has no
		// destination and is left out.
		main.tospinner.setSelection(2);
		idle();
		assertEquals(List.of("From work"), texts(main.getListView()));

		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_PREFERENCES);
		Preferences preferences = started(main, Preferences.class);
		// Hiding the filter bar also stops filtering, so all tables come back although the
		// destination is still set.
		click(preferences.getPreferenceScreen(), preferences.findPreference("showfilter"));
		assertEquals(View.GONE, main.filterbar.getVisibility());
		assertEquals(all, texts(main.getListView()));
	}

	@Test
	public void preferencesChangeTheListAtOnce() {
		setClock(600);
		startMain();
		// At clock 600 these times are 1, 30, 150 and 300 minutes ahead; the default shows three,
		// with 150 in whole hours as "2 hours".
		long ferry = table("Ferry", 601, 630, 750, 900);
		refresh();
		assertEquals("Ferry | 1 minute      30 minutes      2 hours", rows().get(0));
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_PREFERENCES);
		Preferences preferences = started(main, Preferences.class);
		PreferenceScreen screen = preferences.getPreferenceScreen();
		click(screen, preferences.findPreference("showinminutes"));
		assertEquals("Ferry | 1 minute      30 minutes      150 minutes", rows().get(0));
		choose(screen, (ListPreference) preferences.findPreference("numberofshowndepartures"), "4");
		assertEquals("Ferry | 1 minute      30 minutes      150 minutes      300 minutes", rows().get(0));
		// A limit of 60 minutes drops the departures at 150 and 300 minutes.
		choose(screen, (ListPreference) preferences.findPreference("departurestimelimit"), "60");
		assertEquals("Ferry | 1 minute      30 minutes", rows().get(0));

		CheckBoxPreference showAll = (CheckBoxPreference) preferences.findPreference("showalltables");
		// Both tables are still listed after this tap; the checks below show it now hides tables
		// not running today, and the second tap shows them again.
		click(screen, showAll);
		assertEquals(2, rows().size());
		String[] days = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };
		// DAY_OF_WEEK counts Sunday as 1, so subtracting one indexes the days array; for example
		// Tuesday, 3, becomes index 2.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		main.dh.setDayToTable(days[today], 0, ferry);
		refresh();
		assertEquals(List.of("Example timetable"), texts(main.getListView()));
		// With a first hour of 660, the clock at 600 still counts as part of the day before, so
		// the table shows again although today is off.
		main.dh.setOffset(660, ferry);
		refresh();
		assertEquals("Ferry", texts(main.getListView()).get(0));
		// Adding 6 and taking the remainder by 7 gives yesterday, so Sunday, index 0, gives
		// Saturday, index 6; turning that day off hides the table once more.
		main.dh.setDayToTable(days[(today + 6) % 7], 0, ferry);
		refresh();
		assertEquals(List.of("Example timetable"), texts(main.getListView()));
		click(screen, showAll);
		assertEquals(2, rows().size());
	}
}
