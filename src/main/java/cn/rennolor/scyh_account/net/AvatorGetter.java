package cn.rennolor.scyh_account.net;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the avatar at url into file, then sends message 123 to the handler.
 */
public class AvatorGetter implements Runnable {
    private final Handler handler;
    private final File file;
    private final String url;

    public AvatorGetter(Handler handler, File file, String url) {
        this.handler = handler;
        this.file = file;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("AvatorGetter", "run: " + conn.getResponseCode() + " " + url);
                return;
            }
            byte[] data = NetExecutorService.read(conn.getInputStream());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            handler.sendEmptyMessage(123);
        } catch (IOException e) {
            Log.e("AvatorGetter", "run: ", e);
        }
    }
}
