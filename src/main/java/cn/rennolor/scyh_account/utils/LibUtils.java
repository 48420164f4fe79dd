/*
 * Holds constants and static helpers shared by the account library. The constants cover activity
 * result codes, intent keys, encryption key material, server URLs and advertisement type ids. The
 * helpers build cache directories, parse dates, show toasts, check connectivity, check phone
 * numbers, copy files and folders, and load bitmaps from disk. No helper keeps state between
 * calls, so each can be used on its own.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LibUtils {
    private static final String TAG = "LibUtils";

    /**
     * Result codes passed to setResult; LibVerifyCodeLogin returns RESULT_CODE_LOGIN_SUCCESS
     * together with INTENT_EXTRA_LOGIN set to true.
     */
    public static final int RESULT_CODE_LOGOUT = 2020001;
    public static final int RESULT_CODE_MODIFY_USER_SUCCESS = 202002;
    public static final int RESULT_CODE_LOGIN_SUCCESS = 2020003;
    public static final int RESULT_CODE_UNREGISTER = 2020004;
    public static final String INTENT_EXTRA_LOGIN = "login_success";
    public static final String INTENT_EXTRA_DELETE_ACCOUNT_SUCCESS = "delete_account_success";
    /**
     * Broadcast action sent after a downloaded avatar is recorded.
     */
    public static final String ACTION_HEAD_IMAGE_DOWNLOAD = "action_head_picture_update";//头像图片下载使用
    /**
     * Name of the avatar subfolder under the app's files directory.
     */
    public static final String DIRECTORY_NAME_AVATOR = "avator";


    /**
     * 私密信息加密密钥
     */
    public static final class EncryptKeys {
        /**
         * RSA 公钥
         */
        public final static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB";

        /**
         * 向量
         */
        public final static String IV_DES_ACCOUNT = "*J@3jI0_";

        /**
         * AES 向量
         */
        public final static byte[] IV_AES_VERIFY_TOKEN = "j@#$lufysLp)olkf".getBytes();
    }


    /**
     * 服务器地址
     */
    public static final class ServiceHost {
        /** The server's address: the system property scyh.server, else the default address. */
        public final static String HOST = System.getProperty("scyh.server", "https://203.0.113.10:8080");

        /**
         * Both URLs are built once, when the class loads, so the system property must be set
         * before ServiceHost is first touched.
         */
        public final static String URL_SERVER_RELEASE = HOST + "/app-server/api/common/v3";

        public final static String URL_SERVER_BASE = HOST + "/app-server/api/common/";
    }

    /**
     * 广告类型
     */
    public static final class AdverType {
        /**
         * Numeric advertisement type ids; the values 1 to 5 are what callers compare against.
         */
        public final static int ADV_TYPE_APPSTART = 1; //app启动到主界面广告
        public final static int ADV_TYPE_BANNER = 2;// 界面Banner广告
        public final static int ADV_TYPE_VIDEO_AWARAD = 3;// 激励视频广告接口
        public final static int ADV_TYPE_VIDEO_FLASH = 4;// 闪屏视频广告接口
        public final static int ADV_TYPE_VIDEO_FULL_SCREEN = 5;
    }


    /**
     * 获取缓存节点
     */
    public static String getCacheDir(String name, Context context) {
        // A null or empty name falls back to the temp subfolder of the app cache directory. The
        // folder is created if missing, and the path is returned without a trailing separator.
        String root = context.getCacheDir().getAbsolutePath();
        if (name == null || name.isEmpty()) {
            root += File.separator + "temp";
        } else {
            root += File.separator + name;
        }
        File file = new File(root);
        if (!file.exists() || !file.isDirectory()) file.mkdirs();
        return root;
    }


    /**
     * A new formatter is made per call. Text that does not fit the pattern logs a stack trace and
     * returns null.
     */
    public static Date getDateFromString(String s, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the two-argument form with the fixed pattern yyyy-MM-dd HH:mm:ss.
     */
    public static Date getDateFromString(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void toast(Context ctx, String msg) {
        // Does nothing for a null context or an empty message.
        if (ctx == null || TextUtils.isEmpty(msg)) return;

        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取NetworkInfo对象
     *
     * @return NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which isConnected treats as offline.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }


    public static boolean isMobile(String tel) {
        if (TextUtils.isEmpty(tel)) return false;

        // Requires exactly eleven digits that start with 1 followed by 3 to 9. 13800001234 passes;
        // 12800001234 and any ten-digit string fail.
        return tel.matches("[1][3456789]\\d{9}");
    }

    /**
     * 复制文件
     * java文件操作 复制文件
     */
    public static boolean copyFile(String from, String to) {
        // Returns false without throwing when the source is missing, is a directory or cannot be
        // read. An existing target file is truncated and overwritten, and copying uses a 1 KB
        // buffer.
        try {
            File testFile = new File(from);
            if (!testFile.exists()) {
                //不存在直接返回
                return false;
            }
            if (!testFile.isFile()) {
                //isDirectory
                return false;
            }
            if (!testFile.canRead()) {
                return false;
            }
            try (FileInputStream in = new FileInputStream(from);
                 FileOutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[1024];
                int len;

                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);

                }
                out.flush();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile: ", e);
            return false;
        }
    }

    /**
     * 复制文件夹
     * java文件操作 复制文件夹
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        // Copies recursively, creating target folders as needed, and stops at the first failure
        // with false. If oldPath is not a listable directory, list() returns null; the exception
        // this causes is caught and the method returns false.
        try {
            //如果文件夹不存在，则建立新文件夹
            File newDir = new File(newPath);
            if (!newDir.exists() && !newDir.mkdirs()) {
                return false;
            }

            //读取整个文件夹的内容到file字符串里，包括文件和文件夹
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                // Subfolders recurse with a slash-joined path. Files copy in 1 KB chunks into a
                // file of the same name in newPath.
                if (temp.isDirectory()) {
                    //如果是子文件夹
                    if (!copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i])) {
                        return false;
                    }
                } else {
                    if (!temp.exists()) {
                        return false;
                    }
                    if (!temp.isFile()) {
                        return false;
                    }
                    if (!temp.canRead()) {
                        return false;
                    }
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName())) {
                        byte[] b = new byte[1024];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened or read. decodeStream also yields null when
        // the bytes are not a decodable image.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            return null;
        }
    }


}
