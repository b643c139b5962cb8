/*
 * Writes and reads three SQLite tables through static helpers that share one MySqliteHelper.
 * Insert methods turn their arguments into ContentValues rows, query methods walk a cursor and
 * copy each row into a bean, and delete methods remove rows by primary key. Callers open the
 * database themselves for inserts and queries, while the delete methods get a writable database
 * through getInstance. The column names used here must match the schema MySqliteHelper creates,
 * since getColumnIndex returns -1 for a name that does not exist.
 */
package com.norvotec.tacha.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvotec.tacha.bean.ChemicalBean;
import com.norvotec.tacha.bean.HouseBean;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DbManger {

    public static final String DATABASE_NAME = "info.db";
    /**
     * Passed to MySqliteHelper; an installed database with a lower version goes through onUpgrade
     * when it is next opened.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String TABLE_NAME_HOME = "home_data";
    public static final String TABLE_NAME_QIYE = "qiye_data";
    public static final String TABLE_NAME_YZD_YLY = "yly_yzd_data";

    /**
     * One helper for the whole process, created lazily by getInstance and reused by every later
     * call.
     */
    private static MySqliteHelper helper = null;
    private static Context contexts;//数据库上下文

    /**
     * Only the first call's context builds the helper; later calls overwrite contexts but return
     * the same helper.
     */
    public static MySqliteHelper getInstance(Context context) {
        contexts = context;
        if (helper == null) {
            helper = new MySqliteHelper(context);
        }
        return helper;
    }

    //插入企业
    public static void insertQiYe(SQLiteDatabase db, String comName, String address, int state, String reportName,
                                  String personName, String idCard, String phone, String video, String img, String date) {
        // The phone argument is stored in column telephone and img in column image, the names
        // queryQiYeList reads back.
        ContentValues values = new ContentValues();
        values.put("comName", comName);
        values.put("address", address);
        values.put("state", state);
        values.put("reportName", reportName);
        values.put("personName", personName);
        values.put("idCard", idCard);
        values.put("telephone", phone);
        values.put("video", video);
        values.put("image", img);
        values.put("date", date);
        // The row id comes from the integer primary key, which SQLite assigns; the id returned by
        // insert is not used here.
        db.insert(TABLE_NAME_QIYE, null, values);
    }

    //插入婴、药
    public static void insertYLYorYZD(SQLiteDatabase db, String address, int state, int type,
                                      String personName, String idCard, String phone, String video, String img, String tag) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("state", state);
        values.put("type", type);
        values.put("personName", personName);
        values.put("idCard", idCard);
        values.put("telephone", phone);
        values.put("video", video);
        values.put("image", img);
        // tag arrives as a String but the column is declared Integer, so SQLite's affinity stores
        // a numeric string such as "2" as the integer 2, which queryYZDorYLYList later reads with
        // getInt.
        values.put("tag", tag);
        // Unlike insertQiYe, the date is stamped here at insert time rather than taken from the
        // caller.
        values.put("date", StringUtils.getDate());
        db.insert(TABLE_NAME_YZD_YLY, null, values);
    }

    //插入场所
    public static void insertHome(SQLiteDatabase db, String address, int housetype, int resultType, int
            drugRelateType, String tenantName, String tenantIdcard, String result, String img,
                                  String ownerName, String ownerIdCard, String phone, String latitude) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("houseType", housetype);
        values.put("tenantName", tenantName);
        values.put("tenantIdcard", tenantIdcard);
        values.put("ownerName", ownerName);
        values.put("ownerIdCard", ownerIdCard);
        values.put("phone", phone);
        // "longitude,latitude", as the upload sends it
        values.put("latitude", latitude);
        values.put("resultType", resultType);
        values.put("image", img);
        // The drugRelateType argument is stored under column drugRelatedType, the name
        // queryHomeList reads.
        values.put("drugRelatedType", drugRelateType);
        values.put("result", result);
        values.put("date", StringUtils.getDate());
        db.insert(TABLE_NAME_HOME, null, values);
    }



    //删除历史
    public static void delData(Context context, String tableName, String id) {
        // id is passed as text, and the primary key's integer affinity makes "7" match 7; since id
        // is the primary key, at most one row is removed.
        getInstance(context).getWritableDatabase().delete(tableName, "id=?", new String[]{id});
    }

    //删除药、婴历史
    public static void delYZDorYLYData(Context context, String id, String tag) {
        // Both id and tag must match, so a row with the right id but a different tag stays.
        getInstance(context).getWritableDatabase().delete(TABLE_NAME_YZD_YLY, "id=? and tag=?", new String[]{id, tag});
    }

    public static List<ChemicalBean> queryQiYeList(SQLiteDatabase db) {
        List<ChemicalBean> list = new ArrayList<>();
        // No ORDER BY clause, so the list follows whatever row order SQLite returns.
        Cursor cu = db.rawQuery("SELECT * FROM qiye_data", null);
        // The cursor starts before the first row, so an empty table yields an empty list rather
        // than null.
        while (cu.moveToNext()) {
            int id = cu.getInt(cu.getColumnIndex("id"));
            String comName = cu.getString(cu.getColumnIndex("comName"));
            String address = cu.getString(cu.getColumnIndex("address"));
            int state = cu.getInt(cu.getColumnIndex("state"));
            String reportName = cu.getString(cu.getColumnIndex("reportName"));
            String personName = cu.getString(cu.getColumnIndex("personName"));
            String idCard = cu.getString(cu.getColumnIndex("idCard"));
            String phone = cu.getString(cu.getColumnIndex("telephone"));
            String video = cu.getString(cu.getColumnIndex("video"));
            String img = cu.getString(cu.getColumnIndex("image"));
            String time = cu.getString(cu.getColumnIndex("date"));
            ChemicalBean bean = new ChemicalBean();
            // sqlId holds the primary key; its string form is what delData expects as its id
            // argument.
            bean.setSqlId(id);
            bean.setComName(comName);
            bean.setAddress(address);
            bean.setState(state);
            bean.setReportName(reportName);
            bean.setPersonName(personName);
            bean.setIdCard(idCard);
            bean.setTelephone(phone);
            bean.setVideo(video);
            bean.setImage(img);
            bean.setDate(time);
            list.add(bean);
        }
        // Every value has already been copied into beans, so the cursor can be released before
        // returning.
        cu.close();
        return list;
    }

    public static List<WorksItem> queryYZDorYLYList(SQLiteDatabase db, String tag) {
        List<WorksItem> list = new ArrayList<>();
        // tag is bound as a string, and the column's integer affinity lets "1" match rows stored
        // with tag 1.
        Cursor cu = db.rawQuery("SELECT * FROM yly_yzd_data where tag=?", new String[]{tag});
        while (cu.moveToNext()) {
            int id = cu.getInt(cu.getColumnIndex("id"));
            String address = cu.getString(cu.getColumnIndex("address"));
            int state = cu.getInt(cu.getColumnIndex("state"));
            int type = cu.getInt(cu.getColumnIndex("type"));
            String personName = cu.getString(cu.getColumnIndex("personName"));
            String idCard = cu.getString(cu.getColumnIndex("idCard"));
            String phone = cu.getString(cu.getColumnIndex("telephone"));
            String video = cu.getString(cu.getColumnIndex("video"));
            String img = cu.getString(cu.getColumnIndex("image"));
            // Read back as an int even though the filter was passed as a String; named tag_ so it
            // does not shadow the parameter.
            int tag_ = cu.getInt(cu.getColumnIndex("tag"));
            String time = cu.getString(cu.getColumnIndex("date"));
            WorksItem item = new WorksItem();
            item.setSqlId(id);
            item.setAddress(address);
            item.setState(state);
            item.setType(type);
            item.setPersonName(personName);
            item.setIdCard(idCard);
            item.setPhone(phone);
            item.setVideo(video);
            item.setImg(img);
            item.setTag(tag_);
            item.setCreateTime(time);
            list.add(item);
        }
        cu.close();
        return list;
    }

    //查询场所列表
    public static List<HouseBean> queryHomeList(SQLiteDatabase db) {
        List<HouseBean> list = new ArrayList<>();
        Cursor cu = db.rawQuery("SELECT * FROM home_data", null);
        while (cu.moveToNext()) {
            // The primary key is assigned to sqlId last, after the other fields are set.
            int id = cu.getInt(cu.getColumnIndex("id"));
            String address = cu.getString(cu.getColumnIndex("address"));
            int housetype = cu.getInt(cu.getColumnIndex("houseType"));
            String result = cu.getString(cu.getColumnIndex("result"));
            String tenantName = cu.getString(cu.getColumnIndex("tenantName"));
            String tenantIdcard = cu.getString(cu.getColumnIndex("tenantIdcard"));
            String ownerName = cu.getString(cu.getColumnIndex("ownerName"));
            String ownerIdCard = cu.getString(cu.getColumnIndex("ownerIdCard"));
            String phone = cu.getString(cu.getColumnIndex("phone"));
            // Holds the combined "longitude,latitude" string from insertHome, returned unsplit.
            String latitude = cu.getString(cu.getColumnIndex("latitude"));
            int resultType = cu.getInt(cu.getColumnIndex("resultType"));
            String img = cu.getString(cu.getColumnIndex("image"));
            String time = cu.getString(cu.getColumnIndex("date"));
            // Column drugRelatedType, as written by insertHome, maps to the bean's drug-related
            // type.
            int drugRelateType = cu.getInt(cu.getColumnIndex("drugRelatedType"));
            HouseBean bean = new HouseBean();
            bean.setAddress(address);
            bean.setHouseType(housetype);
            bean.setResult(result);
            bean.setResultType(resultType);
            bean.setTenantName(tenantName);
            bean.setTenantIdcard(tenantIdcard);
            bean.setOwnerName(ownerName);
            bean.setOwnerIdCard(ownerIdCard);
            bean.setPhone(phone);
            bean.setLatitude(latitude);
            bean.setDrugRelatedType(drugRelateType);
            bean.setImg(img);
            bean.setCreateTime(time);
            bean.setSqlId(id);
            list.add(bean);
        }
        cu.close();
        return list;
    }

}
