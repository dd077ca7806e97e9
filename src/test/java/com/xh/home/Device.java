/*
 * Drives the app under Robolectric the way a device's host would. A static block starts one
 * ApiServer per JVM, and each Device clears the app's static state and registers every declared
 * service for binding. Activities sit in stack, bottom first, with the request that started each
 * one at the same index in requests. settle runs the main looper in rounds, picking up started
 * activities and services and removing finishing activities, until five quiet rounds pass. view,
 * type, click, screen and waitFor all act on the top window and any pop or dialog shown over it.
 */
package com.xh.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.home.activity.MainActivity;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.RongyunUtil;
import com.xh.home.util.TaskUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * The host's part, for tests and the start command: the API stand-in (started once, named in
 * home.domain before HttpUrl loads), activities and services started and finished as Android does,
 * results handed back, and what the screen shows.
 */
public class Device {

    /**
     * Shared by every test in the JVM. It is assigned before home.domain is set, so the property
     * can be read from it.
     */
    public static final ApiServer SERVER;

    static {
        try {
            SERVER = ApiServer.start(0);
        } catch (Exception e) {
            // A start failure makes the first use of Device throw ExceptionInInitializerError.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("home.domain", SERVER.domain());
    }

    /** The app's services, by class, each one instance as on a device; created when first started. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    /**
     * Names of services whose create() has run. Only these are destroyed on reset, and a name's
     * create runs at most once.
     */
    private static final Set<String> CREATED = new HashSet<>();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * requests.get(i) is the intent and requestCode that started stack.get(i). start appends to
     * both lists and finish removes from both at the same index.
     */
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();

    /** A fresh app, as a new process has: Robolectric keeps the app's static state from test to test. */
    @SuppressWarnings("unchecked")
    public Device() {
        // Only services that were actually created are destroyed before all controllers are
        // dropped.
        for (String name : CREATED) {
            SERVICES.get(name).destroy();
        }
        SERVICES.clear();
        CREATED.clear();
        GlobalValue.ins().clearAll();
        TaskUtil.isGetPictureWall = false;
        RongyunUtil.disconnect();
        // A bound service hands its binder to whoever binds it, as on a device.
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The package info lists every service the manifest declares, and each one gets a
            // fresh controller.
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name));
                SERVICES.put(info.name, c);
                // The binder comes from onBind, called with an empty Intent on the controller's
                // instance before create. bindService on that component then receives this binder.
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), c.get().onBind(new Intent()));
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // A declared service class that cannot be loaded, or an unknown package, stops the
            // setup.
            throw new IllegalStateException(e);
        }
    }

    /** A call to the API stand-in as another phone makes it (form fields: name, value, ...): its answer. */
    public static String api(String name, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields are read in name/value pairs, and only values are URL-encoded. For example,
            // api("x", "a", "1", "b", "p q") posts "a=1&b=p+q". An odd count throws at fields[i +
            // 1].
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.domain() + "/jx/api/" + name).openConnection();
            // Writing the form as the body turns the request into a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, which surfaces here as
            // UncheckedIOException.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new account registered with the check code the stand-in texts, as the register screen does: its answer. */
    public static String register(String mobile, String password) {
        // The check code must be requested first so that SERVER.sentCode has a code to return for
        // this mobile.
        api("getMobileCheckCodeForRegist", "mobile", mobile);
        String answer = api("regist", "mobile", mobile, "code", SERVER.sentCode(mobile), "password", password,
                "passwordCheck", password);
        // The answer is the assertion message, so a failed registration shows the server's reply.
        assertTrue(answer, answer.contains("\"result\":1"));
        return answer;
    }

    /** Starts the app from its launcher entry, as the home screen does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that matches is used, and if none match, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // Request code -1 marks a start without a result, so finish passes nothing back for it.
        start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name), -1);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        // With FLAG_ACTIVITY_CLEAR_TASK every activity below is only marked finishing here. settle
        // destroys them later, while the new one is still pushed on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        // The old top is paused unless it is already finishing, in which case finish will pause,
        // stop and destroy it.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, postCreate and resume, and makes it
            // visible.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            c.windowFocusChanged(true);
            stack.add(c);
            // Kept at the same index as the controller, so finish can pair them.
            requests.add(new ShadowActivity.IntentForResult(intent, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app's main thread for a while: started activities come up, finished ones go, results go back. */
    public Activity settle() {
        // Ends only after five rounds in a row with nothing started or finished, since every event
        // resets quiet to 0. Each round advances the looper clock by 100 ms and sleeps 20 ms of
        // real time so background threads can post their work.
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
            quiet++;
            // Only one start is taken per round, and further ones come in later rounds because
            // quiet was reset.
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                quiet = 0;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                quiet = 0;
            }
            // Walks from the top down, so removing index i does not shift the indices still to
            // visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    finish(i);
                    quiet = 0;
                }
            }
        }
        return top();
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        // create runs only on the first start of that class, and every start is delivered as a
        // command with flags 0 and start id 1.
        if (CREATED.add(name)) {
            SERVICES.get(name).create();
        }
        SERVICES.get(name).withIntent(intent).startCommand(0, 1);
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        ShadowActivity.IntentForResult request = requests.remove(i);
        // After the removal, i equals the size only if the removed activity was last, that is, the
        // top.
        boolean wasTop = i == stack.size();
        c.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            Activity below = top();
            // A result is handed down only for requests made with a requestCode of 0 or more. A
            // finished activity that was not on top returns no result.
            if (request.requestCode >= 0) {
                shadowOf(below).receiveResult(request.intent, shadowOf(c.get()).getResultCode(),
                        shadowOf(c.get()).getResultIntent());
            }
            // The activity below becomes the top again, so it is resumed and given focus.
            stack.get(stack.size() - 1).resume().windowFocusChanged(true);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Waits, running the main thread, until the condition holds (at most ten seconds). */
    public void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked before each settle, so one that already holds returns at once.
        // After ten seconds the assertion fails, showing the current screen.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("waited for " + what + " on " + screen(), System.currentTimeMillis() < end);
            settle();
        }
    }

    public <T extends Activity> T waitFor(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
        return cls.cast(top());
    }

    private static int id(String name) {
        // Looks the id up by name in the com.xh.home package's resources.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.xh.home");
    }

    /** The view with that id on the top window: a shown dialog or pop first, else the activity. */
    public View view(String idName) {
        View found = null;
        // Roots come in the order activity, pop, dialogs, and a later match replaces an earlier
        // one, so a shown dialog's view wins over an activity view with the same id.
        for (View root : roots()) {
            View v = root.findViewById(id(idName));
            if (v != null) {
                found = v;
            }
        }
        if (found == null) {
            throw new AssertionError("no view " + idName + " on " + screen());
        }
        return found;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    public Activity click(String idName) {
        View v = view(idName);
        // The view must be shown, or not attached to any window at all.
        assertTrue(idName + " can't be clicked on " + screen(), v.isShown() || v.getWindowToken() == null);
        v.performClick();
        return settle();
    }

    public void page(String pagerId, int item) {
        ((ViewPager) view(pagerId)).setCurrentItem(item);
        settle();
    }

    /** A first start through the guide pages to Login, then logs in there; Main is on top after. */
    public MainActivity login(String username, String password) {
        launch();
        // The guide pager is moved to index 2 so that btn_start can be clicked.
        page("vp_picture", 2);
        click("btn_start");
        type("et_login_name", username);
        type("et_login_password", password);
        click("btn_login");
        return waitFor(MainActivity.class);
    }

    public void back() {
        Activity a = top();
        try {
            // Android's Activity.onBackPressed ends in the activity's own finish(); Robolectric's skips it.
            if (a.getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class) {
                a.finish();
            } else {
                a.onBackPressed();
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // Only the latest pop is considered, and only while it is showing.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            roots.add(pop.getContentView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** Which activity is on top and the texts it shows (with a shown pop or dialog). */
    public String screen() {
        StringBuilder out = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
        for (View root : roots()) {
            texts(root, out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A hidden view is skipped along with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty field shows its hint instead. For example, an empty EditText with the hint
            // "Password" adds " | Password".
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.append(" | ").append(text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it, and settle carries on.
            Thread.currentThread().interrupt();
        }
    }
}
