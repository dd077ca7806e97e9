// Stand-in for xUtils (com.lidroid.xutils): HTTP calls on HttpURLConnection in a small thread pool,
// with every callback delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    /**
     * Sends the params as the body: multipart/form-data when there is a file field, else
     * application/x-www-form-urlencoded (UTF-8). A 2xx answer gives onSuccess with the body text as
     * result; another status or no answer gives onFailure.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                conn.setRequestMethod(method.name());
                conn.setDoOutput(true);
                writeBody(conn, params == null ? new RequestParams() : params);
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    fail(main, callBack, new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, body, -1, 0, null, null);
                }
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> info = new ResponseInfo<T>((T) new String(body.toByteArray(), charset(conn)));
                main.post(() -> callBack.onSuccess(info));
            } catch (IOException e) {
                fail(main, callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Saves url to the target file. With autoResume and a partly written target, asks for the rest
     * (Range) and appends when the server answers 206; any other 2xx rewrites the file. The file
     * keeps the target name (autoRename is not used: callers pass false). onLoading reports bytes
     * written against the total, then onSuccess gives the file.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            try {
                File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                conn = open(url);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
                    return;
                }
                if (code / 100 != 2) {
                    fail(main, callBack, new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
                    return;
                }
                boolean append = code == 206 && have > 0;
                long start = append ? have : 0;
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : start + length;
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    copy(in, out, total, start, main, callBack);
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (IOException e) {
                fail(main, callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        if (params.getFileParams().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : params.getBodyParams()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String boundary = "----xh" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, String> p : params.getBodyParams()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + (p.getValue() == null ? "" : p.getValue()) + "\r\n");
            }
            for (Map.Entry<String, File> p : params.getFileParams()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                        + "\"; filename=\"" + p.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(p.getValue())) {
                    copy(in, out, -1, 0, null, null);
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Copies in to out; with a callback, reports progress on main at most every 64 KB and at the end. */
    private static void copy(InputStream in, OutputStream out, final long total, long done, Handler main,
                             final RequestCallBack<?> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long reported = done;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (callBack != null && done - reported >= 65536) {
                reported = done;
                final long current = done;
                main.post(() -> callBack.onLoading(total, current, false));
            }
        }
        if (callBack != null) {
            final long current = done;
            main.post(() -> callBack.onLoading(total, current, false));
        }
    }

    private static Charset charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        // unknown charset name: fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException e) {
        main.post(() -> callBack.onFailure(e, e.getMessage()));
    }
}
