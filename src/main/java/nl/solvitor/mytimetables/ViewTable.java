/*
 * Shows one timetable's departure times as a grid of 24 hour rows, each followed by its minutes,
 * and highlights and scrolls to the current hour. The table id comes from the "viewtable" extra. A
 * cursor from getTimesForView is held for the activity's life: deactivated after each draw and on
 * pause, requeried on resume, and closed on destroy. The options menu opens the settings or time
 * editing screen with "table_id", or a confirm dialog that deletes the table and finishes.
 */
package nl.solvitor.mytimetables;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

public class ViewTable extends Activity {
	
	final static int MENU_EDIT_SETTINGS	= 0;
	final static int MENU_DELETE			= 1;
	final static int MENU_EDIT_TIMES		= 2;
	
	DataHelper dh;
	
	TableLayout table;
	
	Cursor cursor;
	long table_id;
	String table_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.viewtable);
	    
	    table = (TableLayout)findViewById(R.id.viewtabletablelayout);
	    
	    // A missing extra falls back to id 0.
	    table_id = this.getIntent().getLongExtra("viewtable", 0);
	    
	    dh = DataHelper.dh;
	    dh.open();
	    
	    cursor = dh.getTimesForView(table_id);
	    
	    table_name = dh.getTableName(table_id);
	    this.setTitle(table_name);
	    
	    refreshTable();
	}

	/**
	 * All 24 hour rows are added first so each time can find its row by index; a time value of 485
	 * minutes goes to row 8 as "05". Every value must be below 1440, because only 24 rows exist
	 * for getChildAt.
	 */
	private void refreshTable() {
		final int currenthour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		table.removeAllViews();
		for(int i=0; i<24; i++) {
			TableRow temp = new TableRow(this);
			if(i == currenthour) { temp.setBackgroundResource(android.R.color.darker_gray); }
			TextView tv = new TextView(this);
			tv.setText(String.format("%02d", i));
			if(i == currenthour) { tv.setTextColor(getResources().getColor(android.R.color.primary_text_light)); }
			tv.setPadding(5, 5, 5, 5);
			tv.setTextSize(1, 16);
			temp.addView(tv);
			table.addView(temp, i);
		}
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int timevalue = cursor.getInt(cursor.getColumnIndex("time"));
			int hour =  timevalue / 60;
			int minutes = timevalue % 60;
			TableRow tr = (TableRow)table.getChildAt(hour);
			TextView tv = new TextView(this);
			tv.setText(String.format("%02d", minutes));
			if(hour == currenthour) { tv.setTextColor(getResources().getColor(android.R.color.primary_text_light)); }
			tv.setPadding(5, 5, 5, 5);
			tr.addView(tv);
		}
		final ScrollView sv = (ScrollView)this.findViewById(R.id.viewtablescrollview);
		// Posted so the scroll runs after layout, when the row's getTop is known.
		sv.post(new Runnable() {
			public void run() {
				sv.smoothScrollTo(0, table.getChildAt(currenthour).getTop());
			}
		});
		// Deactivated after drawing; onResume requeries before the next draw.
		cursor.deactivate();
	}
	// Menu stuff
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EDIT_TIMES, 0, "Edit times").setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_EDIT_SETTINGS, 0, "Table settings").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_DELETE, 0, R.string.delete).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
			case MENU_DELETE:
				// Dialog id 1 is the one onCreateDialog and onPrepareDialog handle.
				showDialog(1);
				return true;
			case MENU_EDIT_SETTINGS:
				intent.setClass(this, TableSettings.class);
				intent.putExtra("table_id", table_id);
				startActivity(intent);
				return true;
			case MENU_EDIT_TIMES:
				intent.setClass(this, EditTable.class);
				intent.putExtra("table_id", table_id);
				startActivity(intent);
				return true;
		}

		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    AlertDialog.Builder builder;
	    switch(id) {
	    case 1:
	    	builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.suredelete)
			.setCancelable(false)
			.setTitle(R.string.delete)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Deletes first, then finishes, so this screen never shows a table that is
					// gone.
					dh.deleteTable(table_id);
					finish();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	
	@Override
	public void onPrepareDialog(int dialogid, Dialog dialog) {
	    switch(dialogid) {
	    case 1:
	    	// Runs on every show of the cached dialog, so the title tracks table_name.
	    	dialog.setTitle(table_name);
	        break;
	    }
	}
	
	@Override
	protected void onPause() {
		cursor.deactivate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so the grid is drawn again on start; requery must
		// precede refreshTable because the cursor was deactivated.
		cursor.requery();
		refreshTable();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}
}
