/*
 * Checks DBHelper's schema in a Robolectric SQLite database: a fresh database must hold every
 * column each bean maps to, and a database left at version 6 must be upgraded step by step to
 * version 9 with its rows kept. Column names are read through columns, which runs an empty SELECT.
 * The upgrade test first writes the old schema with a plain SQLiteOpenHelper and closes it, then
 * lets DBHelper open the same file by name so that its upgrade path runs.
 */
package com.xh.home.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.db.table.Property;
import net.tsz.afinal.db.table.TableInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Both tests open DBHelper.DB_NAME through this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> columns(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows but the cursor still reports the columns; a missing table makes
        // rawQuery throw, failing the test.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        List<String> names = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        return names;
    }

    @Test
    public void createsEveryTableOfTheBeans() {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Copied into a new list so the chat beans can be added without changing the list
        // DBProperties returns.
        List<Class> beans = new ArrayList<Class>(DBProperties.getClearClass());
        beans.add(ChatConversation.class);
        beans.add(ChatMessage.class);
        for (Class bean : beans) {
            // TableInfo, from the afinal library, gives the table name and the column of each bean
            // property as that library maps them.
            TableInfo table = TableInfo.get(bean);
            List<String> columns = columns(db, table.getTableName());
            for (Property p : table.getPropertyList()) {
                // The assertion message names the missing table.column.
                assertTrue(table.getTableName() + "." + p.getColumn(), columns.contains(p.getColumn()));
            }
        }
    }

    @Test
    public void upgradesAVersion6DatabaseStepByStep() {
        // Starts with no file, so the helper below creates it at version 6 instead of finding a
        // newer one.
        context.deleteDatabase(DBHelper.DB_NAME);
        // A bare helper at version 6 that builds the old tables; onUpgrade is empty because it
        // only ever creates.
        new SQLiteOpenHelper(context, DBHelper.DB_NAME, null, 6) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE tb_user (id TEXT PRIMARY KEY,name,nickName,imageSmallPath,imageNormalPath,"
                        + "imageLargePath,createTime,token,isChanged,noPassword,thisIsRegist,password)");
                // Rows in the old tables, so the checks after the upgrade can show their data
                // survived.
                db.execSQL("INSERT INTO tb_user (id,name,token,password) VALUES ('7','mum','t7','secret')");
                db.execSQL("CREATE TABLE tb_file_data (id INTEGER PRIMARY KEY AUTOINCREMENT,url,isDown)");
                db.execSQL("CREATE TABLE tb_hide_data (id INTEGER PRIMARY KEY AUTOINCREMENT,entryId,submitStatus)");
                db.execSQL("INSERT INTO tb_hide_data (entryId,submitStatus) VALUES ('m1','2')");
                db.execSQL("CREATE TABLE tb_reply_message (id TEXT PRIMARY KEY,messageId,submitStatus)");
                db.execSQL("INSERT INTO tb_reply_message (id,messageId) VALUES ('r1','m1')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();

        // Opening at DBHelper's own version runs its upgrades starting from 6.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        assertEquals(9, db.getVersion());
        // 7: the user table is rebuilt with the kept columns only
        assertEquals("mum|t7", DatabaseUtils.stringForQuery(db, "SELECT name||'|'||token FROM tb_user", null));
        assertTrue(!columns(db, "tb_user").contains("password"));
        // 8: new tables, new columns filled
        assertTrue(columns(db, "tb_friend_apply").contains("fcreateTime"));
        // Columns added at 8 hold an empty string in old rows, not NULL.
        assertEquals("", DatabaseUtils.stringForQuery(db, "SELECT creatorUnioncode FROM tb_hide_data", null));
        assertEquals("", DatabaseUtils.stringForQuery(db, "SELECT rcToken FROM tb_user", null));
        // 9 ran after 8; 6 did not run again
        assertEquals("0", DatabaseUtils.stringForQuery(db, "SELECT allBeans FROM tb_user", null));
        assertEquals("0", DatabaseUtils.stringForQuery(db, "SELECT replyType FROM tb_reply_message", null));
        assertTrue(columns(db, "tb_chat_conversation").contains("lastReceiveMsgId"));
        // submitStatus keeps the value inserted at version 6.
        assertEquals("2", DatabaseUtils.stringForQuery(db, "SELECT submitStatus FROM tb_hide_data", null));
    }
}
