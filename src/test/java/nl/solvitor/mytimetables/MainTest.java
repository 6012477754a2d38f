/*
 * Checks what Main lists at start: the example table on a fresh database, tables from a version 15
 * database, and tables read from .table files in the import folder. Departure texts are read at a
 * clock set to minute 600 of the day, so a time of 700 is 100 minutes away. The about dialog is
 * checked for the app's version string.
 */
package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

	@Test
	public void firstStartListsTheExampleTableAndTheDeparturesFromNow() {
		setClock(600);
		startMain();
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Example timetable | "));
		assertEquals(List.of("All", "Work", "Home"), texts(main.fromspinner));

		// Times are minutes of the day, so at clock 600 the value 601 is one minute ahead and 599
		// is already past.
		table("Soon", 601, 645, 690);
		table("Later", 750);
		table("Gone", 599);
		long plain = table("Plain");
		// With its custom name turned off, the table is listed as origin > destination, "Work >
		// Home".
		main.dh.setCustomName(plain, 0);
		main.dh.setOrigin(main.dh.getLocationId("Work"), plain);
		main.dh.setDestination(main.dh.getLocationId("Home"), plain);
		refresh();
		// The newest table is listed first, and at most three departures are shown per row; 690 is
		// 90 minutes ahead and is shown as "1 hour". The example table follows these four rows,
		// which is why only a sublist is compared.
		assertEquals(List.of("Work > Home | No more departures today",
				"Gone | No more departures today",
				"Later | 2 hours",
				"Soon | 1 minute      45 minutes      1 hour"), rows().subList(0, 4));
	}

	@Test
	public void anOlderDatabaseIsUpgradedWithItsTablesAndTimes() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("timetables.sqlite");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Builds the older schema by hand, with no location or day columns, and marks it as
		// version 15 so that Main's start upgrades it.
		db.execSQL("CREATE TABLE tables (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR)");
		db.execSQL("CREATE TABLE times (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, table_id INTEGER, time INTEGER)");
		db.execSQL("INSERT INTO tables (name) VALUES (?), (?)", new Object[] { "Old", "Older" });
		db.execSQL("INSERT INTO times (table_id, time) VALUES (1, ?), (2, ?)", new Object[] { 700, 1000 });
		db.setVersion(15);
		db.close();
		setClock(600);
		startMain();
		// Both old tables keep their times, the higher id is listed first, no example table is
		// added, and the default locations are created.
		assertEquals(List.of("Older | 6 hours", "Old | 1 hour"), rows());
		assertEquals(List.of("All", "Work", "Home"), texts(main.fromspinner));
	}

	@Test
	public void aboutShowsTheVersion() {
		startMain();
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_ABOUT);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		String text = ((TextView) about.findViewById(R.id.abouttext)).getText().toString();
		assertTrue(text, text.contains("version " + main.getString(R.string.app_version)));
	}

	@Test
	public void tableFilesInTheImportFolderBecomeTablesAtStart() throws Exception {
		// The blank line and the non-numeric "noon" are skipped, so Bus gets only 450 and 1000;
		// the .txt file is not a table file.
		write(storage("import/bus.table"), "Bus\n450\n\nnoon\n1000\n");
		write(storage("import/name.table"), "Only a name\n");
		write(storage("import/notes.txt"), "Notes\n");
		setClock(600);
		startMain();
		assertEquals(3, rows().size());
		// Three rows are the two imported tables plus the example table; 1000 is 400 minutes after
		// 600, shown as "6 hours".
		assertTrue(rows().containsAll(List.of("Only a name | No more departures today", "Bus | 6 hours")));
		// Imported files are removed from the folder, while files of other types are left in
		// place.
		assertFalse(storage("import/bus.table").exists());
		assertFalse(storage("import/name.table").exists());
		assertTrue(storage("import/notes.txt").exists());
		long bus = main.getListView().getItemIdAtPosition(rows().indexOf("Bus | 6 hours"));
		assertEquals(2, main.dh.getTimesForView(bus).getCount());
	}
}
