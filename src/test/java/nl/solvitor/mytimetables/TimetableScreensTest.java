/*
 * Drives the screens for one timetable: making a new one, viewing its times by hour, and the
 * long-press menu of Main's rows. Each test reaches a screen through a menu, follows the started
 * intent with the base class helper, and checks the result both on that screen and on Main after
 * refresh. The clock is set to minute 600, 10:00, so departure texts and the highlighted hour are
 * fixed.
 */
package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TimetableScreensTest extends AppTest {

	@Test
	public void aNewTimetableComesFirstAndGetsTimesFromThePickerAndTheTickedOnesDeleted() {
		setClock(600);
		startMain();
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_NEW);
		// Choosing New already creates the table, so Main lists it as its first row before any
		// time is added.
		EditTable edit = started(main, EditTable.class);
		assertEquals("New timetable", edit.getTitle());
		refresh();
		assertEquals("New timetable | No more departures today", rows().get(0));
		assertEquals(edit.table_id, main.getListView().getItemIdAtPosition(0));
		// Each pair is hour and minute; 7:30 is stored as 7 * 60 + 30 = 450 minutes.
		for (int[] time : new int[][] { { 7, 30 }, { 10, 45 }, { 11, 0 } }) {
			edit.timepicker.setHour(time[0]);
			edit.timepicker.setMinute(time[1]);
			edit.addtimebutton.performClick();
		}
		ListView list = edit.tablelist;
		// The edit list shows the latest time first, while the stored cursor starts with the
		// earliest, 450.
		assertEquals(List.of("11:00", "10:45", "07:30"), texts(list));
		Cursor stored = edit.dh.getTimesForView(edit.table_id);
		stored.moveToFirst();
		assertEquals(450, stored.getInt(stored.getColumnIndex("time")));
		// Clicks tick rows 0 and 2, 11:00 and 07:30, and the delete menu removes only the ticked
		// times.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		shadowOf(edit).clickMenuItem(EditTable.MENU_DELETE_TIMES);
		assertEquals(List.of("10:45"), texts(list));
		refresh();
		// The remaining time, 645, is 45 minutes after the clock's 600.
		assertEquals("New timetable | 45 minutes", rows().get(0));
	}

	@Test
	public void aTableShowsItsTimesByHourAndItsMenuEditsOrDeletesIt() {
		setClock(600);
		startMain();
		// The times are given out of order: 1439 is 23:59, 620 is 10:20, 545 is 09:05 and 605 is
		// 10:05.
		long line = table("Line 3", 1439, 620, 545, 605);
		refresh();
		main.getListView().performItemClick(main.getListView().getChildAt(0), 0, line);
		ViewTable view = started(main, ViewTable.class);
		assertEquals("Line 3", view.getTitle());
		// The view has one row for each of the 24 hours; each row starts with the hour, followed
		// by its minutes in ascending order.
		assertEquals(24, view.table.getChildCount());
		assertEquals(List.of("00"), cells(view, 0));
		assertEquals(List.of("09", "05"), cells(view, 9));
		assertEquals(List.of("10", "05", "20"), cells(view, 10));
		assertEquals(List.of("23", "59"), cells(view, 23));
		// Only the row of the current hour, 10, gets a background.
		assertNotNull(view.table.getChildAt(10).getBackground());
		assertNull(view.table.getChildAt(9).getBackground());

		shadowOf(view).clickMenuItem(ViewTable.MENU_EDIT_TIMES);
		assertEquals(line, started(view, EditTable.class).table_id);
		shadowOf(view).clickMenuItem(ViewTable.MENU_EDIT_SETTINGS);
		assertEquals(line, started(view, TableSettings.class).table_id);

		shadowOf(view).clickMenuItem(ViewTable.MENU_DELETE);
		// The negative answer keeps the table and the screen open; the dialog's title is the
		// table's name.
		AlertDialog ask = answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Line 3", shadowOf(ask).getTitle());
		assertFalse(view.isFinishing());
		shadowOf(view).clickMenuItem(ViewTable.MENU_DELETE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		// After deletion only the example table is left, and the table's times are gone too.
		refresh();
		assertEquals(1, rows().size());
		assertEquals(0, main.dh.getTimesForView(line).getCount());
	}

	/**
	 * Reads every cell of one hour's row as text, the hour label first.
	 */
	private static List<String> cells(ViewTable view, int hour) {
		TableRow row = (TableRow) view.table.getChildAt(hour);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			cells.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return cells;
	}

	@Test
	public void theRowMenuOpensTheScreensMovesAndDeletes() {
		setClock(600);
		startMain();
		// Second is made later, so it is the first row; without a custom name or a destination it
		// is named "Work > None".
		long first = main.dh.createNewTable("First");
		long second = table("Second", 700);
		main.dh.setCustomName(second, 0);
		main.dh.setOrigin(main.dh.getLocationId("Work"), second);
		refresh();
		// The long-press menu carries the row's name as its title.
		assertEquals("Work > None", longPress(0, "Edit table settings"));
		assertEquals(second, started(main, TableSettings.class).table_id);
		longPress(1, "Edit times");
		assertEquals(first, started(main, EditTable.class).table_id);

		// Moving row 1 up swaps it with row 0; moving the first row up or the last row down
		// changes nothing.
		longPress(1, "Move up");
		assertEquals(List.of("First", "Work > None", "Example timetable"), names());
		longPress(0, "Move up");
		longPress(2, "Move down");
		assertEquals(List.of("First", "Work > None", "Example timetable"), names());
		longPress(0, "Move down");
		assertEquals(List.of("Work > None", "First", "Example timetable"), names());

		// Deleting from the row menu removes the table and its times once the dialog is confirmed.
		longPress(0, "Delete");
		AlertDialog ask = answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Work > None", shadowOf(ask).getTitle());
		assertEquals(List.of("First", "Example timetable"), names());
		assertEquals(0, main.dh.getTimesForView(second).getCount());
	}

	/**
	 * Main's rows as names only, without their departures.
	 */
	private List<String> names() {
		return texts(main.getListView());
	}
}
