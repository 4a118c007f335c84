/*
 * Persists a single logged-in user's profile in a local SQLite table and reads it back as a
 * UserInfoEntity. A lazily created shared helper opens the database. insert replaces any existing
 * row with the entity's fields, and getUserInfoEntity copies the stored columns into a fresh
 * entity. The column-name constants are used by the table definition, the ContentValues writes and
 * the cursor reads, so changing a column means touching all three.
 */
package com.kk.kktalkee.edu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.bean.UserInfoEntity;

public class UserInfoDb extends SQLiteOpenHelper{

    /**
     * Holds the shared helper created by instance(); because the constructor is public, other
     * helpers can still be built separately.
     */
    private static UserInfoDb mInstance;

    /**
     * Serves both as the table name and as the database file name passed to SQLiteOpenHelper.
     */
    public static String TABLE_NAME="userinfo_db";

    public static String LOGIN_STATUS = "login_status";
    public static String OID_URL = "oid_url";
    public static String USERNAME = "user_name";
    public static String PASSWORD = "password";
    public static String PORT = "port";
    public static String SCHOOL_ID = "school_id";
    public static String USERID = "user_id";
    public static String REAL_NAME = "real_name";
    public static String USER_LOGIN = "user_login";
    public static String PHONE_NUMBER = "phone_number";
    public static String SCHOOL_NAME = "school_name";
    public static String QQ = "qq";
    public static String EMAIL= "email";
    public static String PERIOD_ID = "period_id";
    public static String CLASS_ID = "class_id";
    public static String PERIOD_NAME = "period_name";
    public static String CLASS_NAME = "class_name";
    public static String TO_START_SCHOOL = "to_start_school";
    public static String OID = "oid";
    public static String DOMAIN = "domain";
    public static String NAME ="name";
    public static String ONAME = "oname";
    public static String COIN = "coin";


    /**
     * The declared types only give SQLite column affinities. port, school_id, user_id and oid are
     * declared int, yet they are read back as strings and parsed.
     */
    final String CREATE_TABLE_SQL =
            "create table "+TABLE_NAME+"("+
            "id integer primary key AUTOINCREMENT "+
            ", "+LOGIN_STATUS+"  varchar(16)"+
            ","+OID_URL+" varchar(128)"+
            ","+USERNAME+" varchar(32)"+
            ","+PASSWORD+" varchar(32)"+
            ","+SCHOOL_ID+" int"+
            ","+PORT+" int"+
            ","+USERID+" int"+
            ","+REAL_NAME+"  varchar(64)"+
            ","+USER_LOGIN+" varchar(64)"+
            ","+PHONE_NUMBER+" varchar(32)"+
            ","+SCHOOL_NAME+" varchar(128)"+
            ","+QQ+" varchar(64)"+
            ","+EMAIL+" varchar(64)"+
            ","+PERIOD_ID+" int"+
            ","+CLASS_ID+" int "+
            ","+PERIOD_NAME+" varchar(32)"+
            ","+CLASS_NAME+" varchar(32)"+
            ","+OID+" int"+
            ","+TO_START_SCHOOL+" varchar(16)"+
            ","+DOMAIN+"  varchar(128)"+
            ","+NAME+" varchar(128)"+
            ","+ONAME+" varchar(128)"+
            ","+COIN + " varchar(32)"+
            ")";

    /**
     * Raising this number makes onUpgrade drop and recreate the table, which discards the stored
     * user row.
     */
    private static final int DB_VERSION = 5;

    public UserInfoDb(){
        // Takes its context from TBApplication, so the helper can be built without a
        // caller-supplied Context.
        super(TBApplication.getAppContext(),TABLE_NAME,null,DB_VERSION);
    }

    /**
     * synchronized so that two threads calling at the same moment cannot each construct a helper.
     */
    public synchronized static  UserInfoDb instance(){
        if(mInstance==null){
            mInstance = new UserInfoDb();
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper passes the constructor's version as newVersion, so this check holds on
        // every upgrade. For example, moving from version 4 to 5 drops the table and recreates it
        // empty rather than migrating the data.
        if(newVersion==DB_VERSION){
            String sql=" DROP TABLE IF EXISTS "+TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
        }
    }

    /**
     * Synchronized on this helper, like getUserInfoEntity, so a read cannot interleave with the
     * delete-then-insert sequence.
     */
    public synchronized void insert(UserInfoEntity info){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only a single user record is kept
        db.execSQL("delete from userinfo_db ", new Object[0]);
        cv.put(LOGIN_STATUS,info.loginStatus);
        cv.put(PORT,info.port);
        cv.put(OID_URL, info.oidUrl);
        cv.put(USERNAME, info.userName);
        cv.put(PASSWORD, info.password);
        cv.put(SCHOOL_ID, info.schoolId);
        cv.put(USERID, info.userId);
        cv.put(REAL_NAME, info.realName);
        cv.put(PHONE_NUMBER, info.phoneNumber);
        cv.put(TO_START_SCHOOL, info.toStartSchool);
        cv.put(QQ, info.qq);
        cv.put(COIN, info.coin);
        cv.put(EMAIL, info.email);
        cv.put(SCHOOL_NAME, info.schoolName);
        cv.put(USER_LOGIN, info.userLogin);
        cv.put(CLASS_ID, info.classId);
        cv.put(PERIOD_ID, info.period);
        cv.put(PERIOD_NAME, info.periodName);
        cv.put(CLASS_NAME, info.className);
        cv.put(OID, info.oid);
        cv.put(DOMAIN, info.domain);
        cv.put(NAME, info.name);
        cv.put(ONAME, info.oName);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the delete above
        // has already run, so a failed insert leaves no stored user.
        db.insert(TABLE_NAME, null, cv);
        if (db != null) {
            db.close();
        }
        // Closes the helper as well, so the next call reopens the database through
        // getWritableDatabase.
        this.close();
    }

    /**
     * Returns a new entity even when the table is empty. In that case moveToFirst finds no row,
     * the loop body never runs, and every field keeps the entity's defaults.
     */
    public synchronized UserInfoEntity getUserInfoEntity(){
        UserInfoEntity info = new UserInfoEntity();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from userinfo_db",null);
        cursor.moveToFirst();
        // Each row overwrites the same entity, so if several rows existed the last one read would
        // win; insert keeps the table to one row.
        while(!cursor.isAfterLast()){
            String loginStatus = cursor.getString(cursor.getColumnIndex(LOGIN_STATUS));
            String oidUrl = cursor.getString(cursor.getColumnIndex(OID_URL));
            String userName = cursor.getString(cursor.getColumnIndex(USERNAME));
            String password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            // port, user_id and oid come back as text and go through Integer.parseInt, so a null
            // or non-numeric stored value throws NumberFormatException here.
            int port = Integer.parseInt(cursor.getString(cursor.getColumnIndex(PORT)));
            // Appending "" turns a null school_id into the four-character string "null" rather
            // than leaving it null.
            String schoolId = cursor.getString(cursor.getColumnIndex(SCHOOL_ID))+"";
            int userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(USERID)));
            String classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
            String period = cursor.getString(cursor.getColumnIndex(PERIOD_ID));
            String schoolName= cursor.getString(cursor.getColumnIndex(SCHOOL_NAME));
            String periodName= cursor.getString(cursor.getColumnIndex(PERIOD_NAME));
            String userLogin= cursor.getString(cursor.getColumnIndex(USER_LOGIN));
            String phoneNumber= cursor.getString(cursor.getColumnIndex(PHONE_NUMBER));
            String realName= cursor.getString(cursor.getColumnIndex(REAL_NAME));
            String qq= cursor.getString(cursor.getColumnIndex(QQ));
            String email= cursor.getString(cursor.getColumnIndex(EMAIL));
            String coin = cursor.getString(cursor.getColumnIndex(COIN));
            String className= cursor.getString(cursor.getColumnIndex(CLASS_NAME));
            String toStartSchool= cursor.getString(cursor.getColumnIndex(TO_START_SCHOOL));
            int oid= Integer.parseInt(cursor.getString(cursor.getColumnIndex(OID)));
            String domain= cursor.getString(cursor.getColumnIndex(DOMAIN));
            String name= cursor.getString(cursor.getColumnIndex(NAME));
            String oName= cursor.getString(cursor.getColumnIndex(ONAME));
            info.loginStatus = loginStatus;
            info.oidUrl=oidUrl;
            info.userName = userName;
            info.password = password;
            info.schoolId = schoolId;
            info.userId = userId;
            info.port = port;
            info.classId = classId;
            info.period = period;
            info.schoolName = schoolName;
            info.periodName = periodName;
            info.userLogin = userLogin;
            info.phoneNumber = phoneNumber;
            info.realName = realName;
            info.qq = qq;
            info.email = email;
            info.className = className;
            info.toStartSchool = toStartSchool;
            info.oid = oid;
            info.domain = domain;
            info.name = name;
            info.oName = oName;
            info.coin = coin;
            cursor.moveToNext();
        }
        // Only the cursor is closed here; the database opened above stays open in the helper.
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }
}
