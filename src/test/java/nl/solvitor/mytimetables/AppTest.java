package nl.solvitor.mytimetables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The device the tests run on: storage mounted, a set clock, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public abstract class AppTest {
	static final String FILES = "Android/data/nl.solvitor.mytimetables/files/";
	ActivityController<Main> controller;
	Main main;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Sets the local time zone so that the clock reads minute:00 of the day, with a minute to go. */
	static void setClock(int minute) {
		long day = 24 * 3600000L;
		long offset = minute * 60000L - Math.floorMod(System.currentTimeMillis(), day);
		offset = Math.floorMod(offset + day / 2, day) - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
	}

	Main startMain() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		return main;
	}

	/** A new table in Main's database, with these departures. */
	long table(String name, int... times) {
		long table = main.dh.createNewTable(name);
		for (int time : times) {
			main.dh.insertTimeToTable(table, time);
		}
		return table;
	}

	/** Back on Main from another screen. */
	void refresh() {
		controller.pause().resume();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the activity asked for last, from its intent. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first line of each row that the list shows. */
	static List<String> texts(AdapterView<?> list) {
		List<String> texts = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		}
		return texts;
	}

	/** Main's rows, each "name | departures". */
	List<String> rows() {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = main.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, main.getListView());
			rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
					+ ((TextView) row.findViewById(android.R.id.text2)).getText().toString().trim());
		}
		return rows;
	}

	/** A long press on Main's row, then a tap on the item of its menu; returns the menu's title. */
	CharSequence longPress(int row, String item) {
		idle();
		main.getListView().getChildAt(row).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItem(i).toString().equals(item)) {
				menu.clickOnItem(i);
				idle();
				return menu.getTitle();
			}
		}
		fail("no menu item " + item);
		return null;
	}

	static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	/** A tap on a preference of the screen. */
	static void click(PreferenceScreen screen, Preference preference) {
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				screen.onItemClick(null, null, i, 0);
				idle();
				return;
			}
		}
		fail("no preference " + preference);
	}

	/** Opens a list preference and picks the entry with this value. */
	static void choose(PreferenceScreen screen, ListPreference preference, String value) {
		click(screen, preference);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(preference.findIndexOfValue(value));
		idle();
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), FILES + path);
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
