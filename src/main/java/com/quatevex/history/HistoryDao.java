/*
 * Keeps a per-user history of Record objects in an SQLite table named history and reads it back.
 * Every public method takes the class-wide lock, opens a database through the helper, runs raw SQL
 * with positional string arguments, and closes the database before it returns. Reads copy cursor
 * columns into Record setters by position, so they depend on the table's column order. Writes turn
 * booleans into "1" or "0" so that reads can test getInt(...) == 1. saveNode inserts a row, caps
 * today's rows, then calls trimOldRecords to drop days beyond the newest seven.
 */
package com.quatevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.model.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HistoryDao {

    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Static, so all HistoryDao instances share one monitor and their database work runs one call
     * at a time. Java monitors are reentrant, so saveNode can call trimOldRecords while it already
     * holds the lock.
     */
    private static Object lock = new Object();

    public HistoryDao(Context context) {
        this.context = context;
        // The helper receives both this DAO and the context; every method below gets its database
        // handles from it.
        dbHelper = new DatabaseHelper(this, this.context);
    }

    /**
     * Formats with the default time zone, so two timestamps give equal strings only when they fall
     * on the same local calendar day. A new formatter is built on each call, so no formatter state
     * is shared between calls.
     */
    private String formatDate(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp));
    }


    /**
     * Produces "1" for true and "0" for false, the encoding that the reads test with == 1 and that
     * clearDeleted uses as query arguments.
     */
    private String boolToString(boolean bool) {
        if (bool) {
            return String.valueOf(1);
        } else {
            return String.valueOf(0);
        }
    }

    public ArrayList<Record> queryByUser(String userid) {
        synchronized (lock) {
            ArrayList<Record> list = new ArrayList<Record>();

            String[] selectionArgs = {userid};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // select * returns columns in table order. Column 0 is never read, and indexes 1 to 32
            // are mapped to setters by position, so adding or reordering table columns shifts
            // every field.
            Cursor search = db.rawQuery("select * from history where mStrUserName=?", selectionArgs);

            while (search.moveToNext()) {
                Record node = new Record();
                node.setTimestamp(search.getLong(1));
                node.setId(search.getString(2));
                node.setName(search.getString(3));
                node.setEnabled(search.getInt(4) == 1);
                node.setHidden(search.getInt(5) == 1);
                node.setNodeId(search.getString(6));
                node.setCount(search.getInt(7));
                node.setLocked(search.getInt(8) == 1);
                node.setIp(search.getString(9));
                node.setPort(search.getInt(10));
                node.setVisible(search.getInt(11) == 1);
                node.setSelected(search.getInt(12) == 1);
                node.setPages(search.getInt(13));
                node.setLines(search.getInt(14));
                node.setColumns(search.getInt(15));
                node.setDone(search.getInt(16) == 1);
                node.setScore(search.getInt(17));
                node.setWeight(search.getInt(18));
                node.setPriority(search.getInt(19));
                node.setSequence(search.getInt(20));
                node.setVersion(search.getInt(21));
                node.setRatio(search.getDouble(22));
                node.setComment(search.getString(23));
                node.setTag(search.getString(24));
                node.setFlagged(search.getInt(25) == 1);
                node.setArchived(search.getInt(26) == 1);
                node.setPinned(search.getInt(27) == 1);
                node.setCategory(search.getString(28));
                node.setMode(search.getInt(29));
                node.setRead(search.getInt(30) == 1);
                node.setPrinted(search.getInt(31) == 1);
                node.setIndex(search.getInt(32));
                list.add(node);
                if ("DHYT".equals(node.getName())) {
                    Log.d("1234", "lishi c1=" + node.getMode());
                }

            }
            // Both the cursor and the database are closed before sorting, so the returned list no
            // longer depends on the database.
            search.close();
            db.close();
            // Sorts in Record's natural order, which requires Record to be Comparable; an empty
            // result gives an empty list, not null.
            Collections.sort(list);
            return list;
        }
    }


    /**
     * Looks up the row whose mStrNodeId equals node.getId() and whose timestamp equals
     * node.getTimestamp(). If no row matches, the argument itself is returned unchanged; otherwise
     * a new Record built from the first matching row is returned.
     */
    public Record find(Record node) {
        synchronized (lock) {
            Record localNode = node;
            String[] selectionArgs = {localNode.getId(), String.valueOf(localNode.getTimestamp())};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor search = db.rawQuery("select * from history where mStrNodeId=? and mLongTimeStamp=?", selectionArgs);

            while (search.moveToNext()) {
                localNode = new Record();
                localNode.setTimestamp(search.getLong(1));
                localNode.setId(search.getString(2));
                localNode.setName(search.getString(3));
                localNode.setEnabled(search.getInt(4) == 1);
                localNode.setHidden(search.getInt(5) == 1);
                localNode.setNodeId(search.getString(6));
                localNode.setCount(search.getInt(7));
                localNode.setLocked(search.getInt(8) == 1);
                localNode.setIp(search.getString(9));
                localNode.setPort(search.getInt(10));
                localNode.setVisible(search.getInt(11) == 1);
                localNode.setSelected(search.getInt(12) == 1);
                localNode.setPages(search.getInt(13));
                localNode.setLines(search.getInt(14));
                localNode.setColumns(search.getInt(15));
                localNode.setDone(search.getInt(16) == 1);
                localNode.setScore(search.getInt(17));
                localNode.setWeight(search.getInt(18));
                localNode.setPriority(search.getInt(19));
                localNode.setSequence(search.getInt(20));
                localNode.setVersion(search.getInt(21));
                localNode.setRatio(search.getDouble(22));
                localNode.setComment(search.getString(23));
                localNode.setTag(search.getString(24));
                localNode.setFlagged(search.getInt(25) == 1);
                localNode.setArchived(search.getInt(26) == 1);
                localNode.setPinned(search.getInt(27) == 1);
                localNode.setCategory(search.getString(28));
                localNode.setMode(search.getInt(29));
                localNode.setRead(search.getInt(30) == 1);
                localNode.setPrinted(search.getInt(31) == 1);
                localNode.setIndex(search.getInt(32));
                // Stops after the first row, so later rows with the same node id and timestamp are
                // ignored.
                break;

            }
            search.close();
            db.close();

            return localNode;
        }
    }


    /**
     * Keeps only the seven most recent distinct local days of the user's history. The first
     * timestamp that falls on an eighth day triggers a delete of that timestamp and everything
     * older of the same user.
     */
    public void trimOldRecords(String userId) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor stamps = db.rawQuery("select mLongTimeStamp from history where mStrUserName=?", new String[]{userId});

            ArrayList<Long> list = new ArrayList<Long>();
            // Timestamps are collected only when the user has more than 7 rows. Seven or fewer
            // rows cannot span eight days, so the list stays empty and nothing is deleted.
            if (stamps.getCount() > 7) {
                while (stamps.moveToNext()) {
                    list.add(stamps.getLong(0));
                }
                // Sorting and then reversing gives newest first, which places the stamps of each
                // day next to each other so that the day counter below only increases.
                Collections.sort(list);
                Collections.reverse(list);
            }
            stamps.close();

            if (list.size() > 0) {
                String dateStr = "";
                long dayCount = 0l;
                // dayCount goes up each time the formatted date changes. Example: stamps on days
                // 10, 10, 9, 8, 7, 6, 5, 4, 3, 3 (newest first) count days 1 through 8 when the
                // first stamp of day 3 is reached. That stamp is deleted along with every older
                // stamp of the user, which covers both rows of day 3.
                for (int i = 0; i < list.size(); i++) {
                    if (!dateStr.equals(formatDate(list.get(i)))) {
                        dateStr = formatDate(list.get(i));
                        dayCount++;
                    }

                    if (8l == dayCount) {
                        long timeStamp = list.get(i);
                        db.execSQL("delete from history where mStrUserName=? and mLongTimeStamp<=?", new String[]{userId, String.valueOf(list.get(i))});
                        break;
                    }
                   
                }
            }
            
            // The cursor is already closed above, so only the database is closed here.
            db.close();
        }
    }

    public void saveNode(String userId, long time, Record node, boolean keepNewTime) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();


            // Subtracts the remainder modulo 86,400,000 ms to get the start of the current UTC
            // day, not the local day. Example: now = 90,000,000 gives remainder 3,600,000 and
            // currentDay = 86,400,000. Because the queries use >, a row stamped exactly at that
            // instant counts as an earlier day.
            long currentDay = System.currentTimeMillis() - (System.currentTimeMillis() % (1000 * 86400l));

            Cursor stamp = db.rawQuery("select mLongTimeStamp from history where mStrUserName=? and mLongTimeStamp>? and mStrNodeId=?", new String[]{userId, String.valueOf(currentDay), node.getId()});
            // If the user already saved this node today, the old timestamp is reused unless keepNewTime
            // is set. The user's rows of today for the node are then removed, so the insert below
            // replaces them and there is one entry per node per day and user.
            if (stamp.moveToNext()) {
                if (!keepNewTime) {
                    time = stamp.getLong(0);
                }

                db.execSQL("delete from history where mStrUserName=? and mLongTimeStamp>? and mStrNodeId=?", new String[]{userId, String.valueOf(currentDay), node.getId()});
            }
            stamp.close();


            // Counts all of the user's rows from today after this node's own row has been removed.
            // At 64 or more, every row that shares the smallest timestamp is deleted. Example: 64
            // rows with distinct stamps drop to 63, and the insert below brings the count back to
            // 64.
            Cursor search = db.rawQuery("select mLongTimeStamp from history where mStrUserName=? and mLongTimeStamp>?", new String[]{userId, String.valueOf(currentDay)});
            // The sentinel is only read when the count is at least 64, so by then it has been
            // replaced by a real timestamp.
            long minTime = Long.MAX_VALUE;
            if (search.getCount() >= 64) {
                while (search.moveToNext()) {
                    if (search.getLong(0) < minTime) {
                        minTime = search.getLong(0);
                    }
                }
                db.execSQL("delete from history where mStrUserName=? and mLongTimeStamp=?", new String[]{userId, String.valueOf(minTime)});
            }
            search.close();

            // The 33 values follow the column list one by one. time is either the caller's value
            // or the earlier timestamp from today that was reused above.
            db.execSQL("insert into history(mStrUserName,mLongTimeStamp,mStrNodeId,mStrNodeName,mBoolHasParent,mBoolHasChild,mStrParentId,mIntLevel,mBoolExpanded,mStrMediaIP,mLongMediaPort,mBoolIsAlive,mBoolIsCloudDev,mLongSxtCount,mLongJieDianCount,mLongMaxOpenCameraCount,mBoolAtTerm,mLongTopCount,mLongFloatCount,mLongWeiguanCount,mLongAlarmCount,mIntBusinessCount,mDoubleSales,mStrAddNodeTime,mStrLikeName,bAlarmSatas,bHaoping,mBoolOperateExpanded,mStrParentName,claritylist,bUpdated,bDelete,supportclaritylist) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{
                            userId,
                            String.valueOf(time),
                            node.getId(),
                            node.getName(),
                            boolToString(node.getStarred()),
                            boolToString(node.getEnabled()),
                            node.getNodeId(),
                            String.valueOf(node.getCount()),
                            boolToString(node.getLocked()),
                            node.getIp(),
                            String.valueOf(node.getPort()),
                            boolToString(node.getVisible()),
                            boolToString(node.getSelected()),
                            String.valueOf(node.getPages()),
                            String.valueOf(node.getLines()),
                            String.valueOf(node.getColumns()),
                            boolToString(node.getDone()),
                            String.valueOf(node.getScore()),
                            String.valueOf(node.getWeight()),
                            String.valueOf(node.getPriority()),
                            String.valueOf(node.getSequence()),
                            String.valueOf(node.getVersion()),
                            String.valueOf(node.getRatio()),
                            node.getComment(),
                            node.getTag(),
                            boolToString(node.isFlagged()),
                            boolToString(node.isArchived()),
                            boolToString(node.isPinned()),
                            node.getCategory(),
                            String.valueOf(node.getMode()),
                            boolToString(node.isRead()),
                            boolToString(node.isPrinted()),
                            node.getIndex() + ""
                    });

            // The database is closed before trimming because trimOldRecords opens and closes its
            // own handle; the lock stays held throughout.
            db.close();
            trimOldRecords(userId);
        }
    }

    /**
     * 更新播放历史的节点的清晰度列表
     */
    public void updateClarity(String nodeId, String clarity) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] selectionArgs = {clarity, nodeId};
            // Matches on mStrNodeId alone, so every history row of the node is updated, across all
            // users and days.
            db.execSQL("update history set claritylist=? where mStrNodeId=?", selectionArgs);

            db.close();
        }
    }

    public void updateNodes(ArrayList<Record> list) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All updates in the list run in one transaction. setTransactionSuccessful must come
            // before endTransaction, or endTransaction rolls the changes back.
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                Record node = list.get(i);

                // Debug output sent to standard output, printed once for each node.
                System.out.println("is delete:" + node.isPrinted() + ";(treeNode.getmStrNodeId()):" + node.getId());

                // Holds 30 values for the SET clause plus the node id for WHERE, in the same order
                // as the placeholders. bUpdated is always written as 1, the mark that clearDeleted
                // later resets.
                String[] selectionArgs = {
                        node.getName(),
                        boolToString(node.getStarred()),
                        boolToString(node.getEnabled()),
                        node.getNodeId(),
                        String.valueOf(node.getCount()),
                        boolToString(node.getLocked()),
                        node.getIp(),
                        String.valueOf(node.getPort()),
                        boolToString(node.getVisible()),
                        boolToString(node.getSelected()),
                        String.valueOf(node.getPages()),
                        String.valueOf(node.getLines()),
                        String.valueOf(node.getColumns()),
                        boolToString(node.getDone()),
                        String.valueOf(node.getScore()),
                        String.valueOf(node.getWeight()),
                        String.valueOf(node.getPriority()),
                        String.valueOf(node.getSequence()),
                        String.valueOf(node.getVersion()),
                        String.valueOf(node.getRatio()),
                        node.getComment(),
                        node.getTag(),
                        boolToString(node.isFlagged()),
                        boolToString(node.isArchived()),
                        boolToString(node.isPinned()),
                        node.getCategory(),
                        String.valueOf(node.getMode()),
                        boolToString(true),
                        boolToString(node.isPrinted()),
                        node.getIndex() + "", node.getId()};
                // Each update matches on mStrNodeId only, so every user's rows for that node
                // receive the same values.
                db.execSQL("update history set mStrNodeName=?,mBoolHasParent=?,mBoolHasChild=?,mStrParentId=?,mIntLevel=?,mBoolExpanded=?,mStrMediaIP=?,mLongMediaPort=?,mBoolIsAlive=?,mBoolIsCloudDev=?,mLongSxtCount=?,mLongJieDianCount=?,mLongMaxOpenCameraCount=?,mBoolAtTerm=?,mLongTopCount=?,mLongFloatCount=?,mLongWeiguanCount=?,mLongAlarmCount=?,mIntBusinessCount=?,mDoubleSales=?,mStrAddNodeTime=?,mStrLikeName=?,bAlarmSatas=?,bHaoping=?,mBoolOperateExpanded=?,mStrParentName=?,claritylist=?,bUpdated=?,bDelete=?,supportclaritylist=? where mStrNodeId=?", selectionArgs);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 删除bDelete为1的节点
     */
    public void clearDeleted() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Flagged rows are deleted first; the second statement then resets bUpdated from 1 to
            // 0 on the rows that remain, clearing the marks left by updateNodes.
            db.execSQL("delete from history where bDelete=?", new String[]{boolToString(true)});
            db.execSQL("update history set bUpdated=? where bUpdated=?", new String[]{boolToString(false), boolToString(true)});
            db.close();
        }
    }

}
