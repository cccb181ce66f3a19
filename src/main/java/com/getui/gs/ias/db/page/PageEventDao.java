/*
 * Stores page-visit events in a SQLite table named "p" through one lazily created instance, using
 * the dbHelper and the decrypt/decryptToString helpers it inherits from BaseTable. insertPageEvent
 * writes one event, passing page name, source, title and webview title through decrypt while
 * channel and version go in as plain text, then trims the table to 2000 rows. getLastKeys picks a
 * channel/version pair whose map is the filter for queryPages, and the events it returns carry row
 * ids that deleteBatch uses to remove them. countBefore and deleteBefore work on the enter-time
 * column. Errors are logged and swallowed, so callers get 0, null, false or an empty map instead
 * of an exception.
 */
package com.getui.gs.ias.db.page;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.db.page.model.PageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageEventDao extends BaseTable {
    private static PageEventDao instance;

    private PageEventDao() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first check from each creating one.
     */
    public static PageEventDao getInstance() {
        if (instance == null) {
            synchronized (PageEventDao.class) {
                if (instance == null) {
                    instance = new PageEventDao();
                }
            }
        }
        return instance;
    }

    @Override
    String getCreateSql() {
        // From the insert code: e is enter time, i page name, j source, k exit time, t title, w
        // webview title, p exit flag, q channel and v version.
        return "create table if not exists p(_id integer primary key autoincrement, e text, i text, t text, w text, p text, j text, k text,q text,v text)";
    }

    @Override
    String getTableName() {
        return "p";
    }

    /**
     * Returns true when the row was inserted, including when older rows were then trimmed. Returns
     * false when the insert failed or anything threw.
     */
    public boolean insertPageEvent(PageEvent pageEventModel) {
        long rowId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("e", String.valueOf(pageEventModel.getEnterTime()));
            String pageName = pageEventModel.getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                contentValues.put("i", decrypt(pageName.getBytes()));
                Logger.logDebug("page... pageName insert: " + pageName);
            }

            if (!TextUtils.isEmpty(pageEventModel.getFrom())) {
                contentValues.put("j", decrypt(pageEventModel.getFrom().getBytes()));
                Logger.logDebug("page... from insert: " + pageEventModel.getFrom());
            } else {
                // An empty source is stored as the literal "null" passed through decrypt.
                // readPageEvent maps this placeholder back to "" only for the webview title, so an
                // empty source reads back as "null".
                contentValues.put("j", decrypt("null".getBytes()));
            }

            // Exit time and the exit flag are stored as given, without decrypt.
            contentValues.put("k", pageEventModel.getExitTime());
            String title = pageEventModel.getTitle();
            if (!TextUtils.isEmpty(title)) {
                contentValues.put("t", decrypt(title.getBytes()));
            }

            String webTitle = pageEventModel.getWebviewTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                contentValues.put("w", decrypt(webTitle.getBytes()));
                Logger.logDebug("page... webview insert: " + webTitle);
            } else {
                contentValues.put("w", decrypt("null".getBytes()));
            }

            contentValues.put("p", pageEventModel.getIsExit());
            // Channel and version come from the global Config. When empty they are left NULL, and
            // such rows never match the equality filter in queryPages.
            if (!TextUtils.isEmpty(Config.channel)) {
                contentValues.put("q", Config.channel);
            }

            if (!TextUtils.isEmpty(Config.version)) {
                contentValues.put("v", Config.version);
            }
            // The interval is only logged and is not stored.
            long interval = pageEventModel.getExitTime() - pageEventModel.getEnterTime();
            Logger.logDebug("page... 上条记录界面的时间间隔为: " + interval + " 毫秒，isExit 字段为: " + pageEventModel.getIsExit());
            rowId = dbHelper.getWritableDatabase().insert("p", null, contentValues);
            if (rowId > 0) {
                // keep the table at no more than 2000 rows
                int totalCount = getTotalCount();
                // The overflow is counted after the insert. For example, 2003 rows gives 3, so the
                // 3 lowest _id rows are deleted and 2000 remain.
                if (totalCount > 2000) {
                    int oldCount = totalCount - 2000;
                    PageEventDao.getInstance().deleteOldest(oldCount);
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger.logError(e);
            return false;
        }
        return rowId > 0;
    }

    public int getTotalCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            // COUNT(*) always yields exactly one row, so moving to the last row reads that single
            // value.
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + getTableName() + " where 1=1", new String[]{});
            if (cursor != null && cursor.moveToLast()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        }
        return count;
    }

    public int countBefore(long timeStamp) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts rows whose enter-time column e is below timeStamp. Returns 0 if the query
            // fails.
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + getTableName() + " where e < ?", new String[]{timeStamp + ""});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        }
        return count;
    }

    /**
     * Expects map to hold string values under "q" and "v", as getLastKeys builds it. Returns at
     * most limit events of that channel and version that entered before timeStamp. The list is
     * empty when nothing matches and null when the query throws.
     */
    public List queryPages(long timeStamp, int limit, HashMap map) {
        Cursor cursor = null;
        List<PageEvent> dataList = null;
        try {
            dataList = new ArrayList<PageEvent>();
            cursor = dbHelper.getReadableDatabase().rawQuery("select *from p where q = ? and v =  ? and e < ? limit ?", new String[]{(String) map.get("q"), (String) map.get("v"), timeStamp + "", limit + ""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dataList.add(readPageEvent(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logger.logError(e);
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        }
        return dataList;
    }

    /**
     * Runs all row deletes in one transaction, so they commit together. deleteRow catches its own
     * errors, so a failed row does not stop the transaction from being marked successful for the
     * rest.
     */
    public void deleteBatch(List list) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            for (Object o : list) {
                PageEvent pageEventModel = (PageEvent) o;
                deleteRow(pageEventModel.getRowId());
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.logError(t);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    private void deleteRow(long rowId) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // rowid matches _id here, because an INTEGER PRIMARY KEY column is SQLite's rowid
            // alias.
            sqLiteDatabase.delete(getTableName(), "rowid=?", new String[]{rowId + ""});
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    /**
     * Column 0 is _id, because the query selects * and _id is the first column in the create
     * statement.
     */
    private PageEvent readPageEvent(Cursor cursor) {
        PageEvent pageEventModel = new PageEvent();
        long id = cursor.getLong(0);
        long enterTime = cursor.getLong(cursor.getColumnIndexOrThrow("e"));
        long exitTime = cursor.getLong(cursor.getColumnIndexOrThrow("k"));
        String isExit = cursor.getString(cursor.getColumnIndexOrThrow("p"));
        byte[] pageNameBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("i"));
        byte[] fromBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("j"));
        // These optional columns use getColumnIndex rather than the throwing variant, which is
        // used for e, k, p, i and j.
        byte[] titleBytes = cursor.getBlob(cursor.getColumnIndex("t"));
        byte[] webviewTitleBytes = cursor.getBlob(cursor.getColumnIndex("w"));
        byte[] qudao = cursor.getBlob(cursor.getColumnIndex("q"));
        byte[] vname = cursor.getBlob(cursor.getColumnIndex("v"));
        String title = "";
        if (titleBytes != null) {
            title = decryptToString(titleBytes);
            pageEventModel.setTitle(title);
        }
        String webviewTitle = "";
        if (webviewTitleBytes != null) {
            webviewTitle = decryptToString(webviewTitleBytes);
            pageEventModel.setWebviewTitle(webviewTitle);
        }

        // Turns the "null" placeholder written by insertPageEvent back into an empty webview
        // title.
        if (webviewTitleBytes != null && decryptToString(webviewTitleBytes).equals("null")) {
            pageEventModel.setWebviewTitle("");
        }

        String from = "";
        if (fromBytes != null) {
            from = decryptToString(fromBytes);
        }

        String pageName = "";
        if (pageNameBytes != null) {
            pageName = decryptToString(pageNameBytes);
            pageEventModel.setPageName(pageName);
        }

        pageEventModel.setRowId(id);
        pageEventModel.setEnterTime(enterTime);
        pageEventModel.setExitTime(exitTime);
        pageEventModel.setFrom(from);
        pageEventModel.setIsExit(isExit);

        String qudaos = "";
        if (qudao != null) {
            // Channel and version were stored without decrypt, so their bytes become text directly
            // using the platform default charset.
            qudaos = new String(qudao);
            pageEventModel.setChannel(qudaos);
        }
        String vnames = "";
        if (vname != null) {
            vnames = new String(vname);
            pageEventModel.setVersion(vnames);
        }

        Logger.logWithTag("read page event from db,rowId :" + id + ",from :" + from + ",pageName : " + pageName + ",title : " + title + ",webview title : " + webviewTitle + ",entertime : " + enterTime + ",exittime : " + exitTime,",isExit :" + isExit + ",qudao : " + qudaos + ",version : " + vnames);
        return pageEventModel;
    }

    public HashMap getLastKeys() {
        Cursor cursor = null;
        HashMap map = new HashMap();
        try {
            // GROUP BY yields one row per distinct channel/version pair, and the pair the cursor
            // returns last is used. An empty table leaves the map empty.
            cursor = dbHelper.getReadableDatabase().rawQuery("SELECT q,v FROM " + getTableName() + " GROUP BY q,v", new String[]{});
            if (cursor != null && cursor.moveToLast()) {
                map.put("q", cursor.getString(0));
                map.put("v", cursor.getString(1));
            }
        } catch (Throwable e) {
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Logger.logError(e);
                }
            }
        }
        return map;
    }

    public void deleteOldest(int count) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // With autoincrement, _id grows with insertion order, so ascending _id removes the
            // earliest inserted rows first.
            sqLiteDatabase.delete(getTableName(), "_id in (select _id from p order by _id ASC limit ?)", new String[]{String.valueOf(count)});
            Logger.logDebug("--- pageEventDao clearOutTimeData count ---" + count);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public void deleteBefore(long time) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // Removes rows by enter time alone, whatever their channel or version.
            sqLiteDatabase.delete(getTableName(), "e < ?", new String[]{time + ""});
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
