/*
 * Stores meeting schedules in a local SQLite table named calendar and reads them back as
 * MeetingSchedule objects. Callers get one shared instance through getInstance. Each public method
 * takes the static lock inherited from BaseDao, opens a fresh DBHelper and writable database with
 * open(), does its work, and closes the database again in a finally block, so no connection is
 * kept between calls. Dates are written and parsed as text in the yyyy-MM-dd HH:mm:ss pattern,
 * which lets the after-now query compare them as strings. The inner DBHelper creates the table on
 * first use and rebuilds it when the schema version changes.
 */
package com.beltanex.ccit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.MeetingSchedule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDao extends BaseDao {		

	private static final String TAG = CalendarDao.class.getSimpleName();
	
	/**
	 * Set by the first getInstance call and cleared only by destroy.
	 */
	private static CalendarDao instance = null;
	
	/**
	 * Context from the first getInstance call; open() builds every DBHelper from it, and later
	 * getInstance calls with another context do not replace it.
	 */
	private Context context = null;
	
	/**
	 * This field and sqlitedb are replaced on every open() call, and close() closes the helper
	 * opened last, so open and close must be paired inside the same locked block.
	 */
	private DBHelper dbHelper = null;
	
	private SQLiteDatabase sqlitedb = null;
	 
	private CalendarDao(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the existing instance if there is one, and in that case the context argument is
	 * ignored.
	 */
	public static CalendarDao getInstance(Context context) {
		if(instance == null) {
			instance = new CalendarDao(context);
		}
		return instance;
	}
	
	/**
	 * Drops the static reference only and closes no database; the next getInstance call builds a
	 * new instance with the context passed then.
	 */
	public void destroy(){
		instance = null;
	}
	
	/**
	 * Creates a new helper each time; getWritableDatabase may run DBHelper.onCreate or onUpgrade
	 * during this call if the file is new or its version differs.
	 */
	private void open() {		
		dbHelper = new DBHelper(context);
		sqlitedb = dbHelper.getWritableDatabase();
	}
	
	private void close() {
		dbHelper.close();
	}	
	
	/**
	 * 保存会议日程到表calendar（先删除同ID的记录）
	 * 
	 * @param calendar
	 * @return 成功返回1，失败返回0
	 */
	public int saveCalendar(MeetingSchedule calendar) {
		int flag = 0;
		// The lock is a static object shared with every BaseDao subclass, so saves and queries
		// here also wait on any other code holding that lock.
		synchronized (_writeLock) {
			open();
			SQLiteDatabase db = sqlitedb;
		    try {		    	
				// Delete and insert run in one transaction. If the insert throws,
				// setTransactionSuccessful is never reached, endTransaction rolls back, the old
				// row for this ID survives, and flag stays 0.
				db.beginTransaction();
				String remindTime = DateUtil.dateToString(calendar.getRemindTime(), "yyyy-MM-dd HH:mm:ss");
				String holdTime = DateUtil.dateToString(calendar.getHoldDate(), "yyyy-MM-dd HH:mm:ss");
				// Removing the old row first lets a repeat save for the same meeting ID replace it
				// instead of failing on the calendar_id primary key.
				db.execSQL(" delete from calendar"
						 + " where calendar_id = ?", new Object[] { calendar.getMeetingId() });
				// calendar_title and is_setting_clock are always written as empty strings; the
				// hold date goes into calendar_time and the remind time into clock_time.
				db.execSQL(" insert into calendar"
				         + "(calendar_id, tiny_user_id, calendar_title, calendar_content," 
						 + " calendar_address, calendar_time, is_setting_clock, clock_time, create_time)"				         			 	             
						 + " values (?, ?, ?, ?, ?, ?, ?, ?, ?) ", new Object[] {
							calendar.getMeetingId(),
							calendar.getUserId(),
							"",
							calendar.getMeetingContent(),
							calendar.getAddress(),
							holdTime,
							"",
							remindTime,
							calendar.getCreateTime()
						 });
				db.setTransactionSuccessful();
				flag = 1;
				MyLog.e(TAG, "Success inserting " + calendar.getMeetingId());
			} catch (Exception e) {
				MyLog.e(TAG, "Error inserting " + calendar.getMeetingId(), e);
			} finally {
				// Runs whether or not the work succeeded, so the transaction is ended and the
				// database closed before the lock is released.
				db.endTransaction();
				close();
			}
		}
		return flag;
	}
	
	/**
	 * 根据calendarId查询会议
	 * @param calendarId
	 * @return
	 */
	public MeetingSchedule selectCalendar(String calendarId) throws ParseException {
		// Returns a new, empty MeetingSchedule when no row matches, so callers can only spot a
		// missing record by its unset fields.
		synchronized (_writeLock) {
			MeetingSchedule calendar = new MeetingSchedule();
			open();
			
			SQLiteDatabase db = sqlitedb;
			Cursor cursor = null;
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("  select");
				sb.append("  calendar_id,");
				sb.append("  tiny_user_id,");
				sb.append("\t calendar_title,");				
				sb.append("  calendar_content,");								
				sb.append("  calendar_address,");	
				sb.append("  calendar_time,");	
				sb.append("  is_setting_clock,");	
				sb.append("  clock_time,");
				sb.append("  create_time");
				sb.append("  from calendar where calendar_id = ? ");
				
				cursor = db.rawQuery(sb.toString(), new String[] { calendarId });
				String holdDateStr = "";
				String clockTime = "";
				Date holdDate = null;
				Date remindDate = null;
				// calendar_id is the primary key, so this loop runs at most once; only columns 0,
				// 1, 3, 4, 5 and 7 are copied, and a date text that StringUtil.notEmpty rejects
				// leaves that date unset.
				while (cursor.moveToNext()) {
					calendar.setMeetingId(cursor.getInt(0));					
					calendar.setUserId(cursor.getInt(1));					
					calendar.setMeetingContent(cursor.getString(3));
					calendar.setAddress(cursor.getString(4));
					holdDateStr = cursor.getString(5);
					if (StringUtil.notEmpty(holdDateStr)){
						// A ParseException from malformed text leaves the method through its
						// throws clause, and the finally block still closes the cursor and the
						// database.
						holdDate = DateUtil.string2Date(holdDateStr, "yyyy-MM-dd HH:mm:ss");
						calendar.setHoldDate(holdDate);
					}
					clockTime = cursor.getString(7);
					if (StringUtil.notEmpty(clockTime)){
						remindDate = DateUtil.string2Date(clockTime, "yyyy-MM-dd HH:mm:ss");
						calendar.setRemindTime(remindDate);
					}					
				}
				return calendar;				
			}finally{
				if(cursor != null){
					cursor.close();
				}
				close();
			}
		}
	}
	
	public List<MeetingSchedule> selectCalendarAfterNow() {
		synchronized (_writeLock) {
			List<MeetingSchedule> calendarList = new ArrayList<MeetingSchedule>();
			open();
			SQLiteDatabase db = sqlitedb;
			Cursor cursor = null;
			try {
				// The bound value and the stored clock_time use the same zero-padded pattern with
				// the year first, so comparing them as text orders them the same way as comparing
				// the times themselves.
				String nowTime = DateUtil.dateToString(DateUtil.getDate(), "yyyy-MM-dd HH:mm:ss");
				StringBuffer sb = new StringBuffer();
				sb.append("  select");
				sb.append("  calendar_id,");
				sb.append("  tiny_user_id,");
				sb.append("\t calendar_title,");				
				sb.append("  calendar_content,");								
				sb.append("  calendar_address,");	
				sb.append("  calendar_time,");	
				sb.append("  is_setting_clock,");	
				sb.append("  clock_time,");
				sb.append("  create_time");
				// Filters on the remind time, not the hold time; a row whose clock_time is an
				// empty string sorts before any formatted time and is left out, as is a row with
				// NULL there, since a SQL comparison with NULL is never true.
				sb.append("  from calendar where clock_time >= ?");
				
				cursor = db.rawQuery(sb.toString(), new String[] { nowTime });
				MeetingSchedule calendar = null;	
				String holdDateStr = "";
				String clockTime = "";
				Date holdDate = null;
				Date remindDate = null;
				while (cursor.moveToNext()) {
					// A ParseException skips only the current row: add() comes after both parses,
					// so a row with a malformed date is dropped and the rest are still returned.
					try {
						calendar = new MeetingSchedule();
						calendar.setMeetingId(cursor.getInt(0));					
						calendar.setUserId(cursor.getInt(1));					
						calendar.setMeetingContent(cursor.getString(3));
						calendar.setAddress(cursor.getString(4));
						holdDateStr = cursor.getString(5);
						if (StringUtil.notEmpty(holdDateStr)){
							holdDate = DateUtil.string2Date(holdDateStr, "yyyy-MM-dd HH:mm:ss");
							calendar.setHoldDate(holdDate);
						}
						clockTime = cursor.getString(7);
						if (StringUtil.notEmpty(clockTime)){
							remindDate = DateUtil.string2Date(clockTime, "yyyy-MM-dd HH:mm:ss");
							calendar.setRemindTime(remindDate);
						}		
						calendarList.add(calendar);
					} catch (ParseException e) {
						e.printStackTrace();
					}								
				}
				return calendarList;				
			}finally{
				if(cursor != null){
					cursor.close();
				}
				close();
			}
		}
	}	
			
	/**
	 * Non-static inner class, so each helper keeps a reference to the CalendarDao that created it.
	 */
	public class DBHelper extends SQLiteOpenHelper {
		
		private static final String DB_NAME = "RTX_CALENDAR.db";
		
		private static final int VERSION = 1;
		
		public DBHelper(Context context) {
			// Opens or creates RTX_CALENDAR.db at schema version 1 with the default cursor
			// factory.
			super(context, DB_NAME, null, VERSION);
		}
		
		/**
		 * Dates are kept in TEXT columns in the DAO's yyyy-MM-dd HH:mm:ss pattern, and calendar_id
		 * as INTEGER PRIMARY KEY makes the meeting ID the row key.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			StringBuffer sb = new StringBuffer();
			sb.append("  CREATE TABLE if not exists calendar (");
			sb.append("\t calendar_id INTEGER PRIMARY KEY, ");
			sb.append("  tiny_user_id INTEGER, ");
			sb.append("  calendar_title TEXT, ");				
			sb.append("\t calendar_content TEXT, ");								
			sb.append("  calendar_address TEXT, ");	
			sb.append("  calendar_time TEXT, ");	
			sb.append("  is_setting_clock TEXT, ");	
			sb.append("  clock_time TEXT, ");
			sb.append("  create_time TEXT) ");
			db.execSQL(sb.toString());			
		}

		/**
		 * Runs when VERSION is raised above the version stored in the file; it discards every
		 * stored row and recreates the same schema as onCreate, so a schema change has to be
		 * copied into both methods.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			db.execSQL(" drop table calendar ");
			
			StringBuffer sb = new StringBuffer();
			sb.append("  CREATE TABLE if not exists calendar (");
			sb.append("\t calendar_id INTEGER PRIMARY KEY, ");
			sb.append("  tiny_user_id INTEGER, ");
			sb.append("  calendar_title TEXT, ");				
			sb.append("\t calendar_content TEXT, ");								
			sb.append("  calendar_address TEXT, ");	
			sb.append("  calendar_time TEXT, ");	
			sb.append("  is_setting_clock TEXT, ");	
			sb.append("  clock_time TEXT, ");
			sb.append("  create_time TEXT) ");
			db.execSQL(sb.toString());				
		}
		
	}
	
}
