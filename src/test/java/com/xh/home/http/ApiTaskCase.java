/*
 * Base class for the task tests: each test gets a fresh Robolectric activity to hand to tasks, and
 * static helpers run a BaseTask against the shared test server and wait for its outcome. run
 * installs an Outcome as both callback and logout listener, so whichever of success, fail or
 * logout comes back lands in outcome.event; ok and fail build on run and assert which one it was.
 * login stores the user and token in GlobalValue, which later tasks read, so the account in effect
 * is the last one logged in.
 */
package com.xh.home.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xh.common.http.BaseTask;
import com.xh.common.http.BaseTaskTest.Outcome;
import com.xh.common.http.XhResult;
import com.xh.home.Device;
import com.xh.home.bean.User;
import com.xh.home.model.ParentLoginResult;
import com.xh.home.util.GlobalValue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Runs the app's tasks against the API stand-in that Device starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTaskCase {

    /**
     * The same server instance Device starts, so tasks and screens see the same data.
     */
    static final ApiServer SERVER = Device.SERVER;

    Activity activity;

    @Before
    public void createActivity() {
        // setup takes the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends XhResult> Outcome<T> run(BaseTask<T> task) throws InterruptedException {
        Outcome<T> outcome = new Outcome<T>();
        task.setCallback(outcome);
        task.setLogoutListener(outcome);
        task.executeRequest();
        // Polls every 10 ms for up to 10 s, idling the main looper so callbacks posted to the main
        // thread can run and set outcome.event; on timeout the event stays null and is returned as
        // is.
        for (long end = System.currentTimeMillis() + 10000; outcome.event == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @SuppressWarnings("unchecked")
    static <T extends XhResult> T ok(BaseTask<T> task) throws InterruptedException {
        Outcome<T> outcome = run(task);
        // On failure the assertion message is the result's msg, or null when there is no result.
        assertEquals(outcome.result == null ? null : outcome.result.msg, "success", outcome.event);
        return (T) outcome.result;
    }

    static XhResult fail(BaseTask<?> task) throws InterruptedException {
        Outcome<?> outcome = run(task);
        assertEquals("fail", outcome.event);
        // The failing result carries errorCode and msg for the caller to check.
        return outcome.result;
    }

    /** Logs in and keeps user and token in GlobalValue as the app does after login (Config.initGlobalData). */
    User login(String username, String password) throws InterruptedException {
        ParentLoginResult result = ok(new ParentLoginTask(activity, null, null, username, password));
        User user = new User(result.returnResult);
        GlobalValue.ins().setUser(user);
        GlobalValue.ins().setToken(result.returnResult.aToken);
        return user;
    }
}
