/*
 * Edits the departure times of one timetable, whose id arrives as the table_id intent extra, using
 * the shared DataHelper instance. The times are shown newest first in a multiple-choice list, and
 * setViewValue formats each stored minute count as HH:MM. The button adds the TimePicker's time,
 * and the menu deletes the checked rows. After each change the cursor is requeried to refresh the
 * list. The cursor is deactivated on pause, requeried on resume and closed on destroy.
 */
package nl.solvitor.mytimetables;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

public class EditTable extends Activity implements SimpleCursorAdapter.ViewBinder, View.OnClickListener {
	static final int MENU_DELETE_TIMES = Menu.FIRST;
    DataHelper dh;
    long table_id;
    Cursor tablecursor;
    ListView tablelist;
    SimpleCursorAdapter tableadapter;
    Button addtimebutton;
    TimePicker timepicker;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittable);
        dh = DataHelper.dh;
        // Reopens the database in case it was closed while another screen was showing.
        dh.open();
        //getting table_id from intent
        table_id = getIntent().getLongExtra("table_id", 0);
        Log.v("table_id",""+table_id);
        setTitle(dh.getTableName(table_id));
        tablecursor = dh.getTimesFromTableID(table_id);
        timepicker = (TimePicker) findViewById(R.id.edittabletimepicker);
        timepicker.setIs24HourView(true);
        addtimebutton = (Button) findViewById(R.id.edittableaddbutton);
        addtimebutton.setOnClickListener(this);
        //time
        tablelist = (ListView) findViewById(R.id.edittablelistview);
        String[] from = new String[] {"time"};
		int[] to = new int[] {android.R.id.text1};
		// The cursor from SELECT * includes _id, which the adapter needs. It makes getItemId
		// return the _id of the time row, which deleteTime expects.
		tableadapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, tablecursor, from, to);
		tablelist.setAdapter(tableadapter);
        tablelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tableadapter.setViewBinder(this);
    }
        
    //Options Menu functions
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DELETE_TIMES, 0, R.string.deletetimes).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		long checkedid;
		switch (item.getItemId()) {
		case MENU_DELETE_TIMES:
            SparseBooleanArray checkeditems = tablelist.getCheckedItemPositions();
            // Each checked row is unchecked after it is deleted, so its position is not still
            // checked when the requeried list shifts.
            for (int i = 0; i < tablelist.getAdapter().getCount(); i++) {
            	if (checkeditems.get(i)) {
            		checkedid = tablelist.getAdapter().getItemId(i);
            		dh.deleteTime(checkedid);
            		tablelist.setItemChecked(i,false);
            	}
            }
            tablecursor.requery();
			return true;
		}
		return false;
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	return null;
    }
    
	@Override
	public void onClick(View v) {
		if (v == addtimebutton) {
			// For example, 13:37 gives 13 * 60 + 37 = 817 minutes.
			long time = ((timepicker.getCurrentHour() * 60) + timepicker.getCurrentMinute());
			dh.insertTimeToTable(table_id, time);
			tablecursor.requery();
		}
	}

	//Convert cursor into view
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (columnIndex == tablecursor.getColumnIndex("time")) {
			TextView temp = (TextView)view;
			int time = cursor.getInt(cursor.getColumnIndex("time"));
			// 817 becomes 13 hours and 37 minutes, shown as 13:37.
			int hours = time / 60;
			int minutes = time % 60;
			String result = String.format("%02d", hours)+":"+String.format("%02d", minutes);
			temp.setText(result);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onPause() {
		// The paired requery in onResume reloads the times that were changed elsewhere while
		// paused.
		tablecursor.deactivate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		tablecursor.requery();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		tablecursor.close();
		super.onDestroy();
	}
}
