/*
 * Stores cached JSON records, such as ads and reading history, in a local SQLite table keyed by
 * cid, with a type per record. save writes or replaces a record, readCache and readCacheList read
 * back one record or a whole type, and trim removes old records of a type. Every call opens the
 * database through one shared helper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motan.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存(阅读记录等)，保存在SQLite里，同一cid后存的覆盖先存的
 */
public class CacheManager {
    private static DbHelper helper;
    private static Context appContext;

    /**
     * Synchronized so that threads never build two helpers; a new helper is made only when the
     * application context changes.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new DbHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    public static void save(Context context, CacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("cid", bean.getCid());
        values.put("json", bean.getJsonData());
        values.put("time", bean.getCacheTime());
        values.put("type", bean.getType());
        // cid is the primary key, so saving a cid that already exists deletes the old row and
        // inserts a new one with a new rowid, which puts it first in the rowid DESC order used
        // below.
        db(context).insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static CacheBean readCache(Context context, String cid) {
        Cursor c = db(context).query("cache", null, "cid=?", new String[]{cid}, null, null, null);
        try {
            // Returns null when no row has this cid.
            return c.moveToFirst() ? toBean(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 某类型的全部缓存，最新的在前
     */
    public static List<CacheBean> readCacheList(Context context, String type) {
        // An unknown type gives an empty list, never null.
        Cursor c = db(context).query("cache", null, "type=?", new String[]{type}, null, null, "rowid DESC");
        List<CacheBean> list = new ArrayList<CacheBean>();
        try {
            while (c.moveToNext()) {
                list.add(toBean(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 每种类型只保留最新的count条
     */
    public static void trim(Context context, int count, String[] types) {
        for (String type : types) {
            // For each type the subquery keeps the count newest cids by rowid; with count 50 and
            // 60 rows, the 10 oldest are deleted.
            db(context).execSQL("DELETE FROM cache WHERE type=? AND cid NOT IN "
                            + "(SELECT cid FROM cache WHERE type=? ORDER BY rowid DESC LIMIT ?)",
                    new Object[]{type, type, count});
        }
    }

    /**
     * Reads columns by name, so it does not depend on the column order of the query.
     */
    static CacheBean toBean(Cursor c) {
        CacheBean bean = new CacheBean();
        bean.setCid(c.getString(c.getColumnIndexOrThrow("cid")));
        bean.setJsonData(c.getString(c.getColumnIndexOrThrow("json")));
        bean.setCacheTime(c.getString(c.getColumnIndexOrThrow("time")));
        bean.setType(c.getString(c.getColumnIndexOrThrow("type")));
        return bean;
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "motan_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // cid is the key that save replaces on and readCache looks up.
            db.execSQL("CREATE TABLE cache (cid TEXT PRIMARY KEY, json TEXT, time TEXT, type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
