// Stands in for xUtils 2's HttpUtils: real HTTP on a background thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs every request at once on an unbounded pool of daemon threads and posts all callbacks to the
 * main looper, while xUtils caps concurrent requests at a configurable thread-pool size.
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    // Requests whose last callback is not yet posted; the start waits for them.
    private static final AtomicInteger RUNNING = new AtomicInteger();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount = 3;
    private int soTimeout = 15000;

    public static int running() {
        return RUNNING.get();
    }

    public void configRequestRetryCount(int count) {
        retryCount = count;
    }

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    // No response cache is kept, so every request reaches the server whatever the expiry.
    public void configDefaultHttpCacheExpiry(long expiry) {
    }

    /**
     * Returns nothing, so a request cannot be cancelled, unlike xUtils, whose send returns a
     * handler for it.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     RequestCallBack<String> callBack) {
        request(method.name(), url, params, null, callBack);
    }

    // Callers pass autoResume and autoRename false: the file is written from the start under its given name.
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        request("GET", url, null, new File(target), callBack);
    }

    private <T> void request(final String method, final String url, final RequestParams params,
                             final File target, final RequestCallBack<T> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        RUNNING.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    attempt(method, url, params, target, callBack);
                } finally {
                    RUNNING.decrementAndGet();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void attempt(String method, String url, RequestParams params, File target,
                             final RequestCallBack<T> callBack) {
        HttpException error = null;
        for (int i = 0; i <= retryCount; i++) {
            try {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) connect(method, url, params, target, callBack));
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
                return;
            } catch (HttpException e) {
                error = e;
                break;
            } catch (IOException e) {
                error = new HttpException(0, e.toString());
            }
        }
        final HttpException failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(failure, failure.getMessage());
            }
        });
    }

    private Object connect(String method, String url, RequestParams params, File target,
                           RequestCallBack<?> callBack) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The socket timeout also bounds the connect, which xUtils sets on its own through
            // configTimeout.
            conn.setConnectTimeout(soTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            String charset = params == null ? "UTF-8" : params.getCharset();
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.addRequestProperty(header[0], header[1]);
                }
                if ("POST".equals(method)) {
                    writeBody(conn, params, callBack);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
            try {
                copy(in, out, conn.getContentLength(), 0, false, callBack);
            } finally {
                out.close();
                in.close();
            }
            return target != null ? target : new String(((ByteArrayOutputStream) out).toByteArray(), charset);
        } finally {
            conn.disconnect();
        }
    }

    // A form, or multipart when a part is a File; parts are byte[] or File.
    private void writeBody(HttpURLConnection conn, RequestParams params, RequestCallBack<?> callBack)
            throws IOException {
        String charset = params.getCharset();
        List<Object> parts = new ArrayList<Object>();
        boolean multipart = false;
        for (Object[] param : params.getBodyParams()) {
            multipart |= param[1] instanceof File;
        }
        if (multipart) {
            String boundary = "----HttpUtils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Object[] param : params.getBodyParams()) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"";
                if (param[1] instanceof File) {
                    head += "; filename=\"" + ((File) param[1]).getName() + "\"\r\nContent-Type: application/octet-stream";
                } else {
                    head += "\r\nContent-Type: text/plain; charset=" + charset;
                }
                parts.add((head + "\r\n\r\n").getBytes(charset));
                parts.add(param[1] instanceof File ? param[1] : ((String) param[1]).getBytes(charset));
                parts.add("\r\n".getBytes(charset));
            }
            parts.add(("--" + boundary + "--\r\n").getBytes(charset));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            StringBuilder form = new StringBuilder();
            for (Object[] param : params.getBodyParams()) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode((String) param[0], charset))
                        .append('=').append(URLEncoder.encode((String) param[1], charset));
            }
            parts.add(form.toString().getBytes(charset));
        }
        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode((int) total);
        OutputStream out = conn.getOutputStream();
        long current = 0;
        for (Object part : parts) {
            InputStream in = part instanceof File ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part);
            try {
                current = copy(in, out, total, current, true, callBack);
            } finally {
                in.close();
            }
        }
        out.close();
    }

    // Copies and reports progress to the callback at each whole percent (every chunk when the size is unknown).
    private long copy(InputStream in, OutputStream out, final long total, long current,
                      final boolean uploading, final RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            long before = current;
            current += n;
            // Progress is paced by whole percents here, not by the time rate of the callback as in
            // xUtils.
            if (total <= 0 || before * 100 / total != current * 100 / total) {
                final long loaded = current;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, loaded, uploading);
                    }
                });
            }
        }
        return current;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
