/*
 * Sends one file, preceded by any form fields, as a multipart/form-data POST, and reports progress
 * and the outcome through one shared listener. uploadFile checks the file on the caller's thread
 * and then starts a worker thread for toUploadFile, which streams the body and reads the response.
 * Every report goes through post, which hops to the main looper through the handler that
 * uploadFile creates, so uploadFile must run before any report is sent. A later
 * setOnUploadProcessListener call changes who hears an upload that is still running.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart POST of one file (and form fields) off the main thread; the listener hears on the main thread.
 */
public class UploadUtil {
    /**
     * Codes handed to onUploadDone: 1 is a 200 reply with the body as message, 2 a missing file,
     * and 3 any other status or any exception.
     */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;
    private static UploadUtil instance;
    /**
     * Read on the main thread when a report is delivered, not when the upload starts; while it is
     * null, reports are dropped.
     */
    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper and created anew by each uploadFile call; post relies on it.
     */
    private Handler handler;

    /**
     * initUpload comes once, before the file bytes, with the size; onUploadProcess comes after
     * each chunk with the running total; onUploadDone comes once per uploadFile call. initUpload
     * is skipped when the file is missing or the request fails before the file part.
     */
    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    /**
     * synchronized means concurrent first calls still create only one instance.
     */
    public static synchronized UploadUtil getInstance() {
        if (instance == null) instance = new UploadUtil();
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * param may be null, and fileKey names the file part. The shown code does not read context.
     */
    public void uploadFile(Context context, File file, String fileKey, String requestURL, Map<String, String> param) {
        // Created before the existence check so that the missing-file report has a handler to post
        // through.
        handler = new Handler(Looper.getMainLooper());
        if (file == null || !file.exists()) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "file not exists");
            return;
        }
        // Network I/O runs on a new thread, since Android forbids it on the main thread.
        new Thread(() -> toUploadFile(file, fileKey, requestURL, param)).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
        // A random UUID is used as the boundary, so it is unlikely to occur inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        String end = "\r\n";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // The server splits parts on this boundary; each part begins with "--" followed by the
            // boundary.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Each field becomes one part: the boundary line, the disposition header, a blank
            // line, the value and CRLF. Key a with value 1 writes "--B", "Content-Disposition:
            // form-data; name="a"", "", "1".
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    out.write(("--" + boundary + end + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"" + end + end + entry.getValue() + end).getBytes("UTF-8"));
                }
            }
            // Header of the file part; the raw bytes follow directly after its blank line.
            out.write(("--" + boundary + end + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"" + end + "Content-Type: application/octet-stream" + end + end).getBytes("UTF-8"));
            int fileSize = (int) file.length();
            // Posted before the first chunk; the handler keeps posting order, so initUpload always
            // runs before any onUploadProcess.
            post(() -> onUploadProcessListener.initUpload(fileSize));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len, sent = 0;
            // Chunks of up to 8192 bytes. When every read fills the buffer, a 20000-byte file
            // reports totals of 8192, 16384 and 20000.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                // Copied into an effectively final local because the lambda cannot capture the
                // changing sent.
                int uploaded = sent;
                post(() -> onUploadProcessListener.onUploadProcess(uploaded));
            }
            in.close();
            // CRLF ends the file bytes, and "--" + boundary + "--" closes the body.
            out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Blocks until the server's status line arrives.
            int res = conn.getResponseCode();
            // Only 200 counts as success; any other status, 201 included, becomes code 3 with the
            // number in the message.
            if (res == HttpURLConnection.HTTP_OK) {
                InputStream body = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((len = body.read(buffer)) != -1) bytes.write(buffer, 0, len);
                body.close();
                sendMessage(UPLOAD_SUCCESS_CODE, bytes.toString("UTF-8"));
            } else {
                sendMessage(UPLOAD_SERVER_ERROR_CODE, "upload failed: code=" + res);
            }
            conn.disconnect();
        } catch (Exception e) {
            // A bad URL, an I/O error or a dropped connection all end here as code 3; the
            // exception message may print as null.
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "upload failed: " + e.getMessage());
        }
    }

    private void sendMessage(int responseCode, String message) {
        post(() -> onUploadProcessListener.onUploadDone(responseCode, message));
    }

    /**
     * Every report goes through here. The null check runs at delivery time on the main thread.
     */
    private void post(Runnable runnable) {
        handler.post(() -> {
            if (onUploadProcessListener != null) runnable.run();
        });
    }
}
