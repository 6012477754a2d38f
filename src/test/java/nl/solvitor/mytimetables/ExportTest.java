/*
 * Exports a ticked table through the export screen and checks both the written file and the
 * failure message. The first test exports over an older file, then moves the result into the
 * import folder so the next start of Main reads it back. The second test makes the write fail in
 * two ways and expects the same toast each time.
 */
package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExportTest extends AppTest {

	@Test
	public void tickedTablesAreWrittenToTheExportFolderAndComeBackThroughImport() throws Exception {
		setClock(600);
		startMain();
		long tram = table("Tram 5/6", 500, 700);
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_EXPORT);
		Export export = started(main, Export.class);
		ListView list = export.list;
		assertEquals(List.of("Example timetable", "Tram 5/6"), texts(list));
		assertFalse(export.exportbutton.isEnabled());
		// Each click toggles the row's tick, and the button is enabled only while a table is
		// ticked; the third click leaves it ticked for the export.
		list.performItemClick(null, 1, tram);
		assertTrue(export.exportbutton.isEnabled());
		list.performItemClick(null, 1, tram);
		assertFalse(export.exportbutton.isEnabled());
		list.performItemClick(null, 1, tram);

		File file = storage("export/Tram 56.table");
		// The older file of the same name is replaced rather than appended to, and the folder
		// still holds one file; the slash of "Tram 5/6" is left out of the file name.
		write(file, "an older export\n1\n2\n3\n4\n5\n");
		export.exportbutton.performClick();
		assertEquals("Tram 5/6\n700\n500\n", Files.readString(file.toPath()));
		assertEquals(1, file.getParentFile().list().length);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(file.getParent()));
		assertTrue(export.isFinishing());

		main.dh.deleteTable(tram);
		assertTrue(file.renameTo(storage("import/Tram 56.table")));
		startMain();
		// At clock 600, departure 500 is past and 700 is 100 minutes ahead, shown in whole hours
		// as "1 hour".
		assertEquals("Tram 5/6 | 1 hour", rows().get(0));
		assertEquals(2, main.dh.getTimesForView(main.getListView().getItemIdAtPosition(0)).getCount());
	}

	@Test
	public void anExportThatCannotBeWrittenSaysSo() throws Exception {
		startMain();
		// A folder where the file should go makes the write fail while storage is mounted; in the
		// removed state there is no storage to write to.
		storage("export/Example timetable.table").mkdirs();
		for (String state : new String[] { Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED }) {
			ShadowEnvironment.setExternalStorageState(state);
			shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_EXPORT);
			Export export = started(main, Export.class);
			export.list.performItemClick(null, 0, export.list.getItemIdAtPosition(0));
			export.exportbutton.performClick();
			assertTrue(state, ShadowToast.getTextOfLatestToast().startsWith(export.getString(R.string.exportfailed)));
		}
	}
}
