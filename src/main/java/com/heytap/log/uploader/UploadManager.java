/*
 * upload hands each ReportBody to one named worker thread, so uploads run one at a time, in the
 * order queued, and never on the caller's thread. There, post builds the query from the body's
 * fields, streams the file as the request body and wraps the HTTP code and text in a
 * ResponseWrapper. upload then calls the listener on that worker thread. The packed file is
 * deleted after every attempt, whatever the outcome.
 */
package com.heytap.log.uploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a packed log file to the log server off the caller's thread. The server's address is the
 * system property "hlog.upload.url"; without it every upload fails with a message.
 */
public class UploadManager {
    /**
     * Both callbacks run on the hlog-upload thread, and onReporterFailed hands back the ReportBody
     * of that attempt.
     */
    public interface ReportUploaderListener {
        void onReporterSuccess(ResponseWrapper responseWrapper);

        void onReporterFailed(String errorMsg, ReportBody reportBody);
    }

    /** One upload: what is reported, for which window, and the packed file. */
    public static class ReportBody {
        public final String business;
        public final String reportType;
        public final long startTime;
        public final long endTime;
        public final String appId;
        public final String reason;
        public final File file;

        public ReportBody(String business, String reportType, long startTime, long endTime,
                          String appId, String reason, File file) {
            this.business = business;
            this.reportType = reportType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.appId = appId;
            this.reason = reason;
            this.file = file;
        }
    }

    /**
     * A single worker thread with a queue, so two uploads never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> new Thread(r, "hlog-upload"));

    public static void upload(ReportBody body, ReportUploaderListener listener) {
        EXECUTOR.execute(() -> {
            ResponseWrapper response;
            try {
                response = post(body);
            } catch (Exception e) {
                // On an exception the listener is called before the finally block deletes the
                // file. String.valueOf gives the exception's class and message.
                if (listener != null) listener.onReporterFailed(String.valueOf(e), body);
                return;
            } finally {
                if (body.file != null) body.file.delete();
            }
            // With a null listener the upload and the deletion still happen. By this point the
            // file is already deleted.
            if (listener == null) return;
            if (response.isSuccessful()) {
                listener.onReporterSuccess(response);
            } else {
                // A 500 whose JSON body has message "busy" is reported as "http 500: busy".
                listener.onReporterFailed("http " + response.getCode() + ": " + response.getMessage(), body);
            }
        });
    }

    private static ResponseWrapper post(ReportBody body) throws Exception {
        String host = System.getProperty("hlog.upload.url");
        if (host == null || host.isEmpty()) throw new IllegalStateException("no log upload host set");
        String query = "?business=" + enc(body.business) + "&type=" + enc(body.reportType) + "&appId=" + enc(body.appId)
                + "&start=" + body.startTime + "&end=" + body.endTime + "&reason=" + enc(body.reason);
        HttpURLConnection conn = (HttpURLConnection) new URL(host + query).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(body.file)) {
                copy(in, out);
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from getErrorStream, which may be null. The body is
            // then empty, and ResponseWrapper keeps "" as the message because it is not JSON.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    copy(is, bytes);
                }
            }
            return new ResponseWrapper(code, bytes.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private static String enc(String s) throws Exception {
        // null becomes an empty value, so a null reportType still yields "type=".
        return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
