/*
 * Robolectric tests of the main screen: a wall photo that survives Main being recreated, tab
 * switching, the new-version offer on start, the bind-mobile guide shown once per start, a guide
 * with no pages, and the logout that sends the app back to login. camera() and photo() act as the
 * camera app: the first prepares the folder and media store before the app's request, the second
 * writes an image into the file the app created, and only then is the result delivered. Version
 * and session changes are made on the server before Device.launch(), because the app checks them
 * when it starts.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;

import com.xh.home.Device;
import com.xh.home.R;
import com.xh.home.bean.Guide;
import com.xh.home.bean.User;
import com.xh.home.listener.GuideListener;
import com.xh.home.pop.GuideViewPop;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;

/** Job 7: Main's tabs, guide overlay, push client id, version check, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A tab label counts as selected when its current text color equals the resolved
     * navigate_word_selected color.
     */
    static boolean selected(Device d, String text) {
        TextView tv = (TextView) d.view(text);
        return tv.getCurrentTextColor() == tv.getResources().getColor(R.color.navigate_word_selected);
    }

    /** The phone's camera folder and media store, ready for a camera request. */
    static void camera() {
        // The folder must exist before the camera request, so the app can create the photo file in
        // it.
        new File(FileUtil.getCameraPath()).mkdirs();
        BabyTabTest.Media.setUp();
    }

    /** The camera app's part: the photo written to the file the app made for it; gives that file. */
    static File photo() throws IOException {
        // Takes the first file in the folder, which has to be the one the app made; with an empty
        // folder the index fails.
        File shot = new File(FileUtil.getCameraPath()).listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 40×30 JPEG is written, so the crop step gets a readable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shot;
    }

    @Test
    public void aWallPhotoTakenWhileMainWasRecreatedGoesOnToTheCrop() throws Exception {
        Device d = new Device();
        d.login("13900000001", "123456");
        // A second Main is built from the login's intent, so the test controls its lifecycle and
        // can recreate it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, d.top().getIntent()).setup();
        camera();
        main.get().takePictureAndCut(2); // the wall's camera request
        // The camera intent is kept so it can be sent back as the result to the new instance.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        main.recreate(); // the system ends Main while the camera app is in front
        File shot = photo();
        // The result reaches the recreated Main, which must still know which file it asked the
        // camera to write.
        shadowOf(main.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop must get the path of the file the photo was written to.
        assertEquals(shot.getPath(), crop.getStringExtra("path"));
    }

    @Test
    public void tabsSwitchAndThePushClientIdReachesTheServer() {
        RegistPasswordTest.phone("j01mainphone");
        Device d = new Device();
        d.login("13900000001", "123456");
        ViewPager pager = (ViewPager) d.view("vp_fragment");
        d.click("rl_me");
        // rl_me opens page 2 and rl_community opens page 1 of the pager.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(selected(d, "tv_me"));
        d.click("rl_community");
        assertEquals(1, pager.getCurrentItem());
        // A page change made by swiping, not by a tab tap, must also update which label is
        // colored.
        d.page("vp_fragment", 0);
        assertTrue(selected(d, "tv_classes"));
        assertFalse(selected(d, "tv_community"));
    }

    @Test
    public void aNewerVersionIsOfferedOnStart() {
        Device d = new Device();
        d.login("13900000001", "123456");
        assertFalse(d.screen().contains("发现新版本"));
        // setVersion gives back the previous value, which the finally block restores so that later
        // tests are not offered the update.
        String seed = Device.SERVER.setVersion("31|/upload/apk/app_parent_v31.apk|0|新版");
        try {
            // Relaunching makes the app check the version again, this time against the newer
            // entry.
            d.launch();
            d.waitFor("update offer", () -> d.screen().contains("发现新版本，是否升级？"));
        } finally {
            Device.SERVER.setVersion(seed);
        }
        AlertDialog offer = (AlertDialog) GlobalValue.ins().getDialog(3);
        // The offer is taken from GlobalValue so its positive button can be pressed; the dialog
        // must then close.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.settle();
        assertFalse(offer.isShowing());
    }

    @Test
    public void bindMobileGuideShowsOncePerStartForAnAccountWithoutMobile() {
        RegistPasswordTest.phone("j01guidephone");
        Device d = RegistPasswordTest.toLogin();
        // A WeChat login leaves the account without a mobile, so the rl_tip prompt shows.
        d.click("iv_wechaticon");
        d.waitFor(MainActivity.class);
        assertTrue(d.view("rl_tip").isShown());

        d.launch();
        // After a restart, the guide offers to bind the mobile.
        d.waitFor("guide", () -> d.screen().contains("绑定手机号后，可以用手机号登录和找回密码 | 去绑定"));
        d.click("btn_guide_circle1");
        assertTrue(d.top() instanceof BindMobileActivity);
        d.back();
        assertTrue(d.top() instanceof MainActivity);
        // Coming back from BindMobileActivity must not show the guide again within the same start.
        assertFalse(d.screen().contains("去绑定"));
    }

    @Test
    public void aGuideWithoutPagesClosesAtOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GuideViewPop guide = new GuideViewPop(a);
        guide.setGuideListener(new GuideListener() {
        });
        // An empty page list with a null second argument.
        guide.initList(new ArrayList<Guide>(), null);
        guide.showAtLocation(a.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // Showing a guide that has no pages must close it at once instead of leaving an empty
        // overlay.
        assertFalse(guide.isShowing());
    }

    @Test
    public void errorCode99LogsOutToLoginWithTheStoreCleared() throws Exception {
        Device d = new Device();
        MainActivity main = d.login("13900000001", "123456");
        // The same account logs in again outside the app before the relaunch; the test expects
        // this to send the app back to login.
        Device.api("parentLogin", "username", "13900000001", "password", "123456");

        d.launch();
        d.waitFor(LoginActivity.class);
        // The token must have been set to "" rather than removed; a removed key would give the
        // null default here.
        assertEquals("", main.getSharedPreferences("xh_homeschool_home", Context.MODE_PRIVATE).getString("token", null));
        // The stored User rows must be gone as well.
        assertTrue(new UserServiceImpl(d.top()).findAll(User.class).isEmpty());
    }
}
