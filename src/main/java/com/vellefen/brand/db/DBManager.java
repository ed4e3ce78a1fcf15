/*
 * Reads and writes rows of the account table through one writable connection and maps each row to
 * and from an Account bean. The constructor opens that connection, every method shares it, and
 * close ends it. Each write runs in its own transaction, which commits only if
 * setTransactionSuccessful is reached, so a statement that throws leaves the table unchanged. The
 * current column marks the active account: insert sets it on the new row, changeCurrentAccount
 * sets it on one row and clears it on all others, and queryCurrent reads the first flagged row
 * back.
 */
package com.vellefen.brand.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellefen.brand.bean.Account;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		// Opening here means DBHelper creates or upgrades the file when the manager is built, not
		// on the first query; the connection then stays open until close.
		db = helper.getWritableDatabase();
	}
	
	//插入
	public void insert(Account account){
		db.beginTransaction();	//开始事务
		try {
			// The new row always gets current=1 while other rows keep their flag, so after two
			// inserts without changeCurrentAccount two rows are current; user_id is the primary
			// key, so inserting an existing id makes execSQL throw and the transaction rolls back.
			final String INSERT_TABLE = "insert into account (user_id,name,avatar,"
					+ "oauth_token,oauth_2_token,oauth_token_secret,"
					+ "sina_id,sina_name,sina_access_token,sina_expires_time,"
					+ "tencent_id,tencent_token,tencent_expires_in,"
					+ "qzone_id,qzone_token,qzone_expires_in,"
					+ "renren_token,renren_expires_in,"
					+ "douban_token,twitter_token,twitter_token_secret,"
					+ "facebook_token,create_time,current) "
					+ "values (?,?,?,"
					+ "?,?,?,"
					+ "?,?,?,?,"
					+ "?,?,?,"
					+ "?,?,?,"
					+ "?,?,"
					+ "?,?,?,"
					+ "?,?,1)";
			// text values are bound as String.valueOf so a null is stored as "null"
			db.execSQL(INSERT_TABLE, new Object[]{
					String.valueOf(account.getUserId()),			//user_id
					String.valueOf(account.getName()),				//name
					String.valueOf(account.getAvatar()),			//avatar
					String.valueOf(account.getOauthToken()),		//oauth_token
					String.valueOf(account.getOauth2Token()),		//oauth_2_token
					String.valueOf(account.getOauthTokenSecret()),	//oauth_token_secret
					String.valueOf(account.getSinaId()),			//sina_id
					String.valueOf(account.getSinaName()),			//sina_name
					String.valueOf(account.getSinaAccessToken()),	//sina_token
					account.getSinaExpiresTime(),					//sina_time
					String.valueOf(account.getTencentId()),			//tencent_id
					String.valueOf(account.getTencentToken()),		//tencent_token
					account.getTencentExpiresIn(),					//tencent_time
					String.valueOf(account.getQzoneId()),			//qzone_id
					String.valueOf(account.getQzoneToken()),		//qzone_token
					account.getQzoneExpiresIn(),					//qzone_time
					String.valueOf(account.getRenrenToken()),		//renren_token
					account.getRenrenExpiresIn(),					//renren_time
					String.valueOf(account.getDoubanToken()),		//douban_token
					String.valueOf(account.getTwitterToken()),		//twitter_token
					String.valueOf(account.getTwitterSecret()),		//twitter_secret
					String.valueOf(account.getFacebookToken()),		//facebook_token
					account.getCreateTime()});						//create_time
			db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
		}finally{
			db.endTransaction();	//处理完成
		}
	}
	
	//删除
	public void delete(Account account){
		db.beginTransaction();	//开始事务
		try {
			final String DELETE_TABLE = "delete from account where user_id=?";
			// Deleting the current account leaves no row flagged, so queryCurrent then returns
			// null until changeCurrentAccount is called; an id with no matching row changes
			// nothing.
			db.execSQL(DELETE_TABLE, new Object[]{String.valueOf(account.getUserId())});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	//更新
	public void update(Account account,int type){
		// One UPDATE is built whose SET list depends on type, and each value is added to args in
		// the same order as its placeholder, so the Nth ? always binds the Nth entry.
		db.beginTransaction();
		try{
			String UPDATE_TABLE = "update account set ";
			List<Object> args = new ArrayList<Object>();
			// Each case ends its SET list with a space so the where clause joins cleanly; for
			// example type 4 gives "update account set douban_token=? where user_id=?" with args
			// [doubanToken, userId].
			switch (type) {
			case 0:	//sina
				UPDATE_TABLE += "sina_id=?,"
								+ "sina_name=?,"
								+ "sina_access_token=?,"
								+ "sina_expires_time=? ";
				args.add(String.valueOf(account.getSinaId()));
				args.add(String.valueOf(account.getSinaName()));
				args.add(String.valueOf(account.getSinaAccessToken()));
				// The expiry value is added without String.valueOf, so it keeps its own type when
				// bound to the integer column.
				args.add(account.getSinaExpiresTime());
				break;
			case 1: //tencent
				UPDATE_TABLE += "tencent_id=?,"
								+ "tencent_token=?,"
								+ "tencent_expires_in=? ";
				args.add(String.valueOf(account.getTencentId()));
				args.add(String.valueOf(account.getTencentToken()));
				args.add(account.getTencentExpiresIn());
				break;
			case 2: //qzone
				UPDATE_TABLE += "qzone_id=?,"
								+ "qzone_token=?,"
								+ "qzone_expires_in=? ";
				args.add(String.valueOf(account.getQzoneId()));
				args.add(String.valueOf(account.getQzoneToken()));
				args.add(account.getQzoneExpiresIn());
				break;
			case 3: //renren
				UPDATE_TABLE += "renren_token=?,"
								+ "renren_expires_in=? ";
				args.add(String.valueOf(account.getRenrenToken()));
				args.add(account.getRenrenExpiresIn());
				break;
			case 4: //douban
				UPDATE_TABLE += "douban_token=? ";
				args.add(String.valueOf(account.getDoubanToken()));
				break;
			case 5: //twitter
				UPDATE_TABLE += "twitter_token=?,"
								+ "twitter_token_secret=? ";
				args.add(String.valueOf(account.getTwitterToken()));
				args.add(String.valueOf(account.getTwitterSecret()));
				break;
			case 6: //facebook
				UPDATE_TABLE += "facebook_token=? ";
				args.add(String.valueOf(account.getFacebookToken()));
				break;
			case 7:	//nick name
				UPDATE_TABLE += "name=? ";
				args.add(String.valueOf(account.getName()));
				break;
			case 8:	//avatar
				UPDATE_TABLE += "avatar=? ";
				args.add(String.valueOf(account.getAvatar()));
				break;
			// Refreshes the oauth columns with the sina id, token and expiry, but unlike case 0
			// leaves sina_name as it was.
			case 10:	//oauth and sina tokens
				UPDATE_TABLE += "oauth_token=?,"
								+ "oauth_2_token=?,"
								+ "oauth_token_secret=?,"
								+ "sina_id=?,"
								+ "sina_access_token=?,"
								+ "sina_expires_time=? ";
				args.add(String.valueOf(account.getOauthToken()));
				args.add(String.valueOf(account.getOauth2Token()));
				args.add(String.valueOf(account.getOauthTokenSecret()));
				args.add(String.valueOf(account.getSinaId()));
				args.add(String.valueOf(account.getSinaAccessToken()));
				args.add(account.getSinaExpiresTime());
				break;
			// type must be 0 to 8 or 10; any other value, 9 included, adds nothing to the SET
			// list, so only the where clause follows "set".
			default:
				break;
			}
			// Appended after the switch so every case shares the same filter; user_id is the last
			// placeholder, so it is also the last entry in args.
			UPDATE_TABLE += "where user_id=?";
			args.add(String.valueOf(account.getUserId()));
			db.execSQL(UPDATE_TABLE, args.toArray());
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	//改变当前账号
	public void changeCurrentAccount(Account account){
		db.beginTransaction();
		try{
			// Setting the chosen row first and clearing the rest second, inside one transaction,
			// means both flags commit together; if user_id matches no row the second statement
			// still clears every row and no account is current.
			String UPDATE_TABLE = "update account set current=1 " + "where user_id=?";
			db.execSQL(UPDATE_TABLE, new Object[]{String.valueOf(account.getUserId())});
			UPDATE_TABLE = "update account set current=0 " + "where user_id!=?";
			db.execSQL(UPDATE_TABLE, new Object[]{String.valueOf(account.getUserId())});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	//查找当前账号
	public Account queryCurrent(){
		Account account = null;
		// With no ORDER BY, when insert has left several rows flagged, which one comes first is
		// not fixed by this query.
		final String QUERY_TABLE = "select * from account where current=1";
		Cursor cursor = db.rawQuery(QUERY_TABLE, null);
		// moveToNext on a new cursor goes to the first row and returns false for an empty result,
		// so null is returned when no row is current.
		if(cursor.moveToNext()){
			account = new Account();
			int index;
			// Columns are found by name, not position, because a file upgraded by DBHelper has
			// oauth_2_token as its last column while a new file has it fifth.
			index = cursor.getColumnIndex("user_id");
			// Text written by insert from a null field comes back as the string "null", not as
			// null.
			account.setUserId(cursor.getString(index));
			index = cursor.getColumnIndex("name");
			account.setName(cursor.getString(index));
			index = cursor.getColumnIndex("avatar");
			account.setAvatar(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token");
			account.setOauthToken(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_2_token");
			account.setOauth2Token(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token_secret");
			account.setOauthTokenSecret(cursor.getString(index));
			index = cursor.getColumnIndex("sina_id");
			account.setSinaId(cursor.getString(index));
			index = cursor.getColumnIndex("sina_name");
			account.setSinaName(cursor.getString(index));
			index = cursor.getColumnIndex("sina_access_token");
			account.setSinaAccessToken(cursor.getString(index));
			index = cursor.getColumnIndex("sina_expires_time");
			account.setSinaExpiresTime(cursor.getLong(index));
			index = cursor.getColumnIndex("tencent_id");
			account.setTencentId(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_token");
			account.setTencentToken(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_expires_in");
			account.setTencentExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("qzone_id");
			account.setQzoneId(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_token");
			account.setQzoneToken(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_expires_in");
			account.setQzoneExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("renren_token");
			account.setRenrenToken(cursor.getString(index));
			index = cursor.getColumnIndex("renren_expires_in");
			account.setRenrenExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("douban_token");
			account.setDoubanToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token");
			account.setTwitterToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token_secret");
			account.setTwitterSecret(cursor.getString(index));
			index = cursor.getColumnIndex("facebook_token");
			account.setFacebookToken(cursor.getString(index));
			index = cursor.getColumnIndex("create_time");
			// create_time and current are read with getInt, so they are taken as 32-bit values,
			// while the expiry columns above use getLong.
			account.setCreateTime(cursor.getInt(index));
			index = cursor.getColumnIndex("current");
			account.setCurrent(cursor.getInt(index));
		}
		// The Account holds plain copies of the values, so the cursor can be closed before
		// returning.
		cursor.close();
		return account;
	}
	
	//查找
	public Account queryAccount(String user_id){
		Account account = null;
		// user_id is the primary key, so at most one row matches and only the first is read.
		final String QUERY_TABLE = "select * from account where user_id=?";
		// String.valueOf turns a null user_id into "null", which matches only a row whose id
		// insert stored from a null field.
		Cursor cursor = db.rawQuery(QUERY_TABLE, new String[]{String.valueOf(user_id)});
		if(cursor.moveToNext()){
			account = new Account();
			int index;
			index = cursor.getColumnIndex("user_id");
			account.setUserId(cursor.getString(index));
			index = cursor.getColumnIndex("name");
			account.setName(cursor.getString(index));
			index = cursor.getColumnIndex("avatar");
			account.setAvatar(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token");
			account.setOauthToken(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_2_token");
			account.setOauth2Token(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token_secret");
			account.setOauthTokenSecret(cursor.getString(index));
			index = cursor.getColumnIndex("sina_id");
			account.setSinaId(cursor.getString(index));
			index = cursor.getColumnIndex("sina_name");
			account.setSinaName(cursor.getString(index));
			index = cursor.getColumnIndex("sina_access_token");
			account.setSinaAccessToken(cursor.getString(index));
			index = cursor.getColumnIndex("sina_expires_time");
			account.setSinaExpiresTime(cursor.getLong(index));
			index = cursor.getColumnIndex("tencent_id");
			account.setTencentId(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_token");
			account.setTencentToken(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_expires_in");
			account.setTencentExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("qzone_id");
			account.setQzoneId(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_token");
			account.setQzoneToken(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_expires_in");
			account.setQzoneExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("renren_token");
			account.setRenrenToken(cursor.getString(index));
			index = cursor.getColumnIndex("renren_expires_in");
			account.setRenrenExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("douban_token");
			account.setDoubanToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token");
			account.setTwitterToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token_secret");
			account.setTwitterSecret(cursor.getString(index));
			index = cursor.getColumnIndex("facebook_token");
			account.setFacebookToken(cursor.getString(index));
			index = cursor.getColumnIndex("create_time");
			account.setCreateTime(cursor.getInt(index));
			index = cursor.getColumnIndex("current");
			account.setCurrent(cursor.getInt(index));
		}
		cursor.close();
		return account;
	}

	//查找最后一个
	public Account queryLast(){
		Account account = null;
		// No ORDER BY is given, so the row reached by moveToLast follows SQLite's scan order
		// rather than create_time.
		final String QUERY_TABLE = "select * from account";
		Cursor cursor = db.rawQuery(QUERY_TABLE, null);
		// moveToLast returns false on an empty table, so null is returned then.
		if(cursor.moveToLast()){
			account = new Account();
			int index;
			index = cursor.getColumnIndex("user_id");
			account.setUserId(cursor.getString(index));
			index = cursor.getColumnIndex("name");
			account.setName(cursor.getString(index));
			index = cursor.getColumnIndex("avatar");
			account.setAvatar(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token");
			account.setOauthToken(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_2_token");
			account.setOauth2Token(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token_secret");
			account.setOauthTokenSecret(cursor.getString(index));
			index = cursor.getColumnIndex("sina_id");
			account.setSinaId(cursor.getString(index));
			index = cursor.getColumnIndex("sina_name");
			account.setSinaName(cursor.getString(index));
			index = cursor.getColumnIndex("sina_access_token");
			account.setSinaAccessToken(cursor.getString(index));
			index = cursor.getColumnIndex("sina_expires_time");
			account.setSinaExpiresTime(cursor.getLong(index));
			index = cursor.getColumnIndex("tencent_id");
			account.setTencentId(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_token");
			account.setTencentToken(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_expires_in");
			account.setTencentExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("qzone_id");
			account.setQzoneId(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_token");
			account.setQzoneToken(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_expires_in");
			account.setQzoneExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("renren_token");
			account.setRenrenToken(cursor.getString(index));
			index = cursor.getColumnIndex("renren_expires_in");
			account.setRenrenExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("douban_token");
			account.setDoubanToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token");
			account.setTwitterToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token_secret");
			account.setTwitterSecret(cursor.getString(index));
			index = cursor.getColumnIndex("facebook_token");
			account.setFacebookToken(cursor.getString(index));
			index = cursor.getColumnIndex("create_time");
			account.setCreateTime(cursor.getInt(index));
			index = cursor.getColumnIndex("current");
			account.setCurrent(cursor.getInt(index));
		}
		cursor.close();
		return account;
	}
	
	
	//查询多个account
	public List<Account> queryAll(){
		// An empty table yields an empty list, never null.
		List<Account> accounts = new ArrayList<Account>();
		Account account = null;
		final String QUERY_TABLE = "select * from account";
		Cursor cursor = db.rawQuery(QUERY_TABLE, null);
		while(cursor.moveToNext()){
			// A new Account is built for each row, so every list entry is a separate object.
			account = new Account();
			int index;
			index = cursor.getColumnIndex("user_id");
			account.setUserId(cursor.getString(index));
			index = cursor.getColumnIndex("name");
			account.setName(cursor.getString(index));
			index = cursor.getColumnIndex("avatar");
			account.setAvatar(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token");
			account.setOauthToken(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_2_token");
			account.setOauth2Token(cursor.getString(index));
			index = cursor.getColumnIndex("oauth_token_secret");
			account.setOauthTokenSecret(cursor.getString(index));
			index = cursor.getColumnIndex("sina_id");
			account.setSinaId(cursor.getString(index));
			index = cursor.getColumnIndex("sina_name");
			account.setSinaName(cursor.getString(index));
			index = cursor.getColumnIndex("sina_access_token");
			account.setSinaAccessToken(cursor.getString(index));
			index = cursor.getColumnIndex("sina_expires_time");
			account.setSinaExpiresTime(cursor.getLong(index));
			index = cursor.getColumnIndex("tencent_id");
			account.setTencentId(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_token");
			account.setTencentToken(cursor.getString(index));
			index = cursor.getColumnIndex("tencent_expires_in");
			account.setTencentExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("qzone_id");
			account.setQzoneId(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_token");
			account.setQzoneToken(cursor.getString(index));
			index = cursor.getColumnIndex("qzone_expires_in");
			account.setQzoneExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("renren_token");
			account.setRenrenToken(cursor.getString(index));
			index = cursor.getColumnIndex("renren_expires_in");
			account.setRenrenExpiresIn(cursor.getLong(index));
			index = cursor.getColumnIndex("douban_token");
			account.setDoubanToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token");
			account.setTwitterToken(cursor.getString(index));
			index = cursor.getColumnIndex("twitter_token_secret");
			account.setTwitterSecret(cursor.getString(index));
			index = cursor.getColumnIndex("facebook_token");
			account.setFacebookToken(cursor.getString(index));
			index = cursor.getColumnIndex("create_time");
			account.setCreateTime(cursor.getInt(index));
			index = cursor.getColumnIndex("current");
			account.setCurrent(cursor.getInt(index));
			accounts.add(account);
		}
		cursor.close();
		return accounts;
	}
	
	//关闭数据库
	public void close(){
		// Every method uses this one connection, so after close a new DBManager is needed to reach
		// the table again.
		db.close();
	}
	
}
