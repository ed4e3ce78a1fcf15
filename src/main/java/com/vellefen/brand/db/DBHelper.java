/*
 * Creates and upgrades the SQLite file that holds the account table, one row per user with tokens
 * for several services plus a current flag. Android calls onCreate when the file does not exist
 * yet and onUpgrade when its stored version is lower than DB_VERSION.
 */
package com.vellefen.brand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private final static String DB_NAME = "wcp.db";
	private final static int DB_VERSION = 2;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name and version arguments are not used; this constructor still opens the fixed file
		// name at DB_VERSION.
		super(context, DB_NAME, factory, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		final String CREATE_TABLE = "create table if not exists account (user_id varchar primary key,"
				+ "name varchar,avatar varchar,"
				+ "oauth_token varchar,oauth_2_token varchar,"
				+ "oauth_token_secret varchar,"
				+ "sina_id varchar,sina_name varchar,sina_access_token varchar,"
				+ "sina_expires_time integer,tencent_id varchar,tencent_token varchar,"
				+ "tencent_expires_in integer,qzone_id varchar,qzone_token varchar,"
				+ "qzone_expires_in integer,renren_token varchar,renren_expires_in integer,"
				+ "douban_token varchar,twitter_token varchar,twitter_token_secret varchar,"
				+ "facebook_token varchar,create_time integer,current integer)";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any older stored version; a freshly created table already has oauth_2_token, so
		// only older files reach this.
		final String ALTER_TABLE = "ALTER TABLE account ADD oauth_2_token VARCHAR";
		db.execSQL(ALTER_TABLE);
	}
	
	

}
