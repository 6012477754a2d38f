/*
 * Stores timetables, their departure times and named locations in one SQLite database, and gives
 * the screens the queries and updates they need. The constructor opens a writable database through
 * OpenHelper. It then compiles the fixed statements once, and the methods reuse them. Every method
 * that uses a compiled statement binds all of its placeholders before it executes, so bindings
 * left over from an earlier call are never read. Times are whole minutes after midnight, and
 * tables point to rows in locations through their origin and destination columns. Location 0,
 * named None, means that no location is set.
 */
package nl.solvitor.mytimetables;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class DataHelper
{
   /**
    * Raising this number makes the platform run onUpgrade on an existing database the next time it
    * opens.
    */
   private static final int DATABASE_VERSION = 26;
   private static final String DATABASE_NAME = "timetables.sqlite";
   private Context context;
   private SQLiteDatabase db;
   private OpenHelper openHelper;
   /**
    * Each statement is bound to the db handle that exists when the constructor runs.
    */
   private SQLiteStatement getlocationname, changelocationname, deletelocation, 
   						   insertlocation, inserttime, deletetable, 
                           deletetime, deletetimesfromtable, changetablename,
   						   settableoffset, gettableoffset, getoriginoftable,
   						   setoriginoftable, getdestinationoftable,
   						   setdestinationoftable, 
   						   gettablename, createtable, setvieworderstatement, 
   						   searchtablename, gethighestvieworderstatement, 
   						   getlocationid, getcustomname, setcustomname;
   /**
    * onUpgrade compares the stored version against these values, so they must stay below
    * DATABASE_VERSION and in rising order.
    */
   private static final int DB10 = 15, DB13 = 16, DB14 = 17;
   /**
    * Replaced with a fresh instance on every call that reads the clock, so it never holds a stale
    * time.
    */
   private Calendar calendar;
   /**
    * Holds the most recently constructed instance; the screens opened from Main read this field,
    * so a DataHelper must have been built before they start.
    */
   public static DataHelper dh;
   
   public DataHelper(Context context) {
      this.context = context;
      dh = this;
      openHelper = new OpenHelper(this.context);
      db = openHelper.getWritableDatabase();
      // If the requested id exists, it sorts above row 0 and is returned; otherwise the None row
      // is returned. For example, asking for a deleted id 5 gives None rather than an exception.
      getlocationname = db.compileStatement("SELECT name FROM locations WHERE _id = ? OR _id = 0 ORDER BY _id DESC LIMIT 1"); /*_id*/
      changelocationname = db.compileStatement("UPDATE locations SET name = ? WHERE _id = ?"); /*name, id*/
      deletelocation = db.compileStatement("DELETE FROM locations WHERE _id = ?");
      insertlocation = db.compileStatement("INSERT INTO locations ('name') VALUES (?)");
      inserttime = db.compileStatement("INSERT INTO times ('table_id','time') VALUES (?, ?)");
      deletetable = db.compileStatement("DELETE FROM tables WHERE _id = ?");
      deletetime = db.compileStatement("DELETE FROM times WHERE _id = ?");
      deletetimesfromtable = db.compileStatement("DELETE FROM times WHERE table_id = ?");
      changetablename = db.compileStatement("UPDATE tables SET name = ? WHERE _id = ?");
      settableoffset = db.compileStatement("UPDATE tables SET offset = ? WHERE _id = ?"); /*offset, _id*/
      gettableoffset = db.compileStatement("SELECT offset FROM tables WHERE _id = ?"); /*_id*/
      // A value of 0 points at the None location, which is the column default.
      getoriginoftable = db.compileStatement("SELECT origin FROM tables WHERE _id = ? LIMIT 1"); //passed back as an long (which is the id in the locations table)
      setoriginoftable = db.compileStatement("UPDATE tables SET origin = ? WHERE _id = ?"); //origin, in_id
      getdestinationoftable = db.compileStatement("SELECT destination FROM tables WHERE _id = ? LIMIT 1"); //passed back as an long (which is the id in the locations table)
      setdestinationoftable = db.compileStatement("UPDATE tables SET destination = ? WHERE _id = ?"); //destination, in_id
      gettablename = db.compileStatement("SELECT name FROM tables WHERE _id = ?");
      createtable = db.compileStatement("INSERT INTO tables ('name','vieworder') VALUES (?,?)"); /*name, vieworder*/
      // The match is case-sensitive in SQL, and tableExists then compares case-insensitively.
      searchtablename = db.compileStatement("SELECT name FROM tables WHERE name = (?)"); /*tablename*/
      setvieworderstatement = db.compileStatement("UPDATE tables SET vieworder = ? WHERE _id = ?"); /*vieworder, _id*/
      gethighestvieworderstatement = db.compileStatement("SELECT max(vieworder) FROM tables");
      getlocationid = db.compileStatement("SELECT _id FROM locations WHERE name = ?"); /*name*/
      getcustomname = db.compileStatement("SELECT customname FROM tables WHERE _id = ?"); /*table id*/
      setcustomname = db.compileStatement("UPDATE tables SET customname = ? WHERE _id = ?"); /*customname, table id*/
   }
   
   /**
    * Creates the schema with sample data on first install, and upgrades older schemas in place.
    */
   private static class OpenHelper extends SQLiteOpenHelper
   {
      Context context;
      OpenHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
         this.context = context;
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         // The columns monday to sunday hold 1 when the table runs on that day. The offset column
         // holds minutes after midnight, and customname holds 1 for true.
         db.execSQL("CREATE TABLE 'tables' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' VARCHAR, "
         		   +"'monday' INTEGER DEFAULT 1, 'tuesday' INTEGER DEFAULT 1, 'wednesday' INTEGER DEFAULT 1, "
         		   +"'thursday' INTEGER DEFAULT 1, 'friday' INTEGER DEFAULT 1, 'saturday' INTEGER DEFAULT 1, 'sunday' INTEGER DEFAULT 1, "
         		   +"'offset' INTEGER DEFAULT 0, 'vieworder' INTEGER, 'origin' INTEGER DEFAULT 0, 'destination' INTEGER DEFAULT 0, "
         		   +"'customname' INTEGER DEFAULT 1)");
         db.execSQL("CREATE TABLE 'times' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'table_id' INTEGER, 'time' INTEGER)");
         db.execSQL("CREATE TABLE 'locations' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' VARCHAR)");         
         //set example
         db.execSQL("INSERT INTO tables ('name', 'vieworder') VALUES ('"+context.getResources().getString(R.string.exampletimetable)+"','0')");
         // 13 * 60 + 37 = 817 minutes, which is 13:37.
         db.execSQL("INSERT INTO times ('table_id','time') VALUES (1, "+( ( 13 * 60 ) + 37 )+")");
         final Random generator = new Random();
         // Thirty random times between 0 and 1439. Repeats are possible because times has no
         // uniqueness rule.
         for (int i = 0; i < 30; i++) {
        	 int hour = generator.nextInt(24);
        	 int minutes = generator.nextInt(60);
         	 int time = ( hour * 60 ) + minutes;
             db.execSQL("INSERT INTO times ('table_id','time') VALUES (1, "+time+")");
         }
         // 1439 and 1430 are 23:59 and 23:50, the last minutes of the day.
         db.execSQL("INSERT INTO times ('table_id','time') VALUES (1, "+( ( 23 * 60 ) + 59 )+")");
         db.execSQL("INSERT INTO times ('table_id','time') VALUES (1, "+( ( 23 * 60 ) + 50 )+")");
         // The explicit id 0 makes None the row that origin and destination default to, and Work
         // and Home then get ids 1 and 2.
         db.execSQL("INSERT INTO locations ('_id','name') VALUES (0,'None')");
         db.execSQL("INSERT INTO locations ('name') VALUES ('Work')");
         db.execSQL("INSERT INTO locations ('name') VALUES ('Home')");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {       
    	// The blocks are independent ifs rather than else-ifs, so a very old database runs every
    	// later block in order as well.
    	if (oldVersion <= DB10) { 
    		db.execSQL("ALTER TABLE 'tables' ADD 'monday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'tuesday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'wednesday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'thursday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'friday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'saturday' INTEGER DEFAULT 1");
    		db.execSQL("ALTER TABLE 'tables' ADD 'sunday' INTEGER DEFAULT 1");
    		// Existing rows are set to 1 explicitly, so old tables show on every day.
    		db.execSQL("UPDATE tables SET monday = 1, tuesday = 1, wednesday = 1, thursday = 1, friday = 1, saturday = 1, sunday = 1");
    	}
    	if (oldVersion <= DB13) {
    		db.execSQL("ALTER TABLE 'tables' ADD 'offset' INTEGER DEFAULT 0");
    		db.execSQL("UPDATE tables SET offset = 0");
    	}
    	if (oldVersion <= DB14) {
    		db.execSQL("ALTER TABLE 'tables' ADD 'vieworder' INTEGER DEFAULT 0");
    		db.execSQL("ALTER TABLE 'tables' ADD 'origin' INTEGER DEFAULT 0");
    		db.execSQL("UPDATE tables SET origin = 0");
    		db.execSQL("ALTER TABLE 'tables' ADD 'destination' INTEGER DEFAULT 0");
    		db.execSQL("UPDATE tables SET destination = 0");
    		db.execSQL("ALTER TABLE 'tables' ADD 'customname' INTEGER DEFAULT 1");
    		db.execSQL("UPDATE tables SET customname = 1");
    		db.execSQL("CREATE TABLE 'locations' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' VARCHAR)");
    		// OR REPLACE guarantees that row 0 is None even if an id 0 row is already present.
    		db.execSQL("INSERT OR REPLACE INTO locations ('_id','name') VALUES (0,'None')");
    		db.execSQL("INSERT INTO locations ('name') VALUES ('Work')");
    		db.execSQL("INSERT INTO locations ('name') VALUES ('Home')");
    		// Seeds vieworder with each table's own _id, giving distinct values that keep creation
    		// order. For example, ids 1, 3 and 4 get vieworder 1, 3 and 4, and a vieworder DESC
    		// list shows 4 first.
    		Cursor c = db.rawQuery("SELECT _id FROM 'tables'", null);
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
            	c.moveToPosition(i);
                long id = c.getLong(c.getColumnIndex("_id"));
                db.execSQL("UPDATE tables SET vieworder = "+id+" WHERE _id = "+id);
            }
            c.close();
    	}        
      }    
   }
   
   public void close() {
      openHelper.close();
   }
   
   /**
    * Reopens the database after close(), so screens can call it on entry.
    */
   public void open() {
      db = openHelper.getWritableDatabase();
   }
   
   /**
    * When no table has this name, the query yields no row and the answer is false. SQL matches
    * the name exactly; the compare afterwards ignores case.
    */
   public boolean tableExists(String tablename) {
	   searchtablename.bindString(1, tablename);
	   String result;
	   try {
		   // Throws SQLiteDoneException when no row matches.
		   result = searchtablename.simpleQueryForString();
	   } catch (SQLiteDoneException e) {
		   return false;
	   }
	   if (result.equalsIgnoreCase(tablename)) {
		   return true;
	   } else {
		   return false;
	   }
   }
   
   public Cursor getAllTables() {
	   Cursor c = db.rawQuery("SELECT * FROM tables", null);
	   return c;
   }

   /**
    * Returns the tables to list now, newest vieworder first. Both filters default to
    * self-comparisons that match any row with a non-null value.
    */
   public Cursor getListOfTables() {
	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   String daycolumn = "1", prevdaycolumn = "1";
	   
	   String origin = "origin";
	   String destination = "destination";
	   
	   int time = getCurrentTime();
	   
	   boolean showAllTables = prefs.getBoolean("showalltables", true);
	   boolean enableFilter = prefs.getBoolean("showfilter", true);
	   // A stored 0 means the filter is off, so location 0 (None) cannot be chosen as a filter.
	   long from = prefs.getLong("fromfilter", 0);
	   long to = prefs.getLong("tofilter", 0);
	   
	   if (enableFilter) {
	   		if (from > 0) {
	   			// The location id replaces the column name, so the condition becomes, for example,
	   			// origin = 2.
	   			origin = from+"";
	   		} 
	   		if (to > 0) {
	   			destination = to+"";
	   		}
	   }
	   
	   // With the setting on, both columns stay the literal 1, and the CASE test reduces to 1 = 1
	   // for every row.
	   if (!showAllTables) {
		    calendar = Calendar.getInstance();
		    // Calendar numbers the days Sunday = 1 to Saturday = 7. The previous day is kept for
		    // tables whose day starts after midnight.
		    int dow = calendar.get(Calendar.DAY_OF_WEEK);
		    
		    switch (dow) {
				case 1:
					daycolumn = "sunday";
					prevdaycolumn = "saturday";
					break;
				case 2:
					daycolumn = "monday";
					prevdaycolumn = "sunday";
					break;
				case 3:
					daycolumn = "tuesday";
					prevdaycolumn = "monday";
					break;
				case 4:
					daycolumn = "wednesday";
					prevdaycolumn = "tuesday";
					break;
				case 5:
					daycolumn = "thursday";
					prevdaycolumn = "wednesday";
					break;
				case 6:
					daycolumn = "friday";
					prevdaycolumn = "thursday";
					break;
				case 7:
					daycolumn = "saturday";
					prevdaycolumn = "friday";
					break;
				default:
					daycolumn = "1";
					prevdaycolumn = "1";
					break;
			}
	   	}
	   // A time before the table's offset counts as the previous day. For example, at 00:30 (30)
	   // on a Monday, a table with offset 120 is shown only if its sunday flag is 1. The times
	   // column is the constant text 'times'.
	   Cursor c = db.rawQuery("SELECT _id, name, customname, origin, destination, 'times' as times, offset FROM 'tables'"
			   				 +" WHERE CASE WHEN "+time+" < offset THEN "+prevdaycolumn+" ELSE "+daycolumn+" END = 1"
			   				 +" AND origin = "+origin+" AND destination = "+destination+" ORDER BY vieworder DESC", null);
	   return c;
   }
   
   public Cursor getTimesFromTableID(long table_id) {
	   // Newest inserted times come first, ordered by _id rather than by clock time.
	   Cursor c = db.rawQuery("SELECT * FROM times WHERE table_id = "+table_id+" ORDER BY _id DESC",null);
	   return c;
   }
   
   public Cursor getTimesForView(long table_id) {
	   // Ordered by clock time for display.
	   Cursor c = db.rawQuery("SELECT * FROM times WHERE table_id = "+table_id+" ORDER BY time ASC",null);
	   return c;
   }
   
   /**
    * Finds departures strictly after time and strictly before time plus the limit setting. For
    * example, at 600 (10:00) with the default 1440, the upper bound is 2040. That covers the rest
    * of the day, because stored times end at 1439, and it never wraps to the next morning. A
    * departure at the current minute is excluded.
    */
   public Cursor getNextTimesFromTableID(long table_id, int time) {
	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   String departuretimeslimitbynumber = prefs.getString("numberofshowndepartures", "3");
	   // parseInt throws NumberFormatException if the stored setting is not a whole number.
	   int maxdeparturetime = Integer.parseInt(prefs.getString("departurestimelimit", "1440")); // 1440 = 24 hrs
	   maxdeparturetime = maxdeparturetime + time;
	   Cursor c = db.rawQuery("SELECT time FROM times WHERE table_id = ?" + 
			   " AND time > ?" + 
			   " AND time < ? ORDER BY time ASC LIMIT ?",new String[]{""+table_id, ""+time, ""+maxdeparturetime, departuretimeslimitbynumber});
	   return c;
   }
   
   /**
    * Uses one more than the highest vieworder, so the new table lists first. For example, a
    * highest value of 4 gives 5.
    */
   public long createNewTable() {
	   createtable.bindString(1, context.getResources().getString(R.string.newtimetable));
	   createtable.bindLong(2, getHighestViewOrder()+1);
	   long rowid = createtable.executeInsert();
	   return rowid;
   }
   
   public long createNewTable(String tablename) {
	   createtable.bindString(1, tablename);
	   createtable.bindLong(2, getHighestViewOrder()+1);
	   long rowid = createtable.executeInsert();
	   return rowid;
   }
   
   /**
    * The schema declares no link between times and tables, so the table's times are deleted
    * explicitly along with its row.
    */
   public void deleteTable(long table_id) {
	   deletetimesfromtable.bindLong(1, table_id);
	   deletetimesfromtable.execute();
	   deletetable.bindLong(1, table_id);
	   deletetable.execute();
   }
   
   public void deleteTime(long checked_id) {
	   deletetime.bindLong(1, checked_id);
	   deletetime.execute();   
   }
   
   public void changeTableName(long selected_id, String name) {
	   changetablename.bindString(1, name);
	   changetablename.bindLong(2, selected_id);
	   changetablename.execute();
   }

   /**
    * The time is in minutes after midnight. Returns the new row id, or -1 if the insert fails.
    */
   public long insertTimeToTable(long table_id, long time) {
	   inserttime.bindLong(1, table_id);
	   inserttime.bindLong(2, time);
	   long rowid = inserttime.executeInsert();
	   return rowid;
   }
   
   /**
    * Index 0 is Monday and index 6 is Sunday, matching the SELECT order. An unknown id gives an
    * empty cursor, and getInt then throws.
    */
   public boolean[] getDaysFromTable(long table_id) {
	   Cursor c = db.rawQuery("SELECT monday, tuesday, wednesday, thursday, friday, saturday, sunday FROM 'tables' WHERE _id = ?", new String[]{""+table_id});
	   boolean[] daysboolean = new boolean[7];
	   c.moveToFirst();
	   for(int i = 0; i < daysboolean.length; i++) {
		   daysboolean[i] = (c.getInt(i) == 1);
	   }
	   c.close();
	   return daysboolean;
   }

   /**
    * result needs eight strings: the seven day flags from Monday to Sunday, then the table _id.
    */
   public void setDaysToTable(String[] result) {
	   db.execSQL("UPDATE 'tables' SET monday = ?, tuesday = ?, wednesday = ?, thursday = ?, friday = ?, saturday = ?, sunday = ? WHERE _id = ?", result);
   }
   
   public void setDayToTable(String column, long value, long table_id) {
	   // column is spliced into the SQL as a column name, so it must be one of the seven day
	   // columns.
	   db.execSQL("UPDATE tables SET "+column+" = "+value+" WHERE _id = "+table_id);
   }
   
   public String getTableName(long table_id) {
	   gettablename.bindLong(1,table_id);
	   // Throws SQLiteDoneException when no table has this id.
	   return gettablename.simpleQueryForString();
   }
   
   public void setOffset(int i, long table_id) {
	   settableoffset.bindLong(1, i);
	   settableoffset.bindLong(2, table_id);
	   settableoffset.execute();
   }
   
   /**
    * getListOfTables compares the offset with minutes after midnight, so it is read as a minute
    * count.
    */
   public long getOffset(long table_id) {
	   gettableoffset.bindLong(1, table_id);
	   return gettableoffset.simpleQueryForLong();
   }
   
   /**
    * Gives 0 to 1439. For example, 13:37 gives 13 * 60 + 37 = 817.
    */
   public int getCurrentTime() {
	    calendar = Calendar.getInstance();
	    int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int time = ( hours * 60 ) + minutes;
		return time;
   }
   
   /**
    * Used only to choose the vieworder for a new table.
    */
   private long getHighestViewOrder() {
	   return gethighestvieworderstatement.simpleQueryForLong();
   }
   
   /**
    * Rows are read in display order, highest vieworder first, so the previous row is the one shown
    * above. Swapping their values moves the selection up. For example, A with 5 and B with 3:
    * moveUp(B) leaves B with 5 and A with 3. Nothing changes when the selection is already first.
    */
   public void moveUp(long selected_id) {
	   long current_id;
	   long swap_id = 0;
	   int swap_vieworder = 0;
	   int selected_vieworder = 0;
	   boolean result = false;
	   
	   Cursor c = db.rawQuery("SELECT _id,vieworder FROM tables ORDER BY vieworder DESC", null);
	   c.moveToFirst();
	   for(int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   current_id = c.getLong(c.getColumnIndex("_id"));
		   Log.v("current_id:",""+current_id);
		   if (current_id == selected_id) {
			   selected_vieworder = c.getInt(c.getColumnIndex("vieworder"));
			   Log.v("selected_vieworder:",""+selected_vieworder);
			   result = c.moveToPrevious();
			   if (result) {
				   swap_id = c.getLong(c.getColumnIndex("_id"));
				   swap_vieworder = c.getInt(c.getColumnIndex("vieworder"));
				   break;
			   }
		   } 
	   }
	   c.close();
	   if (result) {
		   // Both updates use values captured before either write, so the second update doesn't
		   // read the first one's result.
		   setvieworderstatement.bindLong(1, swap_vieworder);
		   setvieworderstatement.bindLong(2, selected_id); //setting selected vieworder to the previous one
		   setvieworderstatement.execute();
		   setvieworderstatement.bindLong(1, selected_vieworder);
		   setvieworderstatement.bindLong(2, swap_id); 
		   setvieworderstatement.execute();
	   }
   }
   
   /**
    * Mirrors moveUp with the row shown below. Nothing changes when the selection is already last,
    * or when both rows hold the same vieworder.
    */
   public void moveDown(long selected_id) {
	   long current_id;
	   long swap_id = 0;
	   int swap_vieworder = 0;
	   int selected_vieworder = 0;
	   boolean result = false;
	   
	   Cursor c = db.rawQuery("SELECT _id,vieworder FROM tables ORDER BY vieworder DESC", null);
	   c.moveToFirst();
	   for(int i = 0; i < c.getCount(); i++) {
		   c.moveToPosition(i);
		   current_id = c.getLong(c.getColumnIndex("_id"));
		   Log.v("current_id:",""+current_id);
		   if (current_id == selected_id) {
			   selected_vieworder = c.getInt(c.getColumnIndex("vieworder"));
			   Log.v("selected_vieworder:",""+selected_vieworder);
			   result = c.moveToNext();
			   if (result) {
				   swap_id = c.getLong(c.getColumnIndex("_id"));
				   swap_vieworder = c.getInt(c.getColumnIndex("vieworder"));
				   break;
			   }
		   } 
	   }
	   c.close();
	   if (result) {
		   setvieworderstatement.bindLong(1, swap_vieworder);
		   setvieworderstatement.bindLong(2, selected_id); //setting selected vieworder to the next one
		   setvieworderstatement.execute();
		   setvieworderstatement.bindLong(1, selected_vieworder);
		   setvieworderstatement.bindLong(2, swap_id); 
		   setvieworderstatement.execute();
	   }
   }
   
   public Cursor getLocations() {
	   Cursor c = db.rawQuery("SELECT * FROM locations", null);
	   return c;
   }
   
   /**
    * Leaves out row 0, None, so the placeholder cannot be renamed or deleted from this list.
    */
   public Cursor getEditableLocations() {
	   Cursor c = db.rawQuery("SELECT * FROM locations WHERE _id > 0", null);
	   return c;
   }
   
   public void addLocation(String name) {       
	   insertlocation.bindString(1, name); 
	   insertlocation.executeInsert();
   }
   
   public void deleteLocation(long location_id) {
	   deletelocation.bindLong(1, location_id);
	   deletelocation.execute();
   }
   
   public void setLocationName(long location_id, String name) {
	   changelocationname.bindString(1, name);
	   changelocationname.bindLong(2, location_id);
	   changelocationname.execute();
   }
   
   /**
    * An unknown id returns None, because of the fallback in the query.
    */
   public String getLocationName(long selected_id) {
	   getlocationname.bindLong(1,selected_id);
	   return getlocationname.simpleQueryForString();
   }
   
   /**
    * Returns a locations _id, where 0 means None.
    */
   public long getOrigin(long table_id) {
	   getoriginoftable.bindLong(1,table_id);
	   return getoriginoftable.simpleQueryForLong();
   }
   
   public long getDestination(long table_id) {
	   getdestinationoftable.bindLong(1,table_id);
	   return getdestinationoftable.simpleQueryForLong();
   }
   
   public void setOrigin(long location_id, long table_id) {
	   setoriginoftable.bindLong(1, location_id);
	   setoriginoftable.bindLong(2, table_id);
	   setoriginoftable.execute();
   }
   
   public void setDestination(long location_id, long table_id) {
	   setdestinationoftable.bindLong(1, location_id);
	   setdestinationoftable.bindLong(2, table_id);
	   setdestinationoftable.execute();
   }
   
   /**
    * Throws SQLiteDoneException when no location has this name. If names repeat, one matching
    * row's id is returned.
    */
   public long getLocationId(String location_name) {
	   getlocationid.bindString(1, location_name);
	   return getlocationid.simpleQueryForLong();	 
   }
   
   /**
    * New tables have customname 1, so this returns true until setCustomName stores 0.
    */
   public boolean getCustomName(long table_id) {
	   getcustomname.bindLong(1, table_id);
	   return (getcustomname.simpleQueryForLong() > 0);
   }
   
   public void setCustomName(long table_id, long value) {
	   setcustomname.bindLong(1, value);
	   setcustomname.bindLong(2, table_id);
	   setcustomname.execute();
   }
}
