/*
 * Tests the baby tab's picture wall and its gated rows against the server. Parent makes a new
 * parent account per test and keeps its token in static state that api, teacher and waitPast read,
 * so fresh must run before login, and login before api calls. Media is an in-memory image store
 * registered under the media authority, so the album picker finds pictures that add writes to
 * disk. The wall tests post, crop and delete pictures through the screens and confirm each change
 * with queryMessageList.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.xh.home.Device;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BabyTabTest {

    @Test
    public void postPictureToWallThenDeleteIt() throws Exception {
        // Student 103 is bound so the tab has a baby; the single 320 by 240 picture is all the
        // album can list, so its grid must reach a count of exactly 1.
        String mobile = Parent.fresh("103");
        Device d = new Device();
        Parent.login(d, mobile);
        Media.setUp();
        Media.add(320, 240);
        ViewPager wall = (ViewPager) d.view("vp_picture");
        wall.getChildAt(0).performClick();
        d.settle();
        d.click("select_picture");
        GridView grid = (GridView) d.view("gv_add_album");
        d.waitFor("pictures", () -> grid.getCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        d.waitFor(CropActivity.class);
        d.settle();
        // The box made smaller, then the window loses and regains focus (the notification shade): the box stays.
        ViewGroup.MarginLayoutParams box = (ViewGroup.MarginLayoutParams) d.view("relativeLayout2").getLayoutParams();
        // Dragging the top-left handle 20 pixels right in one gesture must shrink the box, which
        // shows up as a larger left margin.
        int left = box.leftMargin;
        long t = SystemClock.uptimeMillis();
        d.view("iv_left_top").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        d.view("iv_left_top").dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 0, 0));
        assertTrue(box.leftMargin > left);
        left = box.leftMargin;
        d.top().onWindowFocusChanged(false);
        d.top().onWindowFocusChanged(true);
        d.settle();
        assertEquals(left, box.leftMargin);
        d.click("btn_finish");
        // The upload happens in the background, so the server list is polled until it holds a
        // picture post.
        d.waitFor("picture on the server", () -> Parent.api("queryMessageList", "type", "6").contains("\"cmIsPic\":\"1\""));
        d.settle();
        // A handled long click is taken as proof that the page holds a picture; the empty wall's
        // long click is asserted false further down.
        assertTrue("the wall shows it", wall.getChildAt(0).performLongClick());

        d.click("iv_delete_picture");
        // After the last picture is deleted, the delete icon hides and the server list must end up
        // with no cmId at all.
        assertFalse(d.view("iv_delete_picture").isShown());
        d.waitFor("deleted on the server", () -> !Parent.api("queryMessageList", "type", "6").contains("cmId"));
        assertFalse(wall.getChildAt(0).performLongClick());
    }

    @Test
    public void deletingTheLastOfThreePicturesThenTheNewLast() throws Exception {
        String mobile = Parent.fresh("103");
        for (int i = 0; i < 3; i++) {
            // Three posts are made through the API with the parent's token before login, so the
            // wall loads all three at once.
            MessagePictureTest.api("addMessage", 1, "accountToken", Parent.token, "type", "6");
        }
        Device d = new Device();
        Parent.login(d, mobile);
        ViewPager wall = (ViewPager) d.view("vp_picture");
        d.waitFor("three pictures", () -> wall.getAdapter().getCount() == 3);
        assertTrue(wall.getChildAt(0).performLongClick()); // delete mode, which stops the turning of pages
        wall.setCurrentItem(2);
        d.settle();
        // Two clicks on page 2 delete the last picture and then the one that has become last, so
        // the adapter goes from 3 to 1.
        d.click("iv_delete_picture");
        d.click("iv_delete_picture");
        assertEquals(1, wall.getAdapter().getCount());
        // Splitting on the cmId key gives one more piece than there are occurrences, so a length
        // of 2 means exactly one message remains.
        d.waitFor("one left on the server", () -> Parent.api("queryMessageList", "type", "6").split("\"cmId\"").length == 2);
    }

    @Test
    public void withoutBabiesRowsAskToBindFirst() {
        String mobile = Parent.fresh(null);
        Device d = new Device();
        Parent.login(d, mobile);
        for (String row : new String[] {"rl_classes", "rl_love_messages", "rl_partfootprints", "rl_time_axis"}) {
            d.click(row);
            assertTrue(d.screen(), d.screen().startsWith("MainActivity") && d.screen().contains("请先绑定宝宝，再查看此栏目"));
            // Each prompt is dismissed so that the next row's click reaches the main screen and
            // not the dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertFalse("nothing to delete on an empty wall", ((ViewPager) d.view("vp_picture")).getChildAt(0).performLongClick());
    }

    /** A parent of its own: registered with a check code, bound to a student (or none) with its bind code. */
    static class Parent {
        static final String PASSWORD = "654321";
        /**
         * Static, so it holds the most recent parent made in this JVM; api reads it on every call.
         */
        static String token;
        /**
         * Creation time of the teacher's latest post, in the same text form that waitPast formats
         * the clock into.
         */
        static String posted;

        static String fresh(String studentId) {
            // Gives an 11-digit number starting with 137: the offset keeps the tail between
            // 10000000 and 99999999, e.g. a remainder of 5 gives 13710000005.
            String mobile = "137" + (10000000 + (System.nanoTime() / 1000) % 90000000);
            String reg = Device.register(mobile, PASSWORD);
            token = find("aToken", reg);
            if (studentId != null) {
                // The bind code is the student id written twice, e.g. 103 gives 103103.
                api("studentBind", "studentId", studentId, "code", studentId + studentId); // the seed's bind codes
            }
            return mobile;
        }

        /** Logs in through the screens; the app's token replaces the one from registering. */
        static MainActivity login(Device d, String mobile) {
            MainActivity main = d.login(mobile, PASSWORD);
            token = GlobalValue.ins().getToken();
            return main;
        }

        /** Calls the API stand-in as that parent. */
        static String api(String name, String... fields) {
            return call(token, name, fields);
        }

        /** Calls the API as the class's teacher (seed: teacher / 123456). */
        static String teacher(String name, String... fields) {
            // Logs the teacher in anew on every call; that login itself goes through call with a
            // null token.
            return call(find("aToken", call(null, "parentLogin", "username", "teacher", "password", "123456")), name, fields);
        }

        /** The teacher posts a message; gives its id. */
        static String teacherPosts(String... fields) {
            String json = teacher("addMessage", fields);
            posted = find("cmCreateTime", json);
            return find("cmId", json);
        }

        /** Waits till the clock passes the last post's time (the stand-in stamps posts a second apart). */
        static void waitPast(Device d) {
            d.waitFor("the clock past " + posted,
                    () -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).compareTo(posted) > 0);
        }

        static String find(String field, String json) {
            // Matches only quoted, non-empty values and returns the first occurrence; an unquoted
            // number fails the assertion, whose message is the whole reply.
            Matcher m = Pattern.compile("\"" + field + "\":\"([^\"]+)\"").matcher(json);
            assertTrue(json, m.find());
            return m.group(1);
        }

        static String call(String token, String name, String... fields) {
            String[] all = new String[fields.length + 2];
            all[0] = "accountToken";
            // The token pair always comes first; String.valueOf sends a null token as the text
            // "null", as the teacher's login does.
            all[1] = String.valueOf(token);
            System.arraycopy(fields, 0, all, 2, fields.length);
            return Device.api(name, all);
        }
    }

    /** The device's media store of images, as the camera or a download leaves them. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database made fresh in onCreate, so images last only as long as this provider
         * instance.
         */
        private SQLiteDatabase db;

        static void setUp() {
            // Must run before add, because add's insert goes through the content resolver to
            // whatever provider holds the media authority.
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        /** Saves a picture of that size on the SD card and enters it in the media store. */
        static String add(int width, int height) throws IOException {
            File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
            File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, file.getPath());
            v.put(MediaStore.Images.Media.SIZE, file.length());
            v.put(MediaStore.Images.Media.ORIENTATION, 0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            return file.getPath();
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore constants put in by add and call (_data, _size,
            // orientation), so inserts and the app's queries line up with the table.
            db.execSQL("create table images (_id integer primary key autoincrement, _data text, _size integer, orientation integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every image query reads this one table.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given uri; a failed insert gives -1 as the id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /** The scanner (scan_file, as a camera request's file output asks): enters the file, gives its row. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any method name in the same way, treating arg as the file path.
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }
    }
}
