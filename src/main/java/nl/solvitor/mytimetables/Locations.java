/*
 * Lets the user add, rename and delete the editable locations shown in a single-choice list.
 * Tapping a row stores its id and name in selected_id and selected_name. The options menu enables
 * Delete and Rename only while a row is checked, and each menu item opens a dialog managed by the
 * activity. onPrepareDialog copies the stored name into the rename field or delete title each time
 * a dialog is shown, and the DataHelper change behind each dialog is followed by a requery of the
 * shared cursor so the list redraws.
 */
package nl.solvitor.mytimetables;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class Locations extends ListActivity implements AdapterView.OnItemClickListener{
	
	static final int OPTIONS_MENU_NEW = 1;
	static final int OPTIONS_MENU_DELETE = 2;
	static final int OPTIONS_MENU_RENAME = 3;
	static final int DIALOG_NEW = 24;
	static final int DIALOG_RENAME = 25;
	static final int DIALOG_DELETE = 26;
	/**
	 * The group ids let onPrepareOptionsMenu enable or disable Delete and Rename together while
	 * Add stays usable.
	 */
	static final int OPTIONS_MENU_GROUP_ALWAYS = 10;
	static final int OPTIONS_MENU_GROUP_SELECTED = 11;

	String selected_name;
	long selected_id;
	DataHelper dh;
	SimpleCursorAdapter adapter;
	Cursor cursor;
	ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = this.getListView();
		dh = DataHelper.dh;
		dh.open();
		cursor = dh.getEditableLocations();
		String[] from = new String[] {"name"};
		int[] to = new int[] {android.R.id.text1};
		adapter = new SimpleCursorAdapter(this,android.R.layout.simple_list_item_single_choice,cursor,from,to);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(OPTIONS_MENU_GROUP_ALWAYS, OPTIONS_MENU_NEW, 0, R.string.addlocation).setIcon(android.R.drawable.ic_menu_add);
		menu.add(OPTIONS_MENU_GROUP_SELECTED, OPTIONS_MENU_DELETE, 0, R.string.delete).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(OPTIONS_MENU_GROUP_SELECTED, OPTIONS_MENU_RENAME, 0, R.string.rename).setIcon(android.R.drawable.ic_menu_edit);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs every time the menu opens, so the enabled state follows the current check
		// rather than the state when the menu was first built.
		if (list.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
			menu.setGroupEnabled(OPTIONS_MENU_GROUP_SELECTED,false);
		} else {
			menu.setGroupEnabled(OPTIONS_MENU_GROUP_SELECTED,true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case OPTIONS_MENU_NEW:
				showDialog(DIALOG_NEW);
				result = true;
				break;
			case OPTIONS_MENU_DELETE:
				showDialog(DIALOG_DELETE);
				result = true;
				break;
			case OPTIONS_MENU_RENAME:
				showDialog(DIALOG_RENAME);
				result = true;
				break;
		}
		// Ids not handled here return false so the framework may handle them.
		return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder alert = null;
		switch (id) {
			case DIALOG_NEW:
				alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.addlocation);
				alert.setMessage(R.string.enternameofnewlocation);
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				final EditText input = new EditText(this);
				ll.addView(input);
				ll.setPadding(9, 9, 9, 9);
				alert.setView(ll);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The typed text goes to addLocation as it stands; an empty name is not
						// rejected here.
						String value = input.getText().toString();
						addLocation(value);
					}
				});
				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				});
				break;
			case DIALOG_RENAME:
				alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.changename);
				alert.setMessage(R.string.changenameoflocation);
				final EditText et = new EditText(this);
				// This fixed id is how onPrepareDialog finds the field inside the reused dialog;
				// both places must use the same number.
				et.setId(123456);
				alert.setView(et);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setName(et.getText().toString());
					}
				});
				alert.setNegativeButton(R.string.cancel,null);
				break;
			case DIALOG_DELETE:
				alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.delete);
				alert.setMessage(R.string.suredeletelocation);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteLocation();
					}
				});
				alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				});
				break;
		}
		return alert.create();
	}

	@Override
	public void onPrepareDialog(int dialogid, Dialog dialog) {
		switch (dialogid) {
			case DIALOG_RENAME:
				EditText et = (EditText)dialog.findViewById(123456);
				// Prefills the current name so the user edits it rather than retyping it.
				et.setText(selected_name);
				et.setFocusable(true);
				break;
			case DIALOG_DELETE:
				// The title is replaced by the location's name so the confirmation shows what will
				// be deleted.
				dialog.setTitle(selected_name);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (parent.equals(list)	) {
			// With a cursor adapter the id is the row's "_id", so it can be passed straight to
			// DataHelper.
			selected_id = id;
			selected_name = dh.getLocationName(selected_id);
			Log.v("loc name",selected_name);
		}
	}

	private void setName(String name) {
		dh.setLocationName(selected_id, name);
		// Requery makes the adapter show the changed name without rebuilding it.
		cursor.requery();
	}
	
	private void addLocation(String name) {
		dh.addLocation(name);
		cursor.requery();
	}
	
	private void deleteLocation() {
		dh.deleteLocation(selected_id);
		cursor.requery();
		// After the row is gone the list is requeried so the deleted name disappears.
		list.setSelected(false);
	}
}
