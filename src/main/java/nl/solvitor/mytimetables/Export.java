/*
 * Lists every timetable from the shared DataHelper in a multiple-choice list and writes each
 * checked one to a ".table" text file in the app's export folder on external storage. onCreate
 * binds the table cursor to the list. onItemClick enables the button only while some row is
 * checked. onClick runs exportTables, which maps each checked list position back to a cursor row,
 * reads that row's "_id" and hands it to exportTable. The cursor opened in onCreate is shared by
 * all of these and is closed in onDestroy.
 */
package nl.solvitor.mytimetables;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Export extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	SimpleCursorAdapter adapter;
	Cursor cursor;
	ListView list;
	Button exportbutton;
	DataHelper dh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export);
		// Uses the static DataHelper instance instead of creating one, so that field must already
		// be set when this activity starts.
		dh = DataHelper.dh;
		dh.open();
		exportbutton = (Button)findViewById(R.id.exportbutton);
		list = (ListView)findViewById(R.id.exportlistview);
		cursor = dh.getAllTables();
		String[] from = new String[] {"name"};
		int[] to = new int[] {android.R.id.text1};
		adapter = new SimpleCursorAdapter(this,android.R.layout.simple_list_item_multiple_choice,cursor,from,to);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		exportbutton.setOnClickListener(this);
		// Starts disabled because no row is checked yet; onItemClick turns it on.
		exportbutton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Unchecked rows can stay in this array with a false value, so its size alone does not
		// show whether anything is checked and each value is scanned.
		SparseBooleanArray checks = list.getCheckedItemPositions();
		boolean enabled = false;
		
		for (int i=0; i<checks.size(); i++) {
			if (checks.valueAt(i) == true) {
				enabled = true;
				break;
			}
		}
		exportbutton.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		if (v == exportbutton) {
			exportTables();
		}
	}
	
	private void exportTables() {
		SparseBooleanArray checks = list.getCheckedItemPositions();
		boolean exported = true;
		for (int i=0; i<checks.size(); i++) {
			// keys of the array are the list positions
			if (checks.valueAt(i) == true) {
				// A checked position whose row cannot be reached is skipped without counting as a
				// failure.
				if (cursor.moveToPosition(checks.keyAt(i))) {
					long table_id = cursor.getLong(cursor.getColumnIndex("_id"));
					// exportTable is called before the && so every checked table is still written
					// after an earlier failure; reversed, the short-circuit would skip the rest.
					exported = exportTable(table_id) && exported;
				}				
			}
		}
		// Same folder that exportTable writes into; it is appended to the result message so the
		// user can find the files.
		String target = Environment.getExternalStorageDirectory().toString()+"/Android/data/nl.solvitor.mytimetables/files/export";
		Toast.makeText(getApplicationContext(), getText(exported ? R.string.finishedexporting : R.string.exportfailed) + target , Toast.LENGTH_LONG).show();
		// Closes the screen after one pass, whether or not every table was written.
		finish();
	}
	
	/**
	 * Returns whether the file was written; it is not when storage is not mounted or a write fails.
	 */
	private boolean exportTable(long table_id) {
		String state = Environment.getExternalStorageState();
		FileWriter fw = null;
		boolean exported = false;
		Cursor times;
		File targetfile;
		int timecolumn;
		// The times cursor is opened before the mount check so the single close below covers both
		// branches.
		times = dh.getTimesFromTableID(table_id);
		timecolumn = times.getColumnIndex("time");
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String tablename = dh.getTableName(table_id);
			// Non-ASCII characters and slashes are dropped, so "Café" becomes "Caf.table" and "5/6"
			// "56.table". Names that match after stripping share one file, and the later export
			// replaces the earlier one.
			String filename = tablename.replaceAll("[^\\p{ASCII}]|/", "");
			filename = filename + ".table";
			File externalstorage = Environment.getExternalStorageDirectory();
			File targetdirectory = new File(externalstorage.toString()+"/Android/data/nl.solvitor.mytimetables/files/export");
			if (!targetdirectory.isDirectory()) {
				// The mkdirs result is not checked; if the folder still does not exist,
				// createNewFile throws an IOException and the method returns false.
				targetdirectory.mkdirs();
			}
			targetfile = new File(targetdirectory,filename);
			try {
				targetfile.createNewFile();
				// FileWriter truncates an existing file, so a second export of the same name
				// replaces its contents.
				fw = new FileWriter(targetfile);
				fw.write(tablename + System.getProperty("line.separator"));
				times.moveToFirst();
				// The loop runs getCount times rather than testing moveToNext, and writes one
				// integer time per line after the name line, which is the layout Main's importer
				// reads back.
				for (int j=0; j<times.getCount(); j++) {
					int time = times.getInt(timecolumn);
					fw.write(time + System.getProperty("line.separator"));
					times.moveToNext();
				}
				fw.flush();
				exported = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException e) {
						// A failed close can mean unflushed data was lost, so the result is reset
						// to false even after every write succeeded.
						exported = false;
					}
				}
			}
		}
		times.close();
		return exported;
	}
}
