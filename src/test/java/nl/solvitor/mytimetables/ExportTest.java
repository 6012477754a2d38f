package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExportTest extends AppTest {

	@Test
	public void tickedTablesAreWrittenToTheExportFolderAndComeBackThroughImport() throws Exception {
		setClock(600);
		startMain();
		long tram = table("Tram 5", 500, 700);
		shadowOf(main).clickMenuItem(Main.OPTIONS_MENU_EXPORT);
		Export export = started(main, Export.class);
		ListView list = export.list;
		assertEquals(List.of("Example timetable", "Tram 5"), texts(list));
		assertFalse(export.exportbutton.isEnabled());
		list.performItemClick(null, 1, tram);
		assertTrue(export.exportbutton.isEnabled());
		list.performItemClick(null, 1, tram);
		assertFalse(export.exportbutton.isEnabled());
		list.performItemClick(null, 1, tram);

		File file = storage("export/Tram 5.table");
		write(file, "an older export\n1\n2\n3\n4\n5\n");
		export.exportbutton.performClick();
		assertEquals("Tram 5\n700\n500\n", Files.readString(file.toPath()));
		assertEquals(1, file.getParentFile().list().length);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(file.getParent()));
		assertTrue(export.isFinishing());

		main.dh.deleteTable(tram);
		assertTrue(file.renameTo(storage("import/Tram 5.table")));
		startMain();
		assertEquals("Tram 5 | 1 hour", rows().get(0));
		assertEquals(2, main.dh.getTimesForView(main.getListView().getItemIdAtPosition(0)).getCount());
	}
}
