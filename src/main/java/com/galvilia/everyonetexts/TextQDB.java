/*
 * Wraps one SQLite database that holds the app's settings and logged records. open() builds the
 * inner helper, creates every table on first run when no file can be opened at DB_PATH +
 * DATABASE_NAME, and then puts a read-write connection into mDb. All the data methods go through
 * mDb, so open() must run before any of them and close() releases it. Most settings tables hold
 * one row keyed by _id 1: an insert method writes it, update methods target _id 1, and readers
 * return the first cursor row as strings in query-column order. Log tables grow by inserts and
 * lose one row per count-method call once they pass 3000 rows.
 */
package com.galvilia.everyonetexts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class TextQDB {

    /**
     * Log tag used only by onUpgrade; every other method logs under its own literal tag.
     */
    private static final String TAG = "TextQDB";

    /**
     * Replaced by a new helper on each open(). createDataBase in the inner class also reads this
     * field, so open() must assign it before calling createDataBase.
     */
    private DatabaseHelper mDbHelper;
    /**
     * The connection every data method uses. It is null until open() runs, first set by
     * createDataBase on a first run, then replaced by openDataBase, and closed by
     * DatabaseHelper.close.
     */
    private SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "safedrive.db";

    /**
     * Passed to the helper; when the file on disk carries a lower version, the helper runs
     * onUpgrade, which only drops a table named folder.
     */
    private static final int DATABASE_VERSION = 2;

    private final Context mCtx;

    /**
     * Indices 0 to 11 line up with the twelve time arguments of insertSchedularSetting: HH then
     * MM, start then stop, for modes one, two and three in turn. Reordering this array would store
     * times under the wrong columns.
     */
    private String[] scheduleColumn = { "start_parent_mode_one_HH",
	    "start_parent_mode_one_MM", "stop_parent_mode_one_HH",
	    "stop_parent_mode_one_MM", "start_parent_mode_two_HH",
	    "start_parent_mode_two_MM", "stop_parent_mode_two_HH",
	    "stop_parent_mode_two_MM", "start_parent_mode_three_HH",
	    "start_parent_mode_three_MM", "stop_parent_mode_three_HH",
	    "stop_parent_mode_three_MM" };

    /**
     * Static, so one value is shared by every TextQDB instance; it stays null until _SetTableName
     * is called and is the table DeleteMessage deletes from.
     */
    private static String USER_TABLE_NAME = null;
    /**
     * checkDataBase and openDataBase open the file here directly, while the helper finds its file
     * from the context and DATABASE_NAME.
     */
    private static String DB_PATH = "/data/data/com.galvilia.everyonetexts/databases/"; 

    public TextQDB(Context ctx)
    {
	// Kept only so open() can build the helper.
	this.mCtx = ctx;
    }
    
    /**
     * Returns this so the call can be chained after the constructor. Table creation runs before
     * opening, so a first run ends with every table present before mDb is replaced.
     */
    public TextQDB open() throws SQLException
    {
	mDbHelper = new DatabaseHelper(mCtx);
	try
	{
	    // A SQLException from table creation is only printed, and open goes on to try opening the
	    // file anyway.
	    mDbHelper.createDataBase();
	}
	catch(SQLException e)
	{
	    System.out.print("Unable to create database");
	}
	try
	{
	    // openDataBase catches every Exception itself, so the catch below does not see its errors.
	    // If opening fails, mDb keeps the connection createDataBase left there, or null on a later
	    // run.
	    mDbHelper.openDataBase();
	    return this;
	}
	catch(SQLException sqle)
	{
	    throw sqle;
	}
    }
    
    public void close()
    {
	// Goes through the helper's close, which closes mDb first and then the helper's own cached
	// connection.
	mDbHelper.close();
    }
    
    /**
     * A non-static inner class, so it reads and assigns the outer mDb and mDbHelper fields
     * directly.
     */
    public class DatabaseHelper extends SQLiteOpenHelper
    {
	
	DatabaseHelper(Context context)
	{
	    // Uses a null cursor factory and version 2. The file is only touched when
	    // getWritableDatabase is first called.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Left empty because createDataBase creates the tables itself. getWritableDatabase on a new
	 * file therefore yields an empty database stamped with version 2.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    // Despite the message, only the folder table is dropped, and createDataBase never creates
	    // that table. Every other table and its rows survive an upgrade.
	    Log.w(TAG, "Upgrading database from version " + oldVersion
		    + " to " + newVersion + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS folder");
	    // onCreate does nothing, so nothing is recreated after the drop.
	    onCreate(db);
	}
	
	/**
	 * Creates all tables, but only when checkDataBase cannot open the file. An existing file, even
	 * one missing some tables, is left as it is.
	 */
	public void createDataBase()
	{
	    // _getTableName returns this same static field, so the assignment keeps whatever
	    // _SetTableName last stored, or null.
	    USER_TABLE_NAME = _getTableName();
	    boolean dbExist = checkDataBase();
	    if(!dbExist)
	    {
		// On a first run, asking the helper for a writable database creates the file and stamps
		// the version. The tables are then added through that connection.
		mDb = mDbHelper.getWritableDatabase();
		// general_setting is meant to hold the single settings row with _id 1. Every value column
		// is Text, so flags and numbers are stored as strings.
		mDb.execSQL("create table general_setting(_id integer primary key , parent_mode Text, child_phone Text, "
			+"carmoving_parentmode Text,activate_she Text,activate_gps_off Text,force_gps_on Text,force_autoreply Text,"
			+"force_proximity_mode Text,activate_emergency_contact Text,passanger_mode Text,"
			+"parent_email Text,backup_record Text,"
			+"confrim_app Text,"
			+"temematic Text,"
			+"battery_status Text,"
			+"monitor_driving Text,"
			+"monitor_location Text,"
			+"accept_rewards Text,"
			+"accept_deals Text,"
			+"phone_usage_cloud Text,"
			+"sms_content Text);");
		
		// SQLiteOpenHelper returns its cached open connection on repeated calls, so every table
		// below lands in the same file.
		mDb = mDbHelper.getWritableDatabase();
		mDb.execSQL("create table user_registration(_id integer primary key , first_name Text, last_name Text, "
			+"city_name Text,ph_number Text,email_address Text,"
			+"device_id Text,address Text,country_name Text,user_name Text,state_name Text);");
		
		mDb = mDbHelper.getWritableDatabase();
		mDb.execSQL("create table emergency_contact(_id integer primary key , child_phone Text, "
	         	+"parent_one Text, parent_two Text, relative_one Text, relative_two Text, "
	         	+"medical_no Text, miscellaneous_one Text, "
	         	+"activate_emergency Text); ");
		
		mDb = mDbHelper.getWritableDatabase();
		mDb.execSQL("create table while_driving(_id integer primary key , child_phone Text, "
	         	+"parent_one Text, parent_two Text, relative_one Text, relative_two Text, "
	         	+"monitor_one Text, miscellaneous_one Text, "
	         	+"activate_whiledriving Text); ");
		
		mDb = mDbHelper.getWritableDatabase();
	        mDb.execSQL("create table schedule_setting(_id integer primary key , child_phone Text, "
	        +"parent_one Text, start_parent_mode_one_HH Text, start_parent_mode_one_MM Text, "
	        +"stop_parent_mode_one_HH Text, stop_parent_mode_one_MM Text, start_parent_mode_two_HH Text, "
	        +"start_parent_mode_two_MM Text, stop_parent_mode_two_HH Text, stop_parent_mode_two_MM Text, "
	        +"start_parent_mode_three_HH Text, start_parent_mode_three_MM Text, stop_parent_mode_three_HH Text, "
	        +"stop_parent_mode_three_MM Text, activate_scheduler Text); ");
		
		mDb = mDbHelper.getWritableDatabase();
	        mDb.execSQL("create table proximity_setting(_id integer primary key , child_phone Text, parent_one Text, "
	        	+"home_address Text, distance_allowed Text, home_add_lat Text, home_add_lon Text, "
	        	+"notify_parent Text, notify_child Text, gdl Text,safety_track Text,track_title Text,"
	        	+"track_date Text,track_month Text,track_year Text,time_duration Text,track_hour Text,"
	        	+"track_minute Text,time_interval Text,curr_loc_lat Text,curr_loc_long Text,dist_frm_hm_prt Text,"
	        	+"activate_proximity Text,speed_miles Text); ");

		mDb = mDbHelper.getWritableDatabase();
	        mDb.execSQL("create table ScheduleGenSet(_id integer primary key , phone_block Text, driving Text, proximity Text, schedule Text); ");

		mDb = mDbHelper.getWritableDatabase();
		// AUTOINCREMENT keeps ids rising even after rows are deleted. That is why pruning by the
		// lowest id removes the earliest inserted row.
		mDb.execSQL("create table save_records(_id integer primary key autoincrement, accelx_axis Text, "
			+ "accely_axis Text, accelz_axis Text,gravx_axis Text,gravy_axis Text,gravz_axis Text,"
			+ "motionx_axis Text,motiony_axis Text,motionz_axis Text,latitute Text,longitude Text,speed"
			+ " Text,time_stamp Text,address Text);");
		
		mDb = mDbHelper.getWritableDatabase();
	        mDb.execSQL("create table QuickStart(_id integer primary key , child_phone Text,"
	        	+ " parent_phone Text, parent_phone_two Text, address Text,user_minor Text,use_safest Text,"
	        	+ " confirm_app Text, telematics Text, time_interval Text, mile_per_hours Text);");
		
        	mDb = mDbHelper.getWritableDatabase();
	        mDb.execSQL("create table notification_message(_id integer primary key autoincrement, child_phone Text, "
	         	+ "parent_one Text, parent_two Text, relative_one Text, relative_two Text, "
	         	+ "medical_no Text, miscellaneous_one Text,message Text,lat Text,lon Text,address Text,time_stamp Text); ");
	        
	      	mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table verify_records(_id integer primary key autoincrement, lat Text,lon Text,address Text,speed Text,time_stamp Text); ");
   		
   		mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table calllog_time(_id integer primary key autoincrement, incoming Text,outgoing Text,missed Text); ");
   		
   		mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table selected_app(_id integer primary key autoincrement, app_uid Text); ");
   		
   		mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table bytes_app(_id integer primary key autoincrement, recive_bytes Text,sent_bytes Text); ");
   		
        	
        	mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table establishment_device_name(_id integer primary key, device_id Text); ");
   		
   		mDb = mDbHelper.getWritableDatabase();
   		mDb.execSQL("create table emi_name(_id integer primary key autoincrement, emi_name_value Text); ");  
   		
   		// These five tables reuse the connection fetched just above; it is the same helper
   		// connection either way.
   		mDb.execSQL("create table registration(_id integer primary key, device_id Text, email Text, password Text); ");
   		mDb.execSQL("create table usertable(_id integer primary key autoincrement, userid Text, usereml Text, notification_url Text, class_url Text); ");
   		mDb.execSQL("create table notificationtable(_id integer primary key autoincrement, type Text, school Text, description Text, title Text, datePosted Text); ");
   		mDb.execSQL("create table classtable(_id integer primary key autoincrement, type Text, class_id Text, title Text, teacher Text, school Text, datePosted Text, link Text, description Text); ");
   		mDb.execSQL("create table pushnotificationtable(_id integer primary key autoincrement, deviceid Text, regdevid Text); ");

	     }
	}
	
	/**
	 * Tests for an existing database by opening it; whether the open succeeds is the only signal.
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
	    		String myPath = DB_PATH + DATABASE_NAME;
	    		// OPEN_READWRITE without the create flag makes a missing file throw
	    		// SQLiteException. The empty catch turns that into checkDB staying null, so any
	    		// file that cannot be opened counts as absent.
	    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	    	}catch(SQLiteException e){ 
	    	}
		if(checkDB != null){
	    		// The probe connection is closed at once; only its success matters.
	    		checkDB.close();
	    	}
		return checkDB != null ? true : false;
	}
	
	/**
	 * Opens the file directly by path rather than through the helper, so after a first run two
	 * connections exist: the helper's cached one and this one in mDb.
	 */
	public void openDataBase() {
	    	try {
	    	    	//Open the database
	            	String myPath = DB_PATH + DATABASE_NAME;
	            
	            	// Overwrites mDb. Every data method from here on uses this direct connection.
	            	mDb = SQLiteDatabase.openDatabase(myPath,null, SQLiteDatabase.OPEN_READWRITE);
	    	} catch(Exception e) {
	    	    	// Failures are logged and swallowed, leaving mDb as it was.
	    	    	Log.e("Exception DataBase not Open", e.toString());
	    	}
	    }
	
	@Override
	public synchronized void close()
	{
	    // Closes the direct connection held in mDb. Errors are ignored so that super.close always
	    // runs.
	    if(mDb != null)
	    {
		try
		{
		   mDb.close(); 
		}
		catch(Exception e)
		{
		    
		}
	    }
	    // Closes the helper's cached connection, which the direct one in mDb does not cover.
	    super.close();
	}
    }
    
    /**
     * Removes the row with _id MessageID from the table named by USER_TABLE_NAME. Returns true
     * only if a row went.
     */
    public boolean  DeleteMessage(long MessageID)
	{
		// The where clause is bound as a parameter, so the id is passed as text and matched
		// against _id.
		return mDb.delete(USER_TABLE_NAME, "_id = ?", new String[] { String.valueOf(MessageID) }) > 0;
	}
    
    /**
     * Writes the static field, so the change affects every instance and later DeleteMessage calls.
     */
    public void _SetTableName(String table_name)
    {
    	USER_TABLE_NAME = table_name;  
    }
    
    public String _getTableName()
    {
	    	return USER_TABLE_NAME;
    }
    //Establishment device id records
    
    public boolean insertEstDeviceValue(String DeviceValue) 
    {
    	// The flag turns false only if insert throws. The row id that insert returns is not
    	// checked, so a rejected insert that does not throw still reports true.
    	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("device_id", DeviceValue);
	try
	{
	    mDb.insert("establishment_device_name", null, Uservalues);
	} catch (Exception e) 
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    public boolean deleteEstDeviceID()
    {
    	boolean deleteStatus = false;
    	try
    	{
    	    // Removes only the row with _id 1. Because _id is an integer primary key without
    	    // AUTOINCREMENT, the first insert into an empty table gets _id 1, which is the row
    	    // this targets.
    	    mDb.delete("establishment_device_name", "_id = " + 1, null);
    	    deleteStatus = true;
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    	return deleteStatus;
    }
    
    public String EstDeviceId()
    {
    	String Device_Id = "";
    	try
    	{
    	    // Reads device_id from the first row only. On an empty table, moveToNext fails and
    	    // getString throws; the catch logs it and Device_Id keeps its initial value.
    	    Cursor mCursor = mDb.query("establishment_device_name", new String[] 
    	    {"device_id",},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		Device_Id = mCursor.getString(0);
    	    }
    	    mCursor.close();
    	}
    	catch(Exception e)
    	{
    	    Log.e("Exception ===", e.toString());
    	}
    	return Device_Id;
    }
    
      //Device value records
    
    public boolean insertDeviceValue(String DeviceValue) 
    {
    	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	// emi_name uses AUTOINCREMENT, so repeated inserts add rows rather than replacing one.
	// DeviceId reads only the first.
	Uservalues.put("emi_name_value", DeviceValue);
	try
	{
	    mDb.insert("emi_name", null, Uservalues);
	} catch (Exception e) 
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    public boolean deleteDeviceID()
    {
    	boolean deleteStatus = false;
    	try
    	{
    	    // A null where clause deletes every row, unlike deleteEstDeviceID, which removes only
    	    // _id 1.
    	    mDb.delete("emi_name", null, null);
    	    deleteStatus = true;
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    	return deleteStatus;
    }
    
    public String DeviceId()
    {
    	String Device_Id = "";
    	try
    	{
    	    // Same first-row read as EstDeviceId, on emi_name_value. An empty table leaves
    	    // Device_Id at its initial value.
    	    Cursor mCursor = mDb.query("emi_name", new String[] 
    	    {"emi_name_value",},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		Device_Id = mCursor.getString(0);
    	    }
    	    mCursor.close();
    	}
    	catch(Exception e)
    	{
    	    Log.e("Exception ===", e.toString());
    	}
    	return Device_Id;
    }
    //Call log durations
    
    public boolean insertCallLogTime(String Incoming,String Outgoing,String Missed) 
    {
	// This call trims verify_records, not calllog_time. The fixed _id 1 keeps calllog_time to one
	// row, so a second insert conflicts on the primary key; call deleteCallLog first to replace
	// the row.
	getVerifyRecordCount();
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("_id", 1);
	Uservalues.put("incoming", Incoming);
	Uservalues.put("outgoing", Outgoing);
	Uservalues.put("missed", Missed);
	
	try
	{
	    mDb.insert("calllog_time", null, Uservalues);
	} catch (Exception e) 
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    public boolean deleteCallLog()
    {
    	boolean deleteStatus = false;
    	try
    	{
    	    // Removes the single fixed row that insertCallLogTime writes and updateCallLog edits.
    	    mDb.delete("calllog_time", "_id = " + 1, null);
    	    deleteStatus = true;
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    	return deleteStatus;
    }
    
    
    /**
     * Returns incoming, outgoing and missed from the first row, in that order, at list indices 0
     * to 2.
     */
    public  ArrayList<String> fetchCallLogTime()
    {
	Cursor mCursor = null;
	ArrayList<String> _callLogTimes = new ArrayList<String>();
	try
	{
	    mCursor = mDb.query("calllog_time", new String[] 
	    {"_id","incoming","outgoing","missed"},null,null,null, null, null);
	    if(mCursor!=null)
	    {
		Log.d("Count ====== ",""+mCursor.getColumnCount());
		mCursor.moveToNext();
		// Starting at 1 skips _id. On an empty table the first getString throws before anything is
		// added, so the catch closes the cursor and the list comes back empty.
		for(int i=1;i<mCursor.getColumnCount();i++)
		{
			_callLogTimes.add(mCursor.getString(i));
			Log.d("Settinggggggggggggggggg","Settinggggggggggggg        "+ mCursor.getString(i));
		}
	    }
	    mCursor.close();
	}
	catch(Exception e)
	{
		mCursor.close();
	}
	return _callLogTimes;
	
    }
    
    public boolean updateCallLog(String Value,String type) 
	{
		boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		
		// The type is trimmed before comparing, so " 1 " selects outgoing. Any value other than
		// "0" or "1", such as "2", writes missed. A null type throws NullPointerException out of
		// the method, because this check sits outside the try.
		if(type.trim().compareTo("0") == 0)
		{
			Uservalues.put("incoming", Value);
		}
		else if(type.trim().compareTo("1") == 0)
		{
			Uservalues.put("outgoing", Value);
		}
		else
		{
			Uservalues.put("missed", Value);
		}
		
		
		try
		{
		    // If no row with _id 1 exists, update changes nothing and the method still returns
		    // true, since only a thrown exception clears the flag.
		    mDb.update("calllog_time", Uservalues, "_id = " + 1, null);
		}
		catch (Exception e) 
		{
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
	}
	
    //Lat, long and address records
    public boolean insertVerifyRecords(String lat,String lon,String address,String speed,String time_stamp) 
    {
	// Trims before inserting. At 3001 rows the trim reports 3001 and deletes one row, leaving
	// 3000; this insert then brings the table back to 3001.
	getVerifyRecordCount();
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("lat", lat);
	Uservalues.put("lon", lon);
	Uservalues.put("address", address);
	Uservalues.put("speed", speed);
	Uservalues.put("time_stamp", time_stamp);
	
	try
	{
	    mDb.insert("verify_records", null, Uservalues);
	} catch (Exception e) 
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	
	
	return _successFlag;
    }
    
    // Drops the oldest row once the table holds more than 3000 rows
    public int getVerifyRecordCount()
    {
    	// Returns the count read before any deletion and removes at most one row per call. A table
    	// that somehow reached 3010 rows needs ten calls to get back to 3000.
    	int count = 0;
    	long mMessageID;

		Cursor c = null;


		try
		{
		    // Every row is fetched only to count them and to reach the first one. time_stamp is
		    // queried but never read.
		    c = mDb.query("verify_records", new String[] 
		    {"_id","time_stamp",}, null, null, null, null, null);

		    count = c.getCount();
		    if(count>3000)
		    {
			    c.moveToFirst();
		    	// The id is taken from the cursor's first row, and the delete uses that exact id.
		    	mMessageID = (c.getLong(c.getColumnIndex("_id")));
		    	

		    	mDb.delete("verify_records", "_id="
						+ mMessageID, null);
		    }
		    c.close();
		}
		catch(Exception e)
		{
			Log.e("exception e ", e.toString());
			c.close();
		}

		return count;
    }
    
    /**
     * Fills five lists reached through schedulingUpdates with every verify_records row. Index i in
     * each list belongs to the same row.
     */
    public void getVerifyRecords()
    
    {
    	Cursor c = null;
    	try
    	{
    		c = mDb.rawQuery("select * from verify_records", null);
    		
    		// Clearing first makes the lists reflect only this read, not earlier ones.
    		schedulingUpdates.latitude.clear();
    		schedulingUpdates.longitude.clear();
    		schedulingUpdates.address.clear();
    		schedulingUpdates.speed.clear();
    		schedulingUpdates.timeStamp.clear();
    		if(c.getCount() > 0)
        	{
        		while(c.moveToNext())
            	{
        			schedulingUpdates.latitude.add(c.getString(c.getColumnIndex("lat")));
        			schedulingUpdates.longitude.add(c.getString(c.getColumnIndex("lon")));
        			schedulingUpdates.address.add(c.getString(c.getColumnIndex("address")));
        			schedulingUpdates.speed.add(c.getString(c.getColumnIndex("speed")));
        			schedulingUpdates.timeStamp.add(c.getString(c.getColumnIndex("time_stamp")));
            	}
        		
         		
        	}
    	}
    	catch(Exception e)
    	{
    		Log.e("exception  ==== ", e.toString());
    	}
    	c.close();
    }
    
    //Notification record begin 
    
    public boolean insertNotificationMessage(String _childPh, String _parentPhOne,
	    String _parentPhTwo, String _relPhoneOne, String _relPhoneTwo,
	    String _medEmergencyPh, String _miscell,String message,String lat,String lon,String address,String time_stamp) {
	
	// Trims notification_message the same way insertVerifyRecords trims verify_records, keeping it
	// near 3001 rows after each insert.
	getNotificationMessageCount();
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("child_phone", _childPh);
	Uservalues.put("parent_one", _parentPhOne);
	Uservalues.put("parent_two", _parentPhTwo);
	Uservalues.put("relative_one", _relPhoneOne);
	Uservalues.put("relative_two", _relPhoneTwo);
	Uservalues.put("medical_no", _medEmergencyPh);
	Uservalues.put("miscellaneous_one", _miscell);
	Uservalues.put("message", message );
	Uservalues.put("lat", lat);
	Uservalues.put("lon", lon );
	Uservalues.put("address", address);
	Uservalues.put("time_stamp", time_stamp);
	
	try {
	    mDb.insert("notification_message", null, Uservalues);
	} catch (Exception e) {
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    // Drops the oldest row once the table holds more than 3000 rows
    public int getNotificationMessageCount()
    {
    	// Same one-row-per-call trimming as getVerifyRecordCount, applied to notification_message.
    	// The returned count is taken before the delete.
    	int count = 0;
    	long mMessageID;

		Cursor c = null;


		try
		{
		    c = mDb.query("notification_message", new String[] 
		    {"_id","time_stamp",}, null, null, null, null, null);

		    count = c.getCount();
		    if(count>3000)
		    {
			    c.moveToFirst();
		    	mMessageID = (c.getLong(c.getColumnIndex("_id")));
		    	

		    	mDb.delete("notification_message", "_id="
						+ mMessageID, null);
		    }
		    c.close();
		}
		catch(Exception e)
		{
			Log.e("exception e ", e.toString());
			c.close();
		}

		return count;
    }
    
    /**
     * Loads every notification_message row into the schedulingUpdates lists, reusing sensor-named
     * lists for contact fields. Any exception is swallowed, so a failure part-way leaves the lists
     * partly filled.
     */
    public void getNotificationMessage()
    {
    	 try 
    	 {
 		Cursor c = mDb.rawQuery("select * from notification_message", null);

 		// MotionZax is cleared but never refilled here, and speed is left untouched, so speed may
 		// still hold values from an earlier read.
 		schedulingUpdates.AccelXax.clear();
 		schedulingUpdates.AccelYax.clear();
 		schedulingUpdates.AccelZax.clear();
 		schedulingUpdates.GravXax.clear();
 		schedulingUpdates.GravYax.clear();
 		schedulingUpdates.GravZax.clear();
 		schedulingUpdates.MotionXax.clear();
 		schedulingUpdates.MotionYax.clear();
 		schedulingUpdates.MotionZax.clear();
 		schedulingUpdates.latitude.clear();
 		schedulingUpdates.longitude.clear();
 		schedulingUpdates.address.clear();
 		schedulingUpdates.timeStamp.clear();
 		
 		if (c.getCount() > 0)
 		{
 			while (c.moveToNext()) 
 			{
 				// Mapping: AccelXax gets child_phone, AccelYax and AccelZax get the two parent
 				// numbers, GravXax and GravYax get the relatives, GravZax gets medical_no,
 				// MotionXax gets miscellaneous_one, and MotionYax gets the message text.
 				schedulingUpdates.AccelXax.add(c.getString(c.getColumnIndex("child_phone")));
 				schedulingUpdates.AccelYax.add(c.getString(c.getColumnIndex("parent_one")));
 				schedulingUpdates.AccelZax.add(c.getString(c.getColumnIndex("parent_two")));
 				schedulingUpdates.GravXax.add(c.getString(c.getColumnIndex("relative_one")));
 				schedulingUpdates.GravYax.add(c.getString(c.getColumnIndex("relative_two")));
 				schedulingUpdates.GravZax.add(c.getString(c.getColumnIndex("medical_no")));
 				schedulingUpdates.MotionXax.add(c.getString(c.getColumnIndex("miscellaneous_one")));
 				schedulingUpdates.MotionYax.add(c.getString(c.getColumnIndex("message")));
 				schedulingUpdates.latitude.add(c.getString(c.getColumnIndex("lat")));
 				schedulingUpdates.longitude.add(c.getString(c.getColumnIndex("lon")));
 				schedulingUpdates.timeStamp.add(c.getString(c.getColumnIndex("time_stamp")));
 				schedulingUpdates.address.add(c.getString(c.getColumnIndex("address")));
 			
 			}
 			c.close();
 		}

 	}
 	catch (Exception e) 
 	{
 	}
      
    }
    
    //Notification record end
    
    //User registration detail information 
    
    public boolean insertUserRecord(String UserName,String FirstName,String LastName,String City,String PhoneNumber,String Email,String DeviceID,String Address,String Country,
            String State)
    {
    	// Fixes _id at 1, so user_registration holds one row, and updateUserRecord edits it by
    	// that id. A second insert conflicts instead of adding a row.
    	boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("_id", 1);
		Uservalues.put("first_name", FirstName);
		Uservalues.put("last_name",LastName);
		Uservalues.put("city_name", City );
		Uservalues.put("ph_number", PhoneNumber);
		Uservalues.put("email_address",Email);
		Uservalues.put("device_id",DeviceID);
		Uservalues.put("address", Address);
		Uservalues.put("country_name",Country);
		Uservalues.put("state_name",State);
		Uservalues.put("user_name", UserName);
		
		try {
		    mDb.insert("user_registration", null, Uservalues);
		} catch (Exception e) {
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
    }
    
    public boolean insertQuickRecord(String child_phone,String parent_phone,String parent_phone_two,String address,String user_minor,String use_safest,String confirm_app,String telematics,
    		String time_interval,String mile_per_hours)
    {
    
		// QuickStart gets no explicit _id. In an empty table SQLite assigns 1, which is the row
		// deleteQuickRecords removes.
		boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("child_phone", child_phone);
		Uservalues.put("parent_phone",parent_phone);
		Uservalues.put("parent_phone_two", parent_phone_two );
		Uservalues.put("address", address);
		Uservalues.put("user_minor",user_minor);
		Uservalues.put("use_safest",use_safest);
		Uservalues.put("confirm_app",confirm_app);
		Uservalues.put("telematics", telematics);
		Uservalues.put("time_interval",time_interval);
		Uservalues.put("mile_per_hours",mile_per_hours);
		
		try {
		    mDb.insert("QuickStart", null, Uservalues);
		} catch (Exception e) {
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
	}
   
    
  public  ArrayList<String> fetchQuickRecord()
  {
	  Cursor mCursor = null;
		ArrayList<String> _numberAl = new ArrayList<String>();

		try {

			// The ten columns come back in exactly this order, from the first row. An empty table
			// makes getString throw, which yields an empty list.
			mCursor = mDb.query("QuickStart", new String[] 
				{"child_phone","parent_phone","parent_phone_two",
				"address","user_minor","use_safest","confirm_app","telematics","time_interval","mile_per_hours"}
				, null, null, null, null, null);
			
			if (mCursor != null)
			{
				mCursor.moveToNext();
				
				for (int i = 0; i < mCursor.getColumnCount(); i++) {

					_numberAl.add(mCursor.getString(i));
					Log.d("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "+ mCursor.getString(i));

				}

			}

			mCursor.close();

		} catch (Exception e) {
			Log.e("NumberException ===== ", e.toString());
			mCursor.close();
		}
		return _numberAl;
  }
    
  public void deleteQuickRecords() 
  {
	   try
	   {
		   
		   	// Errors are swallowed without logging, and only the row with _id 1 is removed.
		   	mDb.delete("QuickStart", "_id = " + 1, null);
			
		} catch (Exception e) {
			
	   }

  }
  
    public boolean insert2daysRecord(String AccelXaxis, String AccelYaxis, String AccelZaxis, String GravXaxis, String GravYaxis, String GravZaxis,
    		String MotionXaxis, String MotionYaxis, String MotionZaxis,String Latitute, String Longitude, String Speed,String TimeStamp,String Address)
    {
    
		// No trimming happens here. getCount is the method that keeps save_records near 3000 rows,
		// so callers that want the cap must call it themselves.
		boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("accelx_axis", AccelXaxis);
		Uservalues.put("accely_axis",AccelYaxis);
		Uservalues.put("accelz_axis", AccelZaxis );
		Uservalues.put("gravx_axis", GravXaxis);
		Uservalues.put("gravy_axis",GravYaxis);
		Uservalues.put("gravz_axis",GravZaxis);
		Uservalues.put("motionx_axis",MotionXaxis);
		Uservalues.put("motiony_axis", MotionYaxis);
		Uservalues.put("motionz_axis",MotionZaxis);
		Uservalues.put("latitute",Latitute);
		Uservalues.put("longitude",Longitude);
		Uservalues.put("speed", Speed);
		Uservalues.put("time_stamp",TimeStamp);
		Uservalues.put("address",Address);
		
		try {
		    mDb.insert("save_records", null, Uservalues);
		} catch (Exception e) {
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
	}
    
public void get2DaysRecords() 
	{
		
		    // Unlike the other list readers, this one has no try. A query or column error
		    // propagates to the caller.
		    Cursor c = mDb.rawQuery("select * from save_records", null);

			// Fourteen lists are cleared and filled in parallel, one entry per save_records row.
			// The latitute column name is read exactly as it was created.
			schedulingUpdates.AccelXax.clear();
			schedulingUpdates.AccelYax.clear();
			schedulingUpdates.AccelZax.clear();
			schedulingUpdates.GravXax.clear();
			schedulingUpdates.GravYax.clear();
			schedulingUpdates.GravZax.clear();
			schedulingUpdates.MotionXax.clear();
			schedulingUpdates.MotionYax.clear();
			schedulingUpdates.MotionZax.clear();
			schedulingUpdates.latitude.clear();
			schedulingUpdates.longitude.clear();
			schedulingUpdates.address.clear();
			schedulingUpdates.speed.clear();
			schedulingUpdates.timeStamp.clear();
			if (c.getCount() > 0)
			{
				while (c.moveToNext()) 
				{
					schedulingUpdates.AccelXax.add(c.getString(c.getColumnIndex("accelx_axis")));
					schedulingUpdates.AccelYax.add(c.getString(c.getColumnIndex("accely_axis")));
					schedulingUpdates.AccelZax.add(c.getString(c.getColumnIndex("accelz_axis")));
					schedulingUpdates.GravXax.add(c.getString(c.getColumnIndex("gravx_axis")));
					schedulingUpdates.GravYax.add(c.getString(c.getColumnIndex("gravy_axis")));
					schedulingUpdates.GravZax.add(c.getString(c.getColumnIndex("gravz_axis")));
					schedulingUpdates.MotionXax.add(c.getString(c.getColumnIndex("motionx_axis")));
					schedulingUpdates.MotionYax.add(c.getString(c.getColumnIndex("motiony_axis")));
					schedulingUpdates.MotionZax.add(c.getString(c.getColumnIndex("motionz_axis")));
					schedulingUpdates.latitude.add(c.getString(c.getColumnIndex("latitute")));
					schedulingUpdates.longitude.add(c.getString(c.getColumnIndex("longitude")));
					schedulingUpdates.speed.add(c.getString(c.getColumnIndex("speed")));
					schedulingUpdates.timeStamp.add(c.getString(c.getColumnIndex("time_stamp")));
					schedulingUpdates.address.add(c.getString(c.getColumnIndex("address")));
					
				}
				c.close();
			}
	}

// Drops the oldest row once the table holds more than 3000 rows
public int getCount()
{
	// Same one-row-per-call trim as getVerifyRecordCount, but on save_records, which
	// insert2daysRecord fills.
	int count = 0;
	long mMessageID;

	Cursor c = null;

	try
	{

		c = mDb.query("save_records", new String[] 
				{"_id","address",}, null, null, null, null, null);

		count = c.getCount();
		if(count >3000)
		{
			c.moveToFirst();
			mMessageID = (c.getLong(c.getColumnIndex("_id")));
			mDb.delete("save_records", "_id="+ mMessageID, null);
		}
		c.close();
	}
	catch(Exception e)
	{
		Log.e("exception e ", e.toString());
		c.close();
	}

	return count;

}

public void delete2DaysRecords() 
{
	   try
	   {

		// Clears every row. AUTOINCREMENT means later ids continue above the largest one ever used
		// rather than restarting at 1.
		mDb.delete("save_records", null, null);

		} catch (Exception e) {
		}
}
public boolean insertAppUID(String appUID) 
{
	// Like insertCallLogTime and insertBytes, this trims verify_records rather than its own table,
	// selected_app.
	getVerifyRecordCount();
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("app_uid", appUID);

	try {
		mDb.insert("selected_app", null, Uservalues);
	} catch (Exception e) {
		_successFlag = false;
		Log.e("Exception", e.toString());
	}

	return _successFlag;
}
public boolean insertBytes(String reciveBytes,String sentBytes) 
{
	// Each call adds a row, so bytes_app accumulates until deleteBytes clears it.
	getVerifyRecordCount();
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("recive_bytes", reciveBytes);
	Uservalues.put("sent_bytes", sentBytes);
	try
	{
	    mDb.insert("bytes_app", null, Uservalues);
	} catch (Exception e) 
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
}

public boolean deleteBytes() 
{
	boolean deleteStatus = false;
	try {
		// A null where clause removes all rows.
		mDb.delete("bytes_app", null, null);
		deleteStatus = true;
	} catch (Exception e) {
		Log.e("Exception", e.toString());
	}
	return deleteStatus;
}




public boolean deleteAppUID() 
{
	boolean deleteStatus = false;
	try {
		// Clears every stored app uid.
		mDb.delete("selected_app", null, null);
		deleteStatus = true;
	} catch (Exception e) {
		Log.e("Exception", e.toString());
	}
	return deleteStatus;
}
public ArrayList getReceiveBytes()
{
	// Returns recive_bytes from every row. getsentBytes runs its own separate query for the other
	// column.
	Cursor c = mDb.rawQuery("select * from bytes_app", null);
	ArrayList<String>receiveBytes = new ArrayList<String>();
	if (c.getCount() > 0)
	{
		while (c.moveToNext()) 
		{
			receiveBytes.add(c.getString(c.getColumnIndex("recive_bytes")));
		}
		c.close();
		return receiveBytes;
	}
	else
		return receiveBytes;
}

public ArrayList getsentBytes()
{
	// Returns sent_bytes from every row of bytes_app as an untyped list of strings.
	Cursor c = mDb.rawQuery("select * from bytes_app", null);
	ArrayList<String>sentBytes = new ArrayList<String>();
	if (c.getCount() > 0)
	{
		while (c.moveToNext()) 
		{
			sentBytes.add(c.getString(c.getColumnIndex("sent_bytes")));
		}
		c.close();
		return sentBytes;
	}
	else
		return sentBytes;
}


public ArrayList getAppUID()
{
	// Collects app_uid from every row of selected_app. An empty table gives an empty list.
	Cursor c = mDb.rawQuery("select * from selected_app", null);
	ArrayList<String>AppUID = new ArrayList<String>();
	if (c.getCount() > 0)
	{
		while (c.moveToNext()) 
		{
			AppUID.add(c.getString(c.getColumnIndex("app_uid")));
		}
		c.close();
		return AppUID;
	}
	else
		return AppUID;
}

public boolean updateUserRecord(String FirstName,String LastName,String City,String PhoneNumber,String Email,String DeviceID,String Address,String Country,String State)
    {
    	boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		// DeviceID and user_name are not written, so those columns keep their stored values; only
		// the eight fields put here change on row _id 1.
		Uservalues.put("first_name",FirstName);
		Uservalues.put("last_name",LastName);
		Uservalues.put("city_name",City);
		Uservalues.put("ph_number",PhoneNumber);
		Uservalues.put("email_address",Email);
		Uservalues.put("address",Address);
		Uservalues.put("country_name",Country);
		Uservalues.put("state_name",State);
		
		
		try
		{
		    mDb.update("user_registration", Uservalues, "_id = " + 1, null);
		} catch (Exception e) 
		{
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
    }

public String getRegisterUserDetail()
{
	Cursor mCursor = null;
	String firstName = null;
	try
	{
	    // Ten columns are queried, but only index 1, first_name, is returned. An empty table makes
	    // getString throw, so the result stays null.
	    mCursor = mDb.query("user_registration", new String[] 
	    {"_id","first_name","last_name","city_name","ph_number","email_address",
		"address","country_name","user_name","state_name"},null,null,null, null,null);
	    if(mCursor!=null)
	    {
			mCursor.moveToNext();
			firstName = mCursor.getString(1);
	    }
	    mCursor.close();
	}
	catch(Exception e)
	{
		mCursor.close();
	}
	return firstName;
}

public boolean isBackup()
{
	boolean isBackup = false;
	Cursor mCursor = null;
	try
	{
	    mCursor = mDb.query("general_setting", new String[] 
	    {"backup_record"},
	     null,null,null, null,null);
	    
	    mCursor.moveToNext();
	    Log.e("backCheck ==== ", mCursor.getString(0));
	    // parseBoolean yields true only for "true", in any letter case; "yes", "1" or null all
	    // give false. An empty table throws at getString, and the catch keeps the default false.
	    isBackup = Boolean.parseBoolean(mCursor.getString(0));
	    	
	}catch(Exception e)
	{
		Log.e("Exception ===", e.toString());
		
	}
	mCursor.close();
	return isBackup;
}
public int getSpeed()
{
	int speed = 4;
	Cursor mCursor = null;
	try
	{
	    mCursor = mDb.query("proximity_setting", new String[] 
	    {"speed_miles"},
	     null,null,null, null,null);
	   
	    mCursor.moveToNext();
	    Log.e("backCheck ==== ", mCursor.getString(0));
	    // The default 4 survives any failure. An empty table, or a value that is not a plain
	    // integer such as "25.5", makes parseInt or getString throw, while "25" returns 25.
	    speed = Integer.parseInt(mCursor.getString(0));
	    	
	}catch(Exception e)
	{
		Log.e("Exception ===", e.toString());
		
	}
	mCursor.close();
	return speed;
}
/*------------------------------------------------ Emergency Contact Setting ----------------------------------------------*/
    
    public boolean insertPhoneBlockSetting(String _childPh, String _parentPhOne,
	    String _parentPhTwo, String _relPhoneOne, String _relPhoneTwo,
	    String _medEmergencyPh, String _miscell,String _activateEmergecyCon) {
	
	// Writes the single emergency_contact row with _id 1. updatePhoneBlockSetting and the readers
	// below work on that row.
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("_id", 1);
	Uservalues.put("child_phone", _childPh);
	Uservalues.put("parent_one", _parentPhOne);
	Uservalues.put("parent_two", _parentPhTwo);
	Uservalues.put("relative_one", _relPhoneOne);
	Uservalues.put("relative_two", _relPhoneTwo);
	Uservalues.put("medical_no", _medEmergencyPh);
	Uservalues.put("miscellaneous_one", _miscell);
	Uservalues.put("activate_emergency",_activateEmergecyCon);
	
	try {
	    mDb.insert("emergency_contact", null, Uservalues);
	} catch (Exception e) {
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    /**
     * Changes only activate_emergency on row _id 1, and returns true whenever update does not
     * throw, even if no row matched.
     */
    public boolean updatePhoneBlockSetting(String _activateEmergecyCon)
    {
    	boolean isSaved = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("activate_emergency",_activateEmergecyCon);
		
		try
		{
		    mDb.update("emergency_contact", Uservalues, "_id = " + 1, null);
		    isSaved = true;
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
		return isSaved;
    }
    public void deletePoneBlockSetting()
    {
    	try
    	{
    	    // Removes the fixed row, so a later insertPhoneBlockSetting can store a fresh one
    	    // without a key conflict.
    	    mDb.delete("emergency_contact", "_id = " + 1, null);
    	    
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    }
    
    /**
     * Returns activate_emergency from column index 1 of the first row, or null when the table is
     * empty.
     */
    public String getPhoneBlockActivateStatus()
    {
    	Cursor mCursor = null;
    	String _activeStatus = null;
    	try
    	{
    	    mCursor = mDb.query("emergency_contact", new String[] 
    	    {"_id","activate_emergency",},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		_activeStatus = mCursor.getString(1);
    	    }
    	    mCursor.close();
    	}
    	catch(Exception e)
    	{
    		mCursor.close();
    	}
    	return _activeStatus;
    }
    
    
    /**
     * Returns seven numbers in query order: child, two parents, two relatives, medical and
     * miscellaneous.
     */
    public ArrayList<String> getPhoneBlockNumbers()
    {
    	Cursor mCursor = null;
		ArrayList<String> _numberAl = new ArrayList<String>();

		try {

			mCursor = mDb.query(
					"emergency_contact",
					new String[] { "child_phone", 
							"parent_one","parent_two",
							"relative_one", "relative_two", "medical_no","miscellaneous_one" },
					null, null, null, null, null);
			
			if (mCursor != null) {
				mCursor.moveToNext();
				
				for (int i = 0; i < mCursor.getColumnCount(); i++) {

					_numberAl.add(mCursor.getString(i));
					Log.d("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "
							+ mCursor.getString(i));

				}

			}

			mCursor.close();

		} catch (Exception e) {
			Log.e("NumberException ===== ", e.toString());
			mCursor.close();
		}
		return _numberAl;
    }
    
    public ArrayList<String> getEmergencyContacts()
    {
    	Cursor mCursor = null;
		ArrayList<String> _numberAl = new ArrayList<String>();

		try {

			mCursor = mDb.query(
					"emergency_contact",
					new String[] { "_id","child_phone", 
							"parent_one","parent_two",
							"relative_one", "relative_two", "medical_no","miscellaneous_one","activate_emergency" }, 
							null, null, null, null, null);
			
			if (mCursor != null) {
				mCursor.moveToNext();
				
				// The 9 matches the nine queried columns, and skipping index 0 drops _id. The
				// result is eight values: the seven numbers followed by activate_emergency.
				for (int i = 0; i < 9; i++)
				{
					if(i>0)
					{
						_numberAl.add(mCursor.getString(i));	
					}
					
					Log.d("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "
							+ mCursor.getString(i));

				}

			}

			mCursor.close();

		} catch (Exception e) {
			Log.e("NumberException ===== ", e.toString());
			mCursor.close();
		}
		return _numberAl;
    }
    
    /*------------------------------------------------ Notify Driving Setting ----------------------------------------------*/
    
    public boolean insertNotifyDrivingSetting(String _childPh, String _parentPhOne,
    	    String _parentPhTwo, String _relPhoneOne, String _relPhoneTwo, String _monitorPh,
    	    String _miscell,String _activateNotifyDriving) 
    {

        	// Fixes _id at 1 in while_driving, the row that the update, delete and reader methods
        	// below address.
        	boolean _successFlag = true;
        	ContentValues Uservalues = new ContentValues();
        	Uservalues.put("_id", 1);
        	Uservalues.put("child_phone", _childPh);
        	Uservalues.put("parent_one", _parentPhOne);
        	Uservalues.put("parent_two", _parentPhTwo);
        	Uservalues.put("relative_one", _relPhoneOne);
        	Uservalues.put("relative_two", _relPhoneTwo);
        	Uservalues.put("monitor_one", _monitorPh);
        	Uservalues.put("miscellaneous_one", _miscell);
        	Uservalues.put("activate_whiledriving",_activateNotifyDriving);
        	
        	try
        	{
        	    mDb.insert("while_driving", null, Uservalues);
        	} catch (Exception e)
        	{
        	    _successFlag = false;
        	    Log.e("Exception", e.toString());
        	}
        	return _successFlag;
    }
        
    public boolean updateNotifyDrivingSetting(String _activateNotifyDriving)
    {
    	boolean setOutput = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("activate_whiledriving",_activateNotifyDriving);
		
		try
		{
		    // Only activate_whiledriving changes. True means no exception was thrown, not that a
		    // row was found.
		    mDb.update("while_driving", Uservalues, "_id = " + 1, null);
		    setOutput = true;
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
		return setOutput;
    }

    public void deleteNotifyDrivingSetting()
    {
    	try
    	{
    	    // Deletes the fixed row so that insertNotifyDrivingSetting can write it again.
    	    mDb.delete("while_driving", "_id = " + 1, null);
    	    
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    }
    
    public String getDrivingActivateStatus()
    {
    	Cursor mCursor = null;
    	// "0" is returned when the table is empty, because getString throws and the catch keeps
    	// this default.
    	String _activeStatus = "0";
    	try
    	{
    	    mCursor = mDb.query("while_driving", new String[] 
    	    {"_id","activate_whiledriving"},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    	    	mCursor.moveToNext();
    	    	_activeStatus = mCursor.getString(1);
    	    }
    	    mCursor.close();
    	}
    	catch(Exception e)
    	{
    		mCursor.close();
    	}
    	return _activeStatus;
    }
    
    public ArrayList<String> getNotifyDrivingNumbers()
    {
    	Cursor mCursor = null;

		ArrayList<String> _numberAl = new ArrayList<String>();

		try {
			
			mCursor = mDb.query("while_driving", new String[] { "_id", "child_phone", 
				"parent_one", "parent_two", "relative_one", "relative_two",
				"monitor_one", "miscellaneous_one", "activate_whiledriving" }, null,
				null, null, null, null);

			if (mCursor != null) {

				mCursor.moveToNext();
				// Indices 1 to 8 skip _id and return eight values: the seven contact columns, then
				// activate_whiledriving last.
				for (int i = 1; i < 9; i++) {

					_numberAl.add(mCursor.getString(i));
					Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "
							+ mCursor.getString(i));
				}

			}

			mCursor.close();

		}
		
		catch(Exception e)
		{
			mCursor.close();
			Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr "+ e.toString());
		}
		return _numberAl;
    }
    

    /*------------------------------------------------ Schedule Setting ----------------------------------------------*/

    public boolean insertSchedularSetting(String _childPh, String _parentPh,
	    String _startParentPhOneHH, String _startParentPhOneMM,
	    String _stopParentPhOneHH, String _stopParentPhOneMM,
	    String _startParentPhTwoHH, String _startParentPhTwoMM,
	    String _stopParentPhTwoHH, String _stopParentPhTwoMM,
	    String _startParentPhThreeHH, String _startParentPhThreeMM,
	    String _stopParentPhThreeHH, String _stopParentPhThreeMM,String _activateSchedular) {

	// Writes the single schedule_setting row with _id 1. The twelve time values go through
	// scheduleColumn, so argument order must match that array.
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("_id", 1);
	Uservalues.put("child_phone", _childPh);
	Uservalues.put("parent_one", _parentPh);
	Uservalues.put(scheduleColumn[0], _startParentPhOneHH);
	Uservalues.put(scheduleColumn[1], _startParentPhOneMM);
	Uservalues.put(scheduleColumn[2], _stopParentPhOneHH);
	Uservalues.put(scheduleColumn[3], _stopParentPhOneMM);
	Uservalues.put(scheduleColumn[4], _startParentPhTwoHH);
	Uservalues.put(scheduleColumn[5], _startParentPhTwoMM);
	Uservalues.put(scheduleColumn[6], _stopParentPhTwoHH);
	Uservalues.put(scheduleColumn[7], _stopParentPhTwoMM);
	Uservalues.put(scheduleColumn[8], _startParentPhThreeHH);
	Uservalues.put(scheduleColumn[9], _startParentPhThreeMM);
	Uservalues.put(scheduleColumn[10], _stopParentPhThreeHH);
	Uservalues.put(scheduleColumn[11], _stopParentPhThreeMM);
	Uservalues.put("activate_scheduler",_activateSchedular);
	
	try {
	    mDb.insert("schedule_setting", null, Uservalues);
	} catch (Exception e) {
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    /**
     * Returns the fifteen queried columns in order: child_phone, parent_one, the twelve times,
     * then activate_scheduler.
     */
    public ArrayList<String> getAllSchedularValues()
    {
    	Cursor mCursor = null;
		ArrayList<String> _allSchedularValAL = new ArrayList<String>();

		try {
			mCursor = mDb
				.query("schedule_setting", new String[] { "child_phone",
					"parent_one", "start_parent_mode_one_HH",
					"start_parent_mode_one_MM",
					"stop_parent_mode_one_HH",
					"stop_parent_mode_one_MM",
					"start_parent_mode_two_HH",
					"start_parent_mode_two_MM",
					"stop_parent_mode_two_HH",
					"stop_parent_mode_two_MM",
					"start_parent_mode_three_HH",
					"start_parent_mode_three_MM",
					"stop_parent_mode_three_HH",
					"stop_parent_mode_three_MM",
					"activate_scheduler"

			}, null, null, null, null, null);
			if (mCursor != null)
			{
				mCursor.moveToNext();
				for (int i = 0; i < mCursor.getColumnCount(); i++) 
				{
					String val = mCursor.getString(i);
					// An empty string is stored in the list as "0". A null value throws here, and
					// the loop stops: if start_parent_mode_two_HH is null, the list keeps only the
					// first six values.
					if (val.length() > 0)
						_allSchedularValAL.add(mCursor.getString(i));
					else
						_allSchedularValAL.add("0");
				}

			}
			mCursor.close();
		}
		catch (Exception e) 
		{
			mCursor.close();
		}
		return _allSchedularValAL;
    }
    
    /**
     * Returns the twelve time values without _id, with empty strings replaced by "0". _id is read
     * as a string at index 0 but never checked or added.
     */
    public ArrayList<String> getScheduleTimes()
    {
    	Cursor mCursor = null;
		ArrayList<String> _scheduleAL = new ArrayList<String>();

		try {

			mCursor = mDb.query("schedule_setting", new String[] { "_id",
					"start_parent_mode_one_HH",
					"start_parent_mode_one_MM", "stop_parent_mode_one_HH",
					"stop_parent_mode_one_MM", "start_parent_mode_two_HH",
					"start_parent_mode_two_MM", "stop_parent_mode_two_HH",
					"stop_parent_mode_two_MM",
					"start_parent_mode_three_HH",
					"start_parent_mode_three_MM",
					"stop_parent_mode_three_HH",
					"stop_parent_mode_three_MM", }, null, null, null,
					null, null);

			if (mCursor != null) {

				mCursor.moveToNext();

				for (int i = 0; i < 13; i++) {
					String val = mCursor.getString(i);
					if (i >= 1) 
					{
						if (val.length() > 0) 
						{
							_scheduleAL.add(mCursor.getString(i));
						} 
						else 
						{
							_scheduleAL.add("0");
						}
					}
				}

			}
			mCursor.close();
		} catch (Exception e) 
		{
			mCursor.close();
		}
		return _scheduleAL;
    }
    
    /**
     * Hands back the cursor unpositioned and still open; the caller must move it and close it.
     */
    public Cursor getSchedulersTimes()
    {
    	return mDb.query("schedule_setting", new String[] { "_id",
				"start_parent_mode_one_HH",
				"start_parent_mode_one_MM", "stop_parent_mode_one_HH",
				"stop_parent_mode_one_MM", "start_parent_mode_two_HH",
				"start_parent_mode_two_MM", "stop_parent_mode_two_HH",
				"stop_parent_mode_two_MM",
				"start_parent_mode_three_HH",
				"start_parent_mode_three_MM",
				"stop_parent_mode_three_HH",
				"stop_parent_mode_three_MM", }, null, null, null,
				null, null);
    }
    /**
     * Changes only activate_scheduler on row _id 1. Errors are logged and not reported.
     */
    public void updateSchedularSetting(String _activateSchedular) 
    {
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("activate_scheduler",_activateSchedular);
		
		try 
		{
			mDb
				.update("schedule_setting", Uservalues, "_id = " + 1,
					null);
		} 
		catch (Exception e)
		{
			Log.e("Exception", e.toString());
		}
    }

    public void deleteSchedularSetting()
    {
    	try
    	{
    	    // Removes the fixed schedule row.
    	    mDb.delete("schedule_setting", "_id = " + 1, null);
    	    
    	}catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    }
    
    
    /*------------------------------------------------ Proximity Setting ----------------------------------------------*/
    public boolean insertProximitySetting(String _distfrmhmprt,String _childCurrentLat,String _childCurrentLong,String _childPh, String _parentPhoneOne,
	    String _homeBaseAddVal, String _diatanceAllowedVal, String _homeLat,
	    String _homeLon,int _notifyParentval,int _notifyChildval, int GDLVal,String safetyTrack,String Title,String date,String month,String year,String duration,String hours,String minutes,String timeItrval,String _activateProximity,String speed_miles) {

	// The three int arguments go into Text columns; with TEXT affinity, SQLite stores them as
	// text, so 1 reads back as "1".
	boolean _successFlag = true;
	ContentValues Uservalues = new ContentValues();
	Uservalues.put("_id", 1);
	Uservalues.put("child_phone", _childPh);
	Uservalues.put("parent_one", _parentPhoneOne);
	Uservalues.put("home_address", _homeBaseAddVal);
	Uservalues.put("distance_allowed", _diatanceAllowedVal);
	Uservalues.put("home_add_lat", _homeLat);
	Uservalues.put("home_add_lon", _homeLon);
	Uservalues.put("notify_parent", _notifyParentval);
	Uservalues.put("notify_child", _notifyChildval);
	Uservalues.put("gdl", GDLVal);
	Uservalues.put("safety_track", safetyTrack);
	Uservalues.put("track_title", Title);
	Uservalues.put("track_date", date);
	Uservalues.put("track_month", month);
	Uservalues.put("track_year", year);
	Uservalues.put("time_duration", duration);
	Uservalues.put("track_hour", hours);
	Uservalues.put("track_minute", minutes);
	Uservalues.put("time_interval", timeItrval);
	Uservalues.put("activate_proximity",_activateProximity);
	Uservalues.put("curr_loc_lat", _childCurrentLat);
	Uservalues.put("curr_loc_long", _childCurrentLong);
	Uservalues.put("dist_frm_hm_prt", _distfrmhmprt);
	Uservalues.put("speed_miles", speed_miles); 
	
	try {
	    mDb.insert("proximity_setting", null, Uservalues);
	} catch (Exception e)
	{
	    _successFlag = false;
	    Log.e("Exception", e.toString());
	}
	return _successFlag;
    }
    
    public boolean updateProximitySetting(String _activateProximity)
    {
    	boolean setOutput = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("activate_proximity",_activateProximity);
		
		try
		{
		    // Changes only activate_proximity on row _id 1. Returns true unless update throws.
		    mDb.update("proximity_setting", Uservalues, "_id = " + 1, null);
		    setOutput = true;
		} 
		catch (Exception e)
		{
		    Log.e("Exception", e.toString());
		}
		return setOutput;
    }
    
    public void deleteProximitySetting()
    {
    	try
    	{
    	    // Removes the fixed proximity row.
    	    mDb.delete("proximity_setting", "_id = " + 1, null);
    	}
    	catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    }
    
    /**
     * Returns activate_proximity from the first row, or null when the table is empty.
     */
    public String getProximityActivateStatus()
    {
    	Cursor mCursor = null;
    	String _activeStatus = null;
    	try
    	{
    	    mCursor = mDb.query("proximity_setting", new String[] 
    	    {"_id","activate_proximity"},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		_activeStatus = mCursor.getString(1);
    	    }
    	    mCursor.close();
    	}catch(Exception e)
    	{
    		mCursor.close();
    	}
    	return _activeStatus;
    }
    
    /**
     * Writes parent_email into the general_setting row with _id 1. If that row is missing, nothing
     * changes but true is still returned.
     */
    public boolean updateEmailSetting(String email)
    {
    	boolean isSaved = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("parent_email", email);
		
		try
		{
		    mDb.update("general_setting", Uservalues, "_id = " + 1, null);
		    isSaved = true;
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
		return isSaved;
    }
    
    /**
     * Same single-row update as updateEmailSetting, for monitor_location.
     */
    public boolean updateMonitorLocSetting(String monitorLocation)
    {
    	boolean isSaved = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("monitor_location", monitorLocation);
		
		try
		{
		    mDb.update("general_setting", Uservalues, "_id = " + 1, null);
		    isSaved = true;
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
		return isSaved;
    }

    /**
     * Returns speed_miles as the stored string, with a default of "0", whereas getSpeed parses the
     * same column into an int with a default of 4.
     */
    public String getSelectedSpeed()
    {
    	Cursor mCursor = null;
    	String Speed = "0";
    	try
    	{
    	    mCursor = mDb.query("proximity_setting", new String[] 
    	    {"_id","speed_miles"},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		Speed = mCursor.getString(1);
    	    }
    	    mCursor.close();
    	}catch(Exception e)
    	{
    		mCursor.close();
    	}
    	return Speed;
    }
    
    public ArrayList<String> getProximityNumbers()
    {
    	ArrayList<String> _numberAl = new ArrayList<String>();

    	try
    	{
		    // Twenty-four columns are queried. Skipping _id returns 23 values in this query order,
		    // which differs from the argument order of insertProximitySetting.
		    Cursor mCursor = mDb.query("proximity_setting",
		    		new String[] { "_id", "child_phone", "parent_one",
						"home_address", "distance_allowed",
						"home_add_lat", "home_add_lon", "notify_parent",
						"notify_child", "gdl","safety_track",
						"track_title","track_date","track_month",
						"track_year","time_duration","track_hour",
						"track_minute","time_interval","activate_proximity",
						"curr_loc_lat","curr_loc_long","dist_frm_hm_prt",
						"speed_miles"},null,null, null, null,null);
		  
		    if(mCursor!=null)
		    {
		    	Log.e("curser Count === ", ""+mCursor.getColumnCount());
		    	mCursor.moveToNext();
	    		for (int i = 1; i < mCursor.getColumnCount(); i++)
	    		{
	    			_numberAl.add(mCursor.getString(i));
	    			Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "+ mCursor.getString(i));
	    		}
		    }
		  
    		mCursor.close();
    	}
    	catch(Exception e)
    	{
    		Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr "+ e.toString());
    	}
    		
    	return _numberAl;
    }
    
    
    public ArrayList<String> getChildNoAndParentNo()
    {
    	Cursor mCursor = null;
    	
		ArrayList<String> _numberAl = new ArrayList<String>();
		try 
		{
		    mCursor = mDb.query("proximity_setting",
		    		new String[] { "_id", "child_phone", "parent_one",
						"notify_parent", "notify_child", 
						"home_add_lat", "home_add_lon","distance_allowed",
						"activate_proximity",
						"curr_loc_lat","curr_loc_long","dist_frm_hm_prt"}, null,null, null, null,null);

		    if(mCursor!=null)
		    {
		    	mCursor.moveToNext();
	    		// The loop stops before index 11, so the list holds ten values, child_phone
	    		// through curr_loc_long; dist_frm_hm_prt is queried but never added.
	    		for (int i = 0; i < 11; i++)
	    		{
	    			if(i>=1)
	    			{
	    				_numberAl.add(mCursor.getString(i));
	    			}
	    			Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr   "+ mCursor.getString(i));
	    		}
		    }
		    mCursor.close();
    	}
		
		catch(Exception e)
		{
			mCursor.close();
			Log.e("VAlueeeeeeeeeeeeeeee  ", "Notify driving numberrrrrrrrrr "+ e.toString());
		}
		
		return _numberAl;
    }
    
    
    /**
     * Writes the single registration row with _id 1. Nothing is returned, and a failure only shows
     * in the log.
     */
    public void insertRegistrationData(String _devieId,String _email,String _pwd)
    {
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("_id", 1);
		Uservalues.put("device_id", _devieId);
		Uservalues.put("email", _email);
		Uservalues.put("password", _pwd);
		
		try {
		    mDb.insert("registration", null, Uservalues);
		} catch (Exception e) {
		    Log.e("Exception", e.toString());
		}
    }
    
    
    
    /*-------------------------------------------- General Setting For Schedule Setting --------------------------------------------------*/
    
    public boolean insertGeneralSetForSchedule(String _phoneblock,String _driving,String _proximity,String _schedule)
    {
    	// Writes the single ScheduleGenSet row with _id 1, holding four flags that the update
    	// methods below change one at a time.
    	boolean _successFlag = true;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("_id", 1);
		Uservalues.put("phone_block", _phoneblock);
		Uservalues.put("driving",_driving);
		Uservalues.put("proximity", _proximity);
		Uservalues.put("schedule", _schedule);
		
		try {
		    mDb.insert("ScheduleGenSet", null, Uservalues);
		} catch (Exception e) {
		    _successFlag = false;
		    Log.e("Exception", e.toString());
		}
		return _successFlag;
    }
   
    public void deleteGeneralSetForSchedule()
    {
    	try
    	{
    	    mDb.delete("ScheduleGenSet", "_id = " + 1, null);
    	}
    	catch (Exception e) 
    	{
    	    Log.e("Exception", e.toString());
    	}
    }
    
    public ArrayList<String> getGeneralSetForSchedule()
    {
    	Cursor mCursor = null;
    	ArrayList<String> _getSettSchAL = new ArrayList<String>();
    	
    	try
    	{
    	    // The schedule column is not queried, so the list holds three values: phone_block,
    	    // driving and proximity, in that order.
    	    mCursor = mDb.query("ScheduleGenSet", new String[] 
    	    {"_id","phone_block","driving","proximity"},null,null,null, null,null);
    	    if(mCursor!=null)
    	    {
    		mCursor.moveToNext();
    		for( int i=0;i<4;i++)
    		{
    			if(i>=1)
	    		{
    			_getSettSchAL.add(mCursor.getString(i));
	    		}
    			Log.d("Settinggggggggggggggggg","Settinggggggggggggg        "+ mCursor.getString(i));
    		}
    	    }
    	    mCursor.close();
    	}
    	catch(Exception e)
    	{
    		mCursor.close();
    	}
    	return _getSettSchAL;
    }
    
    public void updateScheduleGenSetPhoneBlocked(String _activateNotifyPhoneBlocked)
    {
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("phone_block",_activateNotifyPhoneBlocked);
		
		try
		{
			// Each of these four update methods changes one ScheduleGenSet column on row _id 1 and
			// only logs errors.
			mDb.update("ScheduleGenSet", Uservalues, "_id = "+1, null);
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
    }
    
    public void updateScheduleGenSetDriving(String _activateNotifyDriving)
    {
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("driving",_activateNotifyDriving);
		
		try 
		{
		    mDb.update("ScheduleGenSet", Uservalues, "_id = " + 1, null);
		} catch (Exception e)
		{
		    Log.e("Exception", e.toString());
		}
    }
    
    public void updateScheduleGenSetProximity(String _activateNotifyProximity)
    {
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("proximity", _activateNotifyProximity);
		
		try
		{
		    mDb.update("ScheduleGenSet", Uservalues, "_id = " + 1, null);
		} catch (Exception e) 
		{
		    Log.e("Exception", e.toString());
		}
    }
    
    public void updateScheduleGenSetSchedule(String _activateNotifySchedule)
    {
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("schedule",_activateNotifySchedule);
		
		try
		{
		    mDb.update("ScheduleGenSet",Uservalues,"_id = " + 1, null);
		} catch (Exception e)
		{
		    Log.e("Exception", e.toString());
		}
    }
    
   
    /*-------------------------------------------- General Setting --------------------------------------------------*/
    
    
    public boolean insertGeneralSetting(String childPhoneNumber,String parentMode,String drivingMode,
	    String schedularMode,String GPSOFF,String GPSOn,String autoReply,String proximity,String phoneBlock,
	    String passanger_mode,String parent_email,String backup_record,String confrim_app,String temematic,
	      String battery_status,String monitor_driving,String monitor_location,String accept_rewards,String accept_deals,
	      String phone_usage_cloud,String sms_content) 
    {
    	
    	// Column names differ from argument names: schedularMode goes to activate_she, drivingMode
    	// to carmoving_parentmode, phoneBlock to activate_emergency_contact and proximity to
    	// force_proximity_mode. savedStatus turns true whenever insert does not throw.
    	boolean savedStatus = false;
		ContentValues Uservalues = new ContentValues();
		Uservalues.put("_id", 1);
		Uservalues.put("parent_mode", parentMode);
		Uservalues.put("child_phone", childPhoneNumber);
		Uservalues.put("carmoving_parentmode", drivingMode);
		Uservalues.put("activate_she", schedularMode);
		Uservalues.put("activate_gps_off", GPSOFF);
		Uservalues.put("force_gps_on", GPSOn);
		Uservalues.put("force_autoreply", autoReply);
		Uservalues.put("force_proximity_mode", proximity);
		Uservalues.put("activate_emergency_contact", phoneBlock);
		Uservalues.put("passanger_mode",passanger_mode);
		Uservalues.put("parent_email",parent_email);
		Uservalues.put("backup_record",backup_record);
		Uservalues.put("confrim_app",confrim_app);
		Uservalues.put("temematic",temematic);
		Uservalues.put("battery_status",battery_status);
		Uservalues.put("monitor_driving",monitor_driving);
		Uservalues.put("monitor_location",monitor_location);
		Uservalues.put("accept_rewards",accept_rewards);
		Uservalues.put("accept_deals",accept_deals);
		Uservalues.put("phone_usage_cloud",phone_usage_cloud);
		Uservalues.put("sms_content",sms_content);
		
		try
		{	
		    	mDb.insert("general_setting", null, Uservalues);
		    	savedStatus = true;
		} 
		catch (Exception e)
		{
		    	Log.e("Exception", e.toString());
		}
		return savedStatus;
    }
    
    public boolean deleteGeneralSetting() {
	boolean deleteStatus = false;
	try {
	    // Removes the fixed settings row; insertGeneralSetting needs this first if a row already
	    // exists.
	    mDb.delete("general_setting", "_id = " + 1, null);
	    deleteStatus = true;
	} catch (Exception e) {
	    Log.e("Exception", e.toString());
	}
	return deleteStatus;
    }
    
    public ArrayList<String> fetchGeneralSetting()
    {
	Cursor mCursor = null;
	ArrayList<String> _getGeneralSettings = new ArrayList<String>();
	try
	{
		
	    mCursor = mDb.query("general_setting", new String[] 
	    {"_id","parent_mode","child_phone","carmoving_parentmode",
		"activate_she","activate_gps_off","force_gps_on","force_autoreply"
		,"force_proximity_mode","activate_emergency_contact","passanger_mode",
		"parent_email","backup_record","confrim_app","temematic","battery_status",
		"monitor_driving","monitor_location","accept_rewards","accept_deals","phone_usage_cloud",
		"sms_content"},null,null,null, null, null);
	    if(mCursor!=null)
	    {
		Log.d("Count ====== ",""+mCursor.getColumnCount());
		mCursor.moveToNext();
		// Skipping _id yields 21 values, with parent_mode at list index 0, child_phone at 1,
		// backup_record at 11 and sms_content at 20. Note that the order differs from the insert
		// arguments, where the child phone comes first.
		for(int i=1;i<mCursor.getColumnCount();i++)
		{
			_getGeneralSettings.add(mCursor.getString(i));
			Log.d("Settinggggggggggggggggg","Settinggggggggggggg        "+ mCursor.getString(i));
		}
	    }
	    mCursor.close();
	}
	catch(Exception e)
	{
		mCursor.close();
	}
	return _getGeneralSettings;
    }
    
    public ArrayList<String> getChildNumber_Email()
    {
	Cursor mCursor = null;
	ArrayList<String> _getNumberEmail = new ArrayList<String>();
	try
	{
		
	    mCursor = mDb.query("general_setting", new String[] 
	    {"child_phone","parent_email","backup_record","confrim_app","temematic","battery_status",
		"monitor_driving","monitor_location","accept_rewards","accept_deals","phone_usage_cloud",
		"sms_content"},null,null,null, null, null);
	    if(mCursor!=null)
	    {
	    	Log.d("Count ====== ",""+mCursor.getColumnCount());
	    	mCursor.moveToNext();
	    	// Returns twelve values starting with child_phone at index 0 and parent_email at index
	    	// 1. No _id is queried here, so nothing is skipped.
	    	for(int i=0;i<mCursor.getColumnCount();i++)
	    	{
	    		_getNumberEmail.add(mCursor.getString(i));
	    		Log.d("Settinggggggggggggggggg","Settinggggggggggggg        "+ mCursor.getString(i));
	    	}
	    }
	    mCursor.close();
	}
	catch(Exception e)
	{
	    Log.e("Exception =========", e.toString());
		mCursor.close();
	}
	return _getNumberEmail;
    }
    
    public String fetchParentMode()
    {
	Cursor mCursor = null;
	// The default "0" is returned when the table is empty, because the getString failure is
	// caught.
	String parentMode = "0";
	try
	{
	    mCursor = mDb.query("general_setting", new String[] 
	    {"parent_mode",},null,null,null, null,null);
	    if(mCursor!=null)
	    {
		mCursor.moveToNext();
		parentMode = mCursor.getString(0);
	    }
	    mCursor.close();
	}
	catch(Exception e)
	{
		mCursor.close();
	}
	return parentMode;
    }
    
    
    /*------------------------------------------------------------------------------------------------------------------------*/
    public void InsertRecord(String userId,String usreml,String notification_url,String class_url)
    {
    	// usertable uses AUTOINCREMENT with no fixed id, so each call adds another row.
    	ContentValues Uservalues = new ContentValues();
		Uservalues.put("userid", userId);
		Uservalues.put("usereml",usreml);
		Uservalues.put("notification_url",notification_url);
		Uservalues.put("class_url",class_url);
		try {
		    mDb.insert("usertable", null, Uservalues);
		} catch (Exception e) {
		    Log.e("Exception", e.toString());
		}
    }

    public void InsertRecordToNotifications(String type,String title,String datePosted,String school,String description)
    {
	try{ 
	    
	// Each call appends a row. Errors are printed as a stack trace rather than logged with Log.
	ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("school", school);
		values.put("description", description);
		values.put("title", title);
		values.put("datePosted", datePosted);
		mDb.insert("notificationtable", "", values);
	}catch(Exception e)
	{
	    e.printStackTrace();
	}
	
    }
    
    public void InsertClassDetails(String type,String class_id,String title,String teacher,String school,String datePosted,String link,String description)
    {
    	// Appends one classtable row per call. Failures are logged and not reported back.
    	ContentValues Classvalues = new ContentValues();
		Classvalues.put("type", type);
		Classvalues.put("class_id",class_id);
		Classvalues.put("title",title);
		Classvalues.put("teacher",teacher);
		Classvalues.put("school",school);
		Classvalues.put("datePosted",datePosted);
		Classvalues.put("link",link);
		Classvalues.put("description",description);
		
		try {
		    mDb.insert("classtable", null, Classvalues);
		} catch (Exception e) {
		    Log.e("Exception", e.toString());
		}
    }
    
    public void InsertPushNotificationDetails(String deviceID,String RegDevID)
    {
    	// Appends a row pairing a device id with a registration id.
    	ContentValues Classvalues = new ContentValues();
		Classvalues.put("deviceid", deviceID);
		Classvalues.put("regdevid",RegDevID);
		try {
		    mDb.insert("pushnotificationtable", null, Classvalues);
		} catch (Exception e) {
		    Log.e("Exception", e.toString());
		}
    }
    
    public Cursor FetchPushNotificationDetail() throws SQLException
    {
	    // The returned cursor sits on its first row, or past the end if the table is empty, and
	    // the caller must close it.
	    Cursor mCursor = mDb.query("pushnotificationtable", new String[] 
	    {"_id","deviceid","regdevid"},null,null,null, null,null);
	    if(mCursor!=null)
	    {
	    	mCursor.moveToNext();
	    }
	    return mCursor;
    }
    
    public Cursor Fetchnotification() throws SQLException
    {
	    // Same pattern as the push-notification fetch: positioned on the first row and left open
	    // for the caller.
	    Cursor mCursor = mDb.query("notificationtable", new String[] 
	    {"_id","type","school","description","title","datePosted"},null,null,null, null,null);
	    if(mCursor!=null)
	    {
	    	mCursor.moveToNext();
	    }
	    return mCursor;
    }
    
    public Cursor FetchUserDetail() throws SQLException
    {
	    // Positioned on the first usertable row and left open for the caller.
	    Cursor mCursor = mDb.query("usertable", new String[] 
	    {"_id","userid","usereml","notification_url","class_url"},null,null,null, null,null);
	    if(mCursor!=null)
	    {
	    	mCursor.moveToNext();
	    }
	    return mCursor;
    }
    
    
    public Cursor FetchClassDetail() throws SQLException
    {
	    // Positioned on the first classtable row and left open for the caller.
	    Cursor mCursor = mDb.query("classtable", new String[] 
	    {"_id","type","class_id","title","teacher","school","datePosted","link","description"},null,null,null, null,null);
	    if(mCursor!=null)
	    {
	    	mCursor.moveToNext();
	    }
	    return mCursor;
    }
  
	
	public int _hasData()
	{
	    	    int counter = 0;
	    	    Cursor mCursor = mDb.query("usertable", new String[] 
	    	    	    {"userid","usereml","notification_url","class_url"},null,null,null, null,null);
	    	    // Returns 1 when usertable has any rows and 0 otherwise; the empty loop only walks
	    	    // to the end, and the counter is incremented once.
	    	    if(mCursor.getCount()>0)
	    	    {
	    	    	mCursor.moveToFirst();
	    	    	while(mCursor.moveToNext())
	    	    	{}
	    	    	counter++;
	    	    	
	    	    }
	    	    mCursor.close();
	    	    return counter;
	}
	
	public Cursor _getid()
	{
	    	    // Like FetchUserDetail but without _id, so userid is at column 0 of the returned,
	    	    // first-row-positioned cursor.
	    	    Cursor mCursor = mDb.query("usertable", new String[] 
	    	    	    {"userid","usereml","notification_url","class_url"},null,null,null, null,null);
	    	    if(mCursor!=null)
	    	    {
	    	    	mCursor.moveToNext();
	    	    }
	    	    return mCursor;
	}
	
	/*------------------------------------------------------- Parent Phone Settings --------------------------------------*/
	
	public void generalSettingParentPhone(String PhoneNumber,String confrim_app,String temematic)
	{
	   // Updates child_phone, confrim_app and temematic on general_setting row _id 1. With no such
	   // row, nothing changes and nothing is reported.
	   try
	   {
		   	ContentValues Uservalues = new ContentValues();
		   	Uservalues.put("child_phone", PhoneNumber);
		   	Uservalues.put("confrim_app", confrim_app);
		   	Uservalues.put("temematic", temematic);
		   	try
			{
			    mDb.update("general_setting", Uservalues, "_id = " + 1, null);
			} catch (Exception e) 
			{
			    Log.e("Exception", e.toString());
			}
	   }
	   catch(Exception e)
	   {}
	}

	/**
	 * Copies the child and two parent numbers into emergency_contact row _id 1; a missing row
	 * means no change.
	 */
	public void emergencySettingParentPhone(String PhoneNumber,String parentPhoneOne,String ParentPhoneTwo)
	{
		try
		   {
			   	ContentValues Uservalues = new ContentValues();
			   	Uservalues.put("child_phone", PhoneNumber);
			   	Uservalues.put("parent_one", parentPhoneOne);
			   	Uservalues.put("parent_two", ParentPhoneTwo);
			   	try
				{
				    mDb.update("emergency_contact", Uservalues, "_id = " + 1, null);
				} catch (Exception e) 
				{
				    Log.e("Exception", e.toString());
				}
		   }
		   catch(Exception e)
		   {}
	}
	
	/**
	 * Same three numbers written into while_driving row _id 1.
	 */
	public void NotificationSettingParentPhone(String PhoneNumber,String parentPhoneOne,String ParentPhoneTwo) 
	{
		try
		   {
			   	ContentValues Uservalues = new ContentValues();
			   	Uservalues.put("child_phone", PhoneNumber);
			   	Uservalues.put("parent_one", parentPhoneOne);
			   	Uservalues.put("parent_two", ParentPhoneTwo);
			   	try
				{
				    mDb.update("while_driving", Uservalues, "_id = " + 1, null);
				} 
			   	catch (Exception e) 
				{
				    Log.e("Exception", e.toString());
				}
		   }
		   catch(Exception e)
		   {}
	}
	
	/**
	 * Only child_phone is written, into schedule_setting row _id 1.
	 */
	public void MonitorSettingParentPhone(String PhoneNumber) 
	{
		try
		   {
			   	ContentValues Uservalues = new ContentValues();
			   	Uservalues.put("child_phone", PhoneNumber);
			   	try
				{
				    mDb.update("schedule_setting", Uservalues, "_id = " + 1, null);
				} 
			   	catch (Exception e) 
				{
				    Log.e("Exception", e.toString());
				}
		   }
		   catch(Exception e)
		   {}
	}
	
	/**
	 * Writes the child and parent numbers, the home address and speed_miles into proximity_setting
	 * row _id 1. getSpeed later parses that speed string as an int.
	 */
	public void ProximitySettingParentPhone(String PhoneNumber,String parentPhoneOne,String Address,String miles) 
	{
		try
		   {
			   	ContentValues Uservalues = new ContentValues();
			   	Uservalues.put("child_phone", PhoneNumber);
			   	Uservalues.put("parent_one", parentPhoneOne);
			   	Uservalues.put("home_address", Address);
			   	Uservalues.put("speed_miles", miles);
			   	try
				{
				    mDb.update("proximity_setting", Uservalues, "_id = " + 1, null);
				} 
			   	catch (Exception e) 
				{
				    Log.e("Exception", e.toString());
				}
		   }
		   catch(Exception e)
		   {}
	}
	/*------------------------ SMS Content And Phone Usage Cloud ----------------------------*/
	
	public String SMSContent()
	{
		
		Cursor mCursor = null;
		// Returns the stored sms_content string as it is. "false" is returned only when the table
		// is empty or the read throws.
		String SMSContent = "false";
		try
		{
		    	mCursor = mDb.query("general_setting", new String[] 
		    	{"sms_content",},null,null,null, null,null);
		    	if(mCursor!=null)
		        {
		        	mCursor.moveToNext();
		        	SMSContent = mCursor.getString(0);
		        }
		    	mCursor.close();
		}
		catch(Exception e)
		{
		    	mCursor.close();
		}
		    return SMSContent;
	}
	
	public String phone_usage_cloud()
	{
	
		Cursor mCursor = null;
		// Same pattern as SMSContent for phone_usage_cloud. The stored text is returned unparsed,
		// and "false" is the fallback when the read fails.
		String phoneUsage = "false";
		try
		{
		    	mCursor = mDb.query("general_setting", new String[] 
		    	{"phone_usage_cloud",},null,null,null, null,null);
		    	if(mCursor!=null)
		    	{
		    		mCursor.moveToNext();
		    		phoneUsage = mCursor.getString(0);
		    	}
		    	mCursor.close();
		}
		catch(Exception e)
		{
		    	mCursor.close();
		}
		    return phoneUsage;
	}

    
}
