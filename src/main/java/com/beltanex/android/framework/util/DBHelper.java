/*
 * Holds the schema of "campus.db" as an ordered list of DDL statements, built once in a static
 * block. onCreate runs them in order and onUpgrade reruns them, so a version change drops and
 * recreates every table, losing stored rows. Every helper method opens the writable or readable
 * database itself. insert and execSQL close it afterwards, while query leaves it open because the
 * returned Cursor still reads from it. sqliteDb holds the last handle opened, so closeDb can close
 * it.
 */
package com.beltanex.android.framework.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltanex.android.framework.log.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes all four tables.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "campus.db";
	private static final String TAG = "DBHelper";
	private SQLiteDatabase sqliteDb = null;
	/**
	 * Order matters: each DROP comes before its CREATE, and the index is added only after
	 * my_calendar exists.
	 */
	private static List<String> ddlSql;

	static {
		ddlSql = new ArrayList<String>();

		// 应用缓存同步表
		ddlSql.add("DROP TABLE IF EXISTS app_cache_sync");
		// SQLite accepts type names such as long and varchar(2) through type affinity.
		ddlSql.add("CREATE TABLE app_cache_sync (id long, update_time long, status varchar(2), module_code varchar(50))");

		// 我的日历
		ddlSql.add("DROP TABLE IF EXISTS my_calendar");
		StringBuffer sqlStoreCalendar = new StringBuffer("");
		sqlStoreCalendar.append(" CREATE TABLE my_calendar (");
		sqlStoreCalendar.append("     id            INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlStoreCalendar.append("     activity_name VARCHAR,");
		sqlStoreCalendar.append("     address       VARCHAR,");
		sqlStoreCalendar.append("     content       VARCHAR,");
		sqlStoreCalendar.append("     curr_date     VARCHAR,");
		sqlStoreCalendar.append("     hour_interval VARCHAR,");
		sqlStoreCalendar.append("     start_time    VARCHAR,");
		sqlStoreCalendar.append("     end_time      VARCHAR,");
		sqlStoreCalendar.append("     week_sequence INTEGER,");
		sqlStoreCalendar.append("     teach_week    VARCHAR,");
		sqlStoreCalendar.append("     courseId      INTEGER,");
		sqlStoreCalendar.append("     subject_id    INTEGER,");
		sqlStoreCalendar.append("     classroom_id  INTEGER,");
		sqlStoreCalendar.append("     school_no     VARCHAR,");
		sqlStoreCalendar.append("     teacher_name  VARCHAR,");
		sqlStoreCalendar.append("     class_name    VARCHAR,");
		sqlStoreCalendar.append("     course_sequence VARCHAR,");
		sqlStoreCalendar.append("     find_flag     VARCHAR,");
		sqlStoreCalendar.append("     insert_flag   VARCHAR,");
		sqlStoreCalendar.append("     calendar_type  VARCHAR,");
		sqlStoreCalendar.append("     meeting_theme  VARCHAR");
		sqlStoreCalendar.append(" )");
		ddlSql.add(sqlStoreCalendar.toString());

		// 创建闹铃
		ddlSql.add("DROP TABLE IF EXISTS alarm");
		StringBuffer storeAlarm = new StringBuffer("");
		storeAlarm.append(" CREATE TABLE alarm (");
		storeAlarm.append("     id            INTEGER PRIMARY KEY AUTOINCREMENT,");
		storeAlarm.append("     calenar_id    INTEGER,");
		storeAlarm.append("     create_time   INTEGER,");
		storeAlarm.append("     start_time    INTEGER,");
		storeAlarm.append("     pre_time      INTEGER,");
		storeAlarm.append("     next_time     INTEGER,");
		storeAlarm.append("     interval_time INTEGER,");
		storeAlarm.append("     repeat_num    INTEGER,");
		storeAlarm.append("     execute_state VARCHAR");
		storeAlarm.append(" )");
		ddlSql.add(storeAlarm.toString());
		// Needs no DROP of its own, because dropping my_calendar in SQLite also removes its
		// indexes.
		ddlSql.add("CREATE INDEX idx_my_calendar_curr_date ON my_calendar (  curr_date DESC  )");

		// 消息临时表
		ddlSql.add("DROP TABLE IF EXISTS temp_message");
		StringBuffer messageData = new StringBuffer("");
		messageData.append(" CREATE TABLE temp_message (");
		messageData.append("     id            INTEGER PRIMARY KEY AUTOINCREMENT,");
		messageData.append("     message_id    VARCHAR NOT NULL,");
		messageData.append("     message_type  VARCHAR NOT NULL,");
		messageData.append("     message_state VARCHAR,");
		messageData.append("     message_name  VARCHAR,");
		messageData.append("     message_title VARCHAR,");
		messageData.append("     create_time   VARCHAR");
		messageData.append(" )");
		ddlSql.add(messageData.toString());
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "开始执行建表语句.....");
		for (String sql : ddlSql) {
			// A failing statement throws out of onCreate, so the statements after it are not run.
			db.execSQL(sql);
			MyLog.d(TAG, sql);
		}
		Log.i(TAG, "建表语句执行结束.....");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores both version numbers and rebuilds the full schema from scratch.
		onCreate(db);
	}

	public SQLiteDatabase getSqliteDb() {
		// Overwrites the field each call, so closeDb closes whichever handle was fetched last.
		sqliteDb = getWritableDatabase();
		return sqliteDb;
	}

	public void closeDb() {
		if (sqliteDb != null && sqliteDb.isOpen()) {
			sqliteDb.close();
		}
	}

	public long insert(String table, ContentValues values) {
		sqliteDb = this.getWritableDatabase();
		long index = sqliteDb.insert(table, null, values);
		// Closes the helper's database after the insert. The returned row id is -1 when the insert
		// fails.
		this.close();
		return index;
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 * @return true:执行成功false:执行失败
	 */
	public boolean execSQL(String sql) {
		boolean flag = false;
		try {
			sqliteDb = getWritableDatabase();
			sqliteDb.execSQL(sql);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and SQLException, so the database is closed either way.
			closeDb();
		}
		return flag;
	}

	/**
	 * 获取Cursor
	 * 
	 * @param sql
	 *            查询SQL
	 * @param params
	 *            参数集合
	 * @return Cursor对象
	 */
	public Cursor query(String sql, String[] params) {
		Cursor cursor = null;
		try {
			// Values in params bind to ? placeholders in sql. The database stays open for the
			// Cursor; the caller closes the Cursor and then calls closeDb. An exception is printed
			// and null is returned.
			sqliteDb = getReadableDatabase();
			cursor = sqliteDb.rawQuery(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
