package com.quatevex.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the play-history database. The columns are in the order HistoryDao's insert lists them,
 * user name first, because HistoryDao reads rows by position starting at 1.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(HistoryDao owner, Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists history(mStrUserName text,mLongTimeStamp integer,mStrNodeId text,mStrNodeName text,"
                + "mBoolHasParent integer,mBoolHasChild integer,mStrParentId text,mIntLevel integer,mBoolExpanded integer,"
                + "mStrMediaIP text,mLongMediaPort integer,mBoolIsAlive integer,mBoolIsCloudDev integer,mLongSxtCount integer,"
                + "mLongJieDianCount integer,mLongMaxOpenCameraCount integer,mBoolAtTerm integer,mLongTopCount integer,"
                + "mLongFloatCount integer,mLongWeiguanCount integer,mLongAlarmCount integer,mIntBusinessCount integer,"
                + "mDoubleSales real,mStrAddNodeTime text,mStrLikeName text,bAlarmSatas integer,bHaoping integer,"
                + "mBoolOperateExpanded integer,mStrParentName text,claritylist integer,bUpdated integer,bDelete integer,"
                + "supportclaritylist integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
