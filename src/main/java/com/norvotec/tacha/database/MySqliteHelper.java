package com.norvotec.tacha.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {
    public MySqliteHelper(Context context) {
        // Raising DATABASE_VERSION above the installed version triggers onUpgrade, which discards
        // all stored rows, except from version 4, whose rows are kept.
        super(context, DbManger.DATABASE_NAME, null, DbManger.DATABASE_VERSION);

    }

    /**
     * This runs only when info.db does not exist yet. The column names here are the ones DbManger
     * reads and writes by name. SQLite does not enforce the varchar lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //存储涉毒企业
        db.execSQL("create table " + DbManger.TABLE_NAME_QIYE +
                "(id Integer primary key ,comName varchar(20)," +//企业名称
                    "address varchar(50)," +
                    "reportName varchar(50)," +//上报单位
                    "personName varchar(50)," +//负责人名字
                    "idCard varchar(20)," +
                    "telephone varchar(20)," +
                    "video varchar(225)," +
                    "date varchar(225)," +
                    "image varchar(225)," +
                    "state Integer)");

        //存储婴药列表
        db.execSQL("create table " + DbManger.TABLE_NAME_YZD_YLY +
                "(id Integer primary key ," +
                    "type Integer ," +
                    "tag Integer ," +
                    "address varchar(50)," +
                    "personName varchar(20)," +
                    "idCard varchar(20)," +
                    "telephone varchar(20)," +
                    "video varchar(225)," +
                    "image varchar(225)," +
                    "date varchar(225)," +
                    "state Integer)");

        //存储场所列表
        db.execSQL("create table " + DbManger.TABLE_NAME_HOME +
                "(id Integer primary key ," +
                "result varchar(225)," +//检测结果
                "address varchar(225)," +
                "tenantName varchar(225)," +//租户姓名
                "tenantIdcard varchar(225)," +//租户身份
                "ownerName varchar(225)," +//业主姓名
                "ownerIdCard varchar(225)," +//业主身份
                "phone varchar(225)," +
                "latitude varchar(225)," +//经度,纬度
                "houseType Integer," +
                "resultType Integer," +
                "image varchar(225)," +
                "date varchar(225)," +
                "drugRelatedType Integer)");

    }

    /**
     * From version 4 the house table gains the owner and coordinate columns and keeps its rows. Any
     * other upgrade drops all three tables and recreates them empty, so no rows carry over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 4) {
            for (String column : new String[]{"ownerName", "ownerIdCard", "phone", "latitude"}) {
                db.execSQL("alter table " + DbManger.TABLE_NAME_HOME + " add column " + column + " varchar(225)");
            }
            return;
        }
        //删除原有的表
        db.execSQL("DROP TABLE IF EXISTS " + DbManger.TABLE_NAME_QIYE);
        db.execSQL("DROP TABLE IF EXISTS " + DbManger.TABLE_NAME_YZD_YLY);
        db.execSQL("DROP TABLE IF EXISTS " + DbManger.TABLE_NAME_HOME);
        //重新创建
        onCreate(db);
    }
}
