/*
 * Tests the Me tab's account screens end to end against the server Device runs: nickname, login
 * name, password, QR code, head picture, third-party and mobile bindings, and the refusals shown
 * for bad input. Each test registers its own mobile number with password 123456 and logs in, so no
 * two tests share an account. Server answers arrive on another thread, so checks go through shows,
 * toast and Device.waitFor, which poll until the screen or server state matches. code reads the
 * check code the server sent for a number, and read decodes the QR bitmap with ZXing.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xh.home.Device;
import com.xh.home.adapter.PickOnePicAdapter;
import com.xh.home.bean.XhPicture;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** Registers a new account on the API stand-in (as the register screen does); password 123456. */
    static String register(String mobile) {
        // Registers through Device directly rather than through the screens; returns the number so
        // it can be passed straight to login.
        Device.register(mobile, "123456");
        return mobile;
    }

    static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** Waits until the view shows the text (answers come from the server on another thread). */
    static void shows(Device d, String id, String text) {
        // The condition is polled until it holds; the label names the wait so a timeout says which
        // view and text were expected.
        d.waitFor(id + " showing " + text, () -> text.equals(text(d, id)));
    }

    static void toast(Device d, String text) {
        // Only the latest toast is compared, so a later toast replacing the expected one before
        // the poll makes the wait time out.
        d.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a check code on the screen and reads it from the text the server sent. */
    static String code(Device d, String mobile) {
        // The code sent to this number earlier, or null if none, so the wait below ends only on a
        // fresh one.
        String old = Device.SERVER.sentCode(mobile);
        d.click("btn_get_code");
        // A new code equal to the old one would not end this wait.
        d.waitFor("a code to " + mobile, () -> Device.SERVER.sentCode(mobile) != null && !Device.SERVER.sentCode(mobile).equals(old));
        return Device.SERVER.sentCode(mobile);
    }

    /** What a QR code bitmap reads as. */
    static String read(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        // getPixels fills packed ARGB ints row by row, the layout RGBLuminanceSource takes.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the bitmap holds only the code; decode throws if it finds
        // none.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void nickNamePasswordAndQrCode() throws Exception {
        Device d = new Device();
        d.login(register("13819000001"), "123456");
        d.click("rl_me");
        d.click("rl_user");
        d.click("rl_nickname");
        d.type("et_nickname", "小林");
        d.click("btn_save");
        // Waits for the user screen to show the saved nickname after the edit screen closes.
        shows(d, "tv_nickname", "小林");
        d.click("rl_name");
        d.type("et_name", "xiaolin19");
        d.click("btn_save");
        shows(d, "tv_name", "xiaolin19");
        d.click("rl_modify_password");
        d.type("et_old_password", "123456");
        d.type("et_password", "654321");
        d.type("et_confirm_password", "654321");
        d.click("btn_modify");
        // The password is now changed on the server; the last line of the test logs in with the
        // new one.
        toast(d, "密码修改成功");
        d.click("rl_qrcode");
        // The QR code on screen must encode the union code of the logged-in user.
        assertEquals(GlobalValue.ins().getUser().getUnionCode(),
                read(((BitmapDrawable) ((ImageView) d.view("iv_qcode_image")).getDrawable()).getBitmap()));
        // Two backs close the QR and user screens; the screen beneath must show the new nickname
        // and the login name with the 时光号： prefix.
        d.back();
        d.back();
        shows(d, "tv_nickname", "小林");
        shows(d, "tv_name", "时光号：xiaolin19");
        // A fresh login by the new name and new password returns the saved nickname, so all three
        // changes reached the server.
        assertTrue(Device.api("parentLogin", "username", "xiaolin19", "password", "654321").contains("小林"));
    }

    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        Device d = new Device();
        d.login(register("13819000011"), "123456");
        // Sets up the device's photo store and adds one 300 x 200 photo for the picker.
        BabyTabTest.Media.setUp();
        BabyTabTest.Media.add(300, 200);
        d.click("rl_me");
        d.click("rl_user");
        d.click("iv_head");
        d.click("select_picture");
        GridView grid = (GridView) d.view("gv_add_album");
        d.waitFor("the photo", () -> grid.getCount() == 1);
        // Picking the photo opens the crop screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        d.waitFor(CropActivity.class);
        d.click("btn_finish");
        // Waits until the logged-in user holds a large head path from the upload answer.
        d.waitFor("the new head", () -> GlobalValue.ins().getUser().getImageLargePath() != null);
        BufferedImage head = ImageIO.read(new URL(Device.SERVER.domain() + GlobalValue.ins().getUser().getImageLargePath()));
        // The 300 x 200 photo comes back square, so the cropped result, not the original, was
        // uploaded.
        assertEquals(head.getWidth(), head.getHeight());
        d.waitFor("the head shown", () -> ((ImageView) d.view("iv_head")).getDrawable() != null);
    }

    @Test
    public void avatarPickerLoadsPastAnUnreadablePictureAndAfterANewList() throws Exception {
        Device d = new Device();
        d.login(register("13819000012"), "123456");
        BabyTabTest.Media.setUp();
        // Two readable 30 x 20 photos.
        String first = BabyTabTest.Media.add(30, 20), second = BabyTabTest.Media.add(30, 20);
        new File(BabyTabTest.Media.add(30, 20)).delete(); // the newest comes first in the picker
        d.click("rl_me");
        d.click("rl_user");
        d.click("iv_head");
        d.click("select_picture");
        GridView grid = (GridView) d.view("gv_add_album");
        // Three cells appear even with one file gone; positions 1 and 2, the readable ones, must
        // show their pictures, so the broken newest at position 0 does not stop the others
        // loading.
        d.waitFor("the readable photos", () -> grid.getChildCount() == 3 && LoveMessagesTest.shown(grid, 1) && LoveMessagesTest.shown(grid, 2));

        ((PickOnePicAdapter) grid.getAdapter()).dataChanged(Arrays.asList(new XhPicture(1, first, 0, false), new XhPicture(2, second, 0, false)));
        d.settle();
        // After the swap both cells, now at 0 and 1, must load.
        d.waitFor("the new list's photos", () -> grid.getChildCount() == 2 && LoveMessagesTest.shown(grid, 0) && LoveMessagesTest.shown(grid, 1));
    }

    @Test
    public void thirdPartyAndMobileBindings() throws Exception {
        // This device's own id: the sign-in stand-in makes the third-party account ids from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "j19device");
        Device d = new Device();
        d.login(register("13819000021"), "123456");
        d.click("rl_me");
        d.click("rl_user");
        // Both bindings start before either answer is checked; each button switches to the unbind
        // text once the server confirms.
        d.click("btn_bind_qq");
        d.click("btn_bind_wechat");
        shows(d, "btn_bind_qq", "取消绑定");
        shows(d, "btn_bind_wechat", "取消绑定");
        // Clicking a bound button unbinds it and the button turns back.
        d.click("btn_bind_qq");
        shows(d, "btn_bind_qq", "绑定");
        toast(d, "解绑成功");

        d.click("btn_bind_mobile");
        // Unbinding the mobile needs a check code sent to the bound number.
        d.type("et_code", code(d, "13819000021"));
        d.click("btn_unbind");
        // With no mobile bound, the row shows its plain label instead of a number.
        shows(d, "tv_bind_mobile", "手机");
        d.click("btn_bind_mobile");
        // The back key (not from registration) closes the binding screen.
        d.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.settle();
        // The back key returned to the user screen instead of staying on the binding screen.
        assertTrue(d.top() instanceof UserInfoActivity);
        d.click("btn_bind_mobile");
        d.type("et_mobile", "13819000022");
        d.type("et_code", code(d, "13819000022"));
        d.click("btn_finish_bind");
        shows(d, "tv_bind_mobile", "13819000022");
        // The new number logs in with the account's original password, answering "result":1.
        assertTrue(Device.api("parentLogin", "username", "13819000022", "password", "123456").contains("\"result\":1"));
    }

    @Test
    public void refusals() throws Exception {
        Device d = new Device();
        d.login(register("13819000031"), "123456");
        d.click("rl_me");
        d.click("rl_user");
        d.click("rl_nickname");
        // An empty nickname is refused with a toast.
        d.type("et_nickname", "");
        d.click("btn_save");
        toast(d, "请填写昵称");
        d.back();
        d.click("rl_modify_password");
        // 111111 is not this account's password.
        d.type("et_old_password", "111111");
        d.type("et_password", "654321");
        d.type("et_confirm_password", "654321");
        d.click("btn_modify");
        toast(d, "原密码错误");
        d.back();
        // The login name is changed once; after that its row opens nothing.
        d.click("rl_name");
        d.type("et_name", "lin31");
        d.click("btn_save");
        shows(d, "tv_name", "lin31");
        // Once the name is set, its tag is hidden and the row no longer opens the edit screen.
        assertEquals(View.INVISIBLE, d.view("tv_name_tag").getVisibility());
        d.click("rl_name");
        assertTrue(d.top() instanceof UserInfoActivity);
        d.click("btn_bind_mobile");
        // Types a code that always differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        d.type("et_code", "000000".equals(code(d, "13819000031")) ? "111111" : "000000");
        d.click("btn_unbind");
        toast(d, "验证码错误");
        // A wrong code keeps the unbind screen open.
        assertTrue(d.top() instanceof UnbindMobileActivity);
    }
}
