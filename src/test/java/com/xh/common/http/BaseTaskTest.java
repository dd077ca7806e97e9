/*
 * Tests BaseTask end to end against a local HttpServer. Each run builds a BabyListTask that posts
 * a username to one API name, executes it, and drives the main looper until the Outcome records an
 * event. The server picks its answer from the path: a student list, a plain error, an errorCode 99
 * error, or an HTML page. A closed port supplies the network failure. Outcome is public so other
 * task tests can reuse it as both callback and logout listener.
 */
package com.xh.common.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xh.common.json.JSONBean;
import com.xh.common.listener.LogoutListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;

/** A task posts its params to the API and its callback gets the parsed answer. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    /**
     * The fields match the JSON written for queryBabyList: a returnResult array of students, each
     * with a classList array.
     */
    public static class BabyListResult extends XhResult {
        public ReturnResult[] returnResult;

        public static class ReturnResult implements JSONBean {
            public String stuName;
            public Classes[] classList;
        }

        public static class Classes implements JSONBean {
            public String claName;
        }
    }

    static class BabyListTask extends BaseTask<BabyListResult> {
        BabyListTask(String root, String api, LogoutListener listener, String username) {
            super(null, listener, null);
            XhRequestParams params = new XhRequestParams(root, api, BabyListResult.class);
            params.addParams("username", username);
            setRequestParams(params);
        }
    }

    /** What a task's callback and logout listener were given (the API task tests use it too). */
    public static class Outcome<T extends XhResult> implements BaseTask.CallBack<T>, LogoutListener {
        /**
         * Stays null until a callback fires, and run polls it to know when the task has finished.
         */
        public String event;
        public XhResult result;

        /**
         * Nothing is recorded here, so event only ever shows the final outcome.
         */
        public void onStart() {
        }

        public void onFail(XhResult r) {
            event = "fail";
            result = r;
        }

        public void onSuccess(T r) {
            event = "success";
            result = r;
        }

        public void onNetworkTimeout() {
            event = "timeout";
        }

        public void logout() {
            event = "logout";
        }
    }

    private HttpServer server;
    private String root;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and root is built from the real port after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jx/api/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // Takes the username value wherever it sits in the form. For "a=1&username=x%20y&b=2",
            // group 2 is "x%20y", which decodes to "x y". If no username field exists,
            // replaceFirst leaves the whole form unchanged.
            String user = URLDecoder.decode(form.replaceFirst("^(.*&)?username=([^&]*).*$", "$2"), "UTF-8");
            String body;
            // The part of the path after the prefix selects the answer, so any other API name,
            // such as "anything", gets the HTML page.
            switch (exchange.getRequestURI().getPath().substring("/jx/api/".length())) {
                case "queryBabyList":
                    body = "{\"result\":1,\"errorCode\":0,\"msg\":\"\",\"returnResult\":[{\"stuName\":\"" + user
                            + "的宝宝\",\"classList\":[{\"claName\":\"大一班\"}]},{\"stuName\":\"小明\",\"classList\":[]}]}";
                    break;
                case "wrongPassword":
                    body = "{\"result\":0,\"errorCode\":2,\"msg\":\"密码错误\"}";
                    break;
                case "loggedInElsewhere":
                    body = "{\"result\":0,\"errorCode\":99,\"msg\":\"账号已在别处登录\"}";
                    break;
                default:
                    body = "<html><body>系统发布中</body></html>";
            }
            byte[] bytes = body.getBytes(UTF_8);
            // The length is the UTF-8 byte count, not the character count, because the answers
            // contain multi-byte characters.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // The server handles exchanges on its own threads, so the task's request is served while
        // the test thread sleeps.
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/jx/api/";
    }

    @After
    public void stopServer() {
        // The delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private Outcome<BabyListResult> run(String root, String api, boolean withLogoutListener) throws InterruptedException {
        Outcome<BabyListResult> outcome = new Outcome<BabyListResult>();
        // The server echoes this username into the first stuName, so the success test also shows
        // that the field was posted and decoded.
        BabyListTask task = new BabyListTask(root, api, withLogoutListener ? outcome : null, "张三");
        task.setCallback(outcome);
        task.executeRequest();
        // Polls for up to ten seconds. The sleep gives the network thread time to work, and idle
        // runs whatever callbacks it has posted to the main looper. If nothing arrives, event
        // stays null and the caller's assertion fails.
        for (long end = System.currentTimeMillis() + 10000; outcome.event == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void answerIsParsedIntoTheResultClass() throws Exception {
        Outcome<BabyListResult> outcome = run(root, "queryBabyList", true);

        assertEquals("success", outcome.event);
        BabyListResult result = (BabyListResult) outcome.result;
        assertEquals(1, result.result);
        // The second student's empty classList parses to a zero-length array, not to null.
        assertEquals(2, result.returnResult.length);
        assertEquals("张三的宝宝", result.returnResult[0].stuName);
        assertEquals("大一班", result.returnResult[0].classList[0].claName);
        assertEquals(0, result.returnResult[1].classList.length);
    }

    @Test
    public void failuresReachTheirCallbacks() throws Exception {
        Outcome<BabyListResult> failed = run(root, "wrongPassword", true);
        assertEquals("fail", failed.event);
        // A failed answer still carries the errorCode and msg from its JSON.
        assertEquals(2, failed.result.errorCode);
        assertEquals("密码错误", failed.result.msg);

        // errorCode 99 logs out instead of failing.
        assertEquals("logout", run(root, "loggedInElsewhere", true).event);
        // Without a logout listener the same answer fails.
        assertEquals(99, run(root, "loggedInElsewhere", false).result.errorCode);

        Outcome<BabyListResult> maintenance = run(root, "anything", true);
        assertEquals("fail", maintenance.event);
        // The HTML page is not JSON, so the task fails with errorCode -1. The failure result is
        // still an instance of the task's result class, with returnResult left null.
        assertEquals(-1, maintenance.result.errorCode);
        assertTrue(maintenance.result instanceof BabyListResult);
        assertNull(((BabyListResult) maintenance.result).returnResult);

        int closedPort;
        // The socket binds a free port and is closed by try-with-resources, so nothing listens
        // there. The refused connection is expected to reach onNetworkTimeout.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("timeout", run("http://127.0.0.1:" + closedPort + "/jx/api/", "queryBabyList", true).event);
    }
}
