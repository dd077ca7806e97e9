/*
 * Covers app start. A stored token skips login and reloads account and baby data, a start without
 * a token opens the welcome guide only the first time and login afterwards, and password login
 * shows server refusals as toasts. Each test builds its own Device, and toast is shared with other
 * test classes.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.home.Device;
import com.xh.home.XhApplication;
import com.xh.home.bean.Student;
import com.xh.home.handler.CrashHandler;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the start, the welcome guide, login with account and password. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /** Each test is a new process: the app's singletons start empty. */

    static void toast(Device d, String text) {
        // Only the latest toast is compared, so a newer toast with other text keeps the wait going
        // until it times out.
        d.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedTokenStartsStraightIntoMain() {
        Device d = new Device();
        MainActivity main = d.login("13900000001", "123456");
        // Logging in leaves CrashHandler installed as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        StudentServiceImpl students = new StudentServiceImpl(main);
        // Clearing the stored students lets the assertion below prove that the restart fetched
        // them again.
        students.deleteAll(Student.class);

        d.launch();
        // A new MainActivity instance, not the old one, shows that the relaunch went through auto
        // login.
        d.waitFor("auto login", () -> d.top() instanceof MainActivity && d.top() != main);
        // getAccountInfo and queryBabyList ran: the babies are stored again.
        assertEquals("101", students.queryAllStudentList().get(0).getId());
    }

    @Test
    public void laterStartsWithoutTokenOpenLoginAndOnlyTheFirstInstallWipesFiles() throws Exception {
        Device d = new Device();
        d.launch();
        d.waitFor(WelcomeGuideActivity.class);
        // A second launch skips the guide.
        d.launch();
        d.waitFor(LoginActivity.class);

        File old = new File(FileUtil.getLocalFileRootPath(), "old.txt");
        assertTrue(old.createNewFile());
        XhApplication app = (XhApplication) RuntimeEnvironment.getApplication();
        // Running onCreate again with the first-install flag unset leaves files in the local root
        // alone.
        app.onCreate();
        assertTrue(old.exists());
        // Setting the flag makes the next onCreate wipe the local file root.
        new SharedPreferenceService(app).saveBooleanMessage("xh_homeschool_home", "is_first_install", true);
        app.onCreate();
        assertFalse(old.exists());
    }

    @Test
    public void guidePagesEndInLogin() {
        Device d = new Device();
        d.launch();
        d.waitFor(WelcomeGuideActivity.class);
        // The start button stays hidden until the last page.
        assertFalse(d.view("btn_start").isShown());
        d.page("vp_picture", 2);
        d.click("btn_start");
        assertTrue(d.top() instanceof LoginActivity);
    }

    @Test
    public void passwordLoginOpensMainAndTheServerRefusalsShow() {
        Device d = RegistPasswordTest.toLogin();
        d.click("btn_login");
        // With an empty name the server's missing-parameter text is shown as it comes.
        toast(d, "缺少参数：username");
        d.type("et_login_name", "13900000001");
        d.type("et_login_password", "654321");
        d.click("btn_login");
        toast(d, "密码错误");
        // A wrong password leaves the login screen up.
        assertTrue(d.top() instanceof LoginActivity);

        d.type("et_login_password", "123456");
        d.click("btn_login");
        MainActivity main = d.waitFor(MainActivity.class);
        assertEquals("明明妈妈", GlobalValue.ins().getUser().getNickName());
        // A successful login stores a non-empty token and one student.
        assertFalse(new SharedPreferenceService(main).getStringMessage("xh_homeschool_home", "token", "").isEmpty());
        assertEquals(1, new StudentServiceImpl(main).queryAllStudentList().size());
    }
}
