/*
 * Runs the account tasks straight against the test server, without screens: registering with a
 * check code and then logging in, the once-a-day check-in, and the failures the screens branch on.
 * ok and fail from ApiTaskCase wait for each task's outcome and assert whether it succeeded.
 */
package com.xh.home.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.xh.home.model.CheckInResult;
import com.xh.home.model.ParentLoginResult;
import com.xh.home.model.ParentRegistResult;
import com.xh.home.util.GlobalValue;

import org.junit.Test;

public class AccountTasksTest extends ApiTaskCase {

    @Test
    public void registerThenLogin() throws Exception {
        String mobile = "13900000077";
        ok(new GetMobileCheckCodeForRegistTask(activity, null, mobile, "15"));
        // SERVER.sentCode reads the code the server just sent to the number.
        ParentRegistResult regist = ok(new ParentRegistTask(activity, null, mobile, SERVER.sentCode(mobile), "abc123", "abc123"));
        // Registering answers thisIsRegist 1 with a token; a later login of the same account
        // answers 0.
        assertEquals("1", regist.returnResult.thisIsRegist);
        assertNotNull(regist.returnResult.aToken);

        ParentLoginResult login = ok(new ParentLoginTask(activity, null, null, mobile, "abc123"));
        assertEquals(regist.returnResult.aId, login.returnResult.aId);
        assertEquals("0", login.returnResult.thisIsRegist);
    }

    @Test
    public void checkInOncePerDay() throws Exception {
        login("teacher", "123456");
        // The first check-in of the day on the teacher account.
        CheckInResult first = ok(new CheckInTask(activity, null, null));
        assertEquals("0", first.returnResult.isTodayCheckIn);
        assertEquals("1", first.returnResult.continuousNumber);
        assertEquals(1, first.returnResult.checkInList.length);

        // A second check-in on the same day fails with error code 8.
        assertEquals(8, fail(new CheckInTask(activity, null, null)).errorCode);
    }

    @Test
    public void failuresTheScreensBranchOn() throws Exception {
        assertEquals("密码错误", fail(new ParentLoginTask(activity, null, null, "13900000001", "654321")).msg);

        String mobile = "13900000078";
        ok(new GetMobileCheckCodeForRegistTask(activity, null, mobile, null));
        // Picks a code that cannot equal the one sent.
        String wrong = SERVER.sentCode(mobile).equals("000000") ? "111111" : "000000";
        assertEquals(4, fail(new ParentRegistTask(activity, null, mobile, wrong, "abc123", "abc123")).errorCode);

        // A newer login of the same account replaces the token: the older session is logged out.
        login("13900000001", "123456");
        String oldToken = GlobalValue.ins().getToken();
        login("13900000001", "123456");
        // Puts back the replaced token as the older session would still hold it; the next task
        // must end with the logout event rather than success or fail.
        GlobalValue.ins().setToken(oldToken);
        assertEquals("logout", run(new QueryBabyListTask(activity, null, GlobalValue.ins().getUser().getId())).event);
    }
}
