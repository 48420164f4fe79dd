/*
 * Stores the account library's settings in one preferences file named by ACCOUNT_CONFIG_FILE_NAME,
 * accessed through SharedPreferencesHelper. The file holds login state, token, user name and
 * password, VIP and app models, agreement flags, avatar entries and per-item usage counters. Model
 * objects are written as fastjson strings and parsed again on every read, so absent or unparsable
 * JSON yields null. getInstance keeps one instance, built on the application context by the first
 * call. clear() drops only the login-related keys and resets the library's in-memory login
 * account.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;

import com.alibaba.fastjson.JSON;

public class LibSpCache {
    private static final String ACCOUNT_CONFIG_FILE_NAME = "scyh_account_library_config";

    /**
     * Preference keys; renaming one orphans values already saved under the old name.
     */
    private static final String SP_KEY_USER_AUTO_LOGIN = "user_auto_login";
    private static final String SP_KEY_ACCOUNT = "user_json";
    private static final String SP_KEY_ACCOUNT_ID = "login_account_id";
    private static final String SP_KEY_ACCOUNT_TOKEN = "user_token";
    private static final String SP_KEY_USER_ACCOUNT = "user_account";
    private static final String SP_KEY_VIP = "vip_json";
    private static final String SP_KEY_USER_PASSWORD = "user_password";
    private static final String SP_KEY_APP = "scyh_app_json";
    private static final String SP_KEY_CLAUSE = "app_clause";
    private static final String SP_KEY_PLICY = "app_plicy";
    private static final String SP_KEY_ACCEPT_AGREEMENT = "accept_agreement";
    private static final String SP_KEY_ORDER_AGREEMENT = "order_agreement";
    private static final String SP_KEY_OPERATION = "scyh_operation_json";
    private static final String SP_KEY_REMINDER_UPDATE = "reminder_update";

    private static LibSpCache instance;

    /**
     * The first caller's application context backs the instance for the life of the process; later
     * context arguments are ignored.
     */
    public static LibSpCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new LibSpCache(ctx.getApplicationContext());
        }
        return instance;
    }

    private final SharedPreferencesHelper sp;

    /**
     * Public, so callers may also build extra instances over the same file besides the shared one.
     */
    public LibSpCache(Context context) {
        sp = new SharedPreferencesHelper(context, ACCOUNT_CONFIG_FILE_NAME);
    }

    /**
     * 记录是否同意过协议
     */
    public void saveAccept(boolean accept) {
        sp.put(SP_KEY_ACCEPT_AGREEMENT, accept);
    }

    /**
     * Defaults to false until saveAccept has been called.
     */
    public boolean isAcceptAgreement() {
        return (Boolean) sp.getSharedPreference(SP_KEY_ACCEPT_AGREEMENT, false);
    }


    public void saveApp(Pojo_AppModel app) {
        sp.put(SP_KEY_APP, JSON.toJSONString(app));
    }

    /**
     * Returns null when nothing is stored or when fastjson throws while parsing; any exception is
     * swallowed.
     */
    public Pojo_AppModel getApp() {
        String json = (String) sp.getSharedPreference(SP_KEY_APP, "");
        Pojo_AppModel app = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                app = JSON.parseObject(json, Pojo_AppModel.class);
                return app;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void saveOperation(AppOperationModel operation) {
        sp.put(SP_KEY_OPERATION, JSON.toJSONString(operation));
    }

    public AppOperationModel getOperation() {
        String json = (String) sp.getSharedPreference(SP_KEY_OPERATION, "");
        AppOperationModel ab = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                ab = JSON.parseObject(json, AppOperationModel.class);
                return ab;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }


    @Deprecated
    public void saveClause(String clause) {
        sp.put(SP_KEY_CLAUSE, clause);
    }

    /**
     * Derived from the cached app model, not from SP_KEY_CLAUSE. Each call parses the app JSON,
     * and this method calls getApp twice.
     */
    public String getClause() {
        if (getApp() == null) return null;
        return getApp().getClause();
    }

    @Deprecated
    public void savePlicy(String plicy) {
        sp.put(SP_KEY_PLICY, plicy);
    }

    /**
     * Same as getClause, but reads the policy text from the app model.
     */
    public String getPlicy() {
        if (getApp() == null) return null;
        return getApp().getPlicy();
    }

    public void saveOrderAgreement(String agreement) {
        sp.put(SP_KEY_ORDER_AGREEMENT, agreement);
    }

    public String getAgreement() {
       return (String) sp.getSharedPreference(SP_KEY_ORDER_AGREEMENT, "");
    }

    /**
     * The caller supplies the key; LibVerifyCodeLogin passes the account name as the key and the
     * login account id as the value.
     */
    public void saveAvator(String k, String v) {
        sp.put(k, v);
    }

    public String getAvator(String k) {
        return (String) sp.getSharedPreference(k, "");
    }

    /**
     * Removes only the seven login-related keys. App data, agreements, avatar entries, usage
     * counters and the reminder flag survive logout.
     */
    public void clear() {
        sp.remove(SP_KEY_ACCOUNT);
        sp.remove(SP_KEY_ACCOUNT_ID);
        sp.remove(SP_KEY_ACCOUNT_TOKEN);
        sp.remove(SP_KEY_USER_ACCOUNT);
        sp.remove(SP_KEY_USER_PASSWORD);
        sp.remove(SP_KEY_USER_AUTO_LOGIN);
        sp.remove(SP_KEY_VIP);
        // Resetting the in-memory account keeps ScyhAccountLib consistent with the now-empty
        // stored login.
        ScyhAccountLib.getInstance().setLoingAccount(null);
    }

    public boolean isAutoLogin() {
        return (Boolean) sp.getSharedPreference(SP_KEY_USER_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        this.sp.put(SP_KEY_USER_AUTO_LOGIN, autoLogin);
    }

    public void putLoginAccount(String json) {
        sp.put(SP_KEY_ACCOUNT, json);
    }

    public String getToken() {
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT_TOKEN, "");
    }

    public void setToken(String token) {
        sp.put(SP_KEY_ACCOUNT_TOKEN, token);
    }

    public void removeToken() {
        sp.remove(SP_KEY_ACCOUNT_TOKEN);
    }

    public void saveVip(VipResponseModel m) {
        sp.put(SP_KEY_VIP, JSON.toJSONString(m));
    }

    public VipResponseModel getVip() {
        String json = (String) sp.getSharedPreference(SP_KEY_VIP, "");
        VipResponseModel app = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                app = JSON.parseObject(json, VipResponseModel.class);
                return app;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }


    public String getLoginAccountId() {
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT_ID, "");
    }

    public void setLoginAccountId(String id) {
        sp.put(SP_KEY_ACCOUNT_ID, id);
    }

    /**
     * Unlike the other string getters, this one defaults to null instead of an empty string when
     * no account is stored.
     */
    public String getLoginAccount() {
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT, null);
    }

    public String getUserName() {
        return (String) sp.getSharedPreference(SP_KEY_USER_ACCOUNT, "");
    }

    public void setUserName(String userName) {
        sp.put(SP_KEY_USER_ACCOUNT, userName);
    }

    public String getUserPass() {
        return (String) sp.getSharedPreference(SP_KEY_USER_PASSWORD, "");
    }

    public void setUserPass(String userPass) {
        sp.put(SP_KEY_USER_PASSWORD, userPass);
    }

    /**
     * 保存本地使用次数
     */
    public void saveLocalUse(int p) {
        // Reads the current count, defaulting to 0, and writes it back plus one. For p = 3 the key
        // is p_3, and a first call stores 1.
        String key = getLocalUseKey(p);
        int use = (int) sp.getSharedPreference(key, Integer.valueOf("0"));
        use++;
        sp.put(key, use);
    }

    /**
     * Removing the key makes getLocalUse fall back to 0.
     */
    public void resetLocalUse(int p) {
        String key = getLocalUseKey(p);
        sp.remove(key);
    }

    public int getLocalUse(int p) {
        String key = getLocalUseKey(p);
        return (int) sp.getSharedPreference(key, Integer.valueOf("0"));
    }

    private String getLocalUseKey(int p) {
        return "p_" + p;
    }

    public void setReminderUpdate(boolean reminder) {
        sp.put(SP_KEY_REMINDER_UPDATE,reminder);
    }

    /**
     * Defaults to true, so reminders are on until setReminderUpdate(false) is stored.
     */
    public boolean getReminderUpdate(){
        return (boolean) sp.getSharedPreference(SP_KEY_REMINDER_UPDATE,true);
    }

}
