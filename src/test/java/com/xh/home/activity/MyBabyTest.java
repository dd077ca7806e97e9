/*
 * Drives the my-baby screens end to end through a Device: a parent is registered and logged in, a
 * student is bound by typing a code into the add dialog, and the bind is confirmed with the SMS
 * code sent to the student's guardian number. The test then opens the bound student's detail
 * screen, decodes its QR bitmap back to text and removes the binding. Every helper acts on a view
 * id and then waits on Device until a list count, screen or toast matches, because the app loads
 * its data asynchronously. A second test walks the refusal paths and the fallbacks to locally
 * stored students.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.xh.home.Device;
import com.xh.home.bean.Student;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBabyTest {

    /** The scanner stand-in: the code typed in, then its button. */
    static void scan(Device d, String code) {
        // The add action opens the input; only the direct children of the first child of the top
        // screen's content frame are searched.
        d.click("iv_add");
        ViewGroup root = (ViewGroup) ((ViewGroup) d.top().findViewById(android.R.id.content)).getChildAt(0);
        // The code is typed before the click only because the EditText comes before the Button in
        // the child order; with the order reversed the button would be clicked with an empty
        // field.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setText(code);
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        // Lets the request and any screen change run before the caller asserts.
        d.settle();
    }

    static ListView babies(Device d) {
        return (ListView) d.view("lv_babylist");
    }

    static void count(Device d, int n) {
        // Polls rather than asserting once, since the list fills only after a server reply; the
        // label describes what is awaited.
        d.waitFor(n + " babies", () -> babies(d).getCount() == n);
    }

    static void open(Device d, int baby) {
        // Passes the row view, with the position as both position and id; getChildAt counts only
        // laid-out rows, so the wanted baby must be among them.
        babies(d).performItemClick(babies(d).getChildAt(baby), baby, baby);
        d.waitFor(StudentInfoActivity.class);
    }

    static String qr(Device d) throws Exception {
        // The QR image is set after the detail loads, so the drawable is polled for non-null
        // before it is cast to BitmapDrawable and decoded by UserInfoTest.read.
        d.waitFor("the QR code", () -> ((ImageView) d.view("iv_qcode_image")).getDrawable() != null);
        return UserInfoTest.read(((BitmapDrawable) ((ImageView) d.view("iv_qcode_image")).getDrawable()).getBitmap());
    }

    @Test
    public void bindByScanThenUnbind() throws Exception {
        Device d = new Device();
        // Whatever UserInfoTest.register returns is used straight away as the login name.
        d.login(UserInfoTest.register("13821000001"), "123456");
        d.click("rl_me");
        d.click("rl_mybaby");
        // A newly registered parent has no babies yet, so one check without waiting is enough.
        assertEquals(0, babies(d).getCount());
        scan(d, "STU102QR");
        d.waitFor(BindStudentActivity.class);
        UserInfoTest.shows(d, "tv_name", "李小红");
        UserInfoTest.shows(d, "tv_mobile", "139****002");
        // The code texted to the guardian's number is read through UserInfoTest.code and typed in.
        d.type("et_code", UserInfoTest.code(d, "13900000002"));
        d.click("btn_bind");
        UserInfoTest.toast(d, "绑定成功");
        count(d, 1);
        open(d, 0);
        UserInfoTest.shows(d, "tv_student_name", "李小红");
        assertEquals("STU102QR", qr(d));
        d.click("btn_unbind_baby");
        // The first unbind click sends a code and starts a countdown; waiting for the code proves
        // the send happened.
        UserInfoTest.code(d, "13900000002");
        // Shown again while its countdown runs, the pop ends the countdown and sends a code at once.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        d.click("btn_unbind_baby");
        // The code from the second send is typed in, and the next click submits it.
        d.type("et_code", UserInfoTest.code(d, "13900000002"));
        d.click("btn_unbind_baby");
        UserInfoTest.toast(d, "解绑成功");
        d.waitFor(MybabyActivity.class);
        count(d, 0);
        // Asks the server directly with the session token, so the unbinding is proven on the
        // server and not only in the list.
        assertTrue(Device.api("queryBabyList", "accountToken", GlobalValue.ins().getToken()).contains("\"returnResult\":[]"));
    }

    @Test
    public void refusalsAndFallbacks() throws Exception {
        Device d = new Device();
        d.login(UserInfoTest.register("13821000011"), "123456");
        d.click("rl_me");
        d.click("rl_mybaby");
        // An unknown code gets a refusal toast and no bind screen opens.
        scan(d, "NOSUCHQR");
        UserInfoTest.toast(d, "未找到该二维码对应的宝宝");
        scan(d, "STU103QR");
        d.waitFor(BindStudentActivity.class);
        // After the wrong code is refused, the bind screen stays open so that another code can be
        // typed.
        d.type("et_code", "000000");
        d.click("btn_bind");
        UserInfoTest.toast(d, "验证码错误");
        d.type("et_code", "103103");
        d.click("btn_bind");
        count(d, 1);

        // A student stored without its code gets it from the server (getStudentQCode) and keeps it.
        ((Student) babies(d).getAdapter().getItem(0)).setUnionCode(null);
        // The change is made on the object the list adapter holds, before its row is clicked.
        open(d, 0);
        assertEquals("STU103QR", qr(d));
        // A new StudentServiceImpl reads the local store, showing that the fetched code was
        // written back.
        assertEquals("STU103QR", new StudentServiceImpl(d.top()).queryAllStudentList().get(0).getUnionCode());
        d.back();
        d.back();

        // The first load failing (a session the server no longer knows) shows the stored babies.
        GlobalValue.ins().setToken("expired");
        // Reopening the list reloads it with the rejected token.
        d.click("rl_mybaby");
        UserInfoTest.toast(d, "登录已失效，请重新登录");
        count(d, 1);
    }
}
