/*
 * Acts as the single entry point of an account and VIP library that host apps call after startup.
 * initLib builds the instance, asks the server for the app record and the operation record, and
 * may report device and version details back. Each in-memory field mirrors an entry in LibSpCache:
 * save methods write both, and getters fall back to the cache when the field is null. VIP checks
 * use the live server answer when connected, otherwise cached VIP data and local use counts, and
 * show a popup on denial. Activity-result dispatchers route request codes 901 to 903 back to
 * caller callbacks, and post sends fastjson bodies through NetExecutorService.
 */
package cn.rennolor.scyh_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.sms.SMSModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetExecutorService;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.ui.LibAccept;
import cn.rennolor.scyh_account.ui.LibAutoLogin;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.SystemUtil;
import cn.rennolor.scyh_account.utils.TimeUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;
import cn.rennolor.scyh_account.utils.VipCheckPpView;
import cn.newmoneyfun.security.URLUtil;
import cn.newmoneyfun.traffic.client.NetTrafficClient4Android;
import cn.newmoneyfun.traffic.client.ResponseModelClient;
import cn.newmoneyfun.traffic.common.PsMap;
import cn.newmoneyfun.traffic.common.RequestModel;
import cn.newmoneyfun.traffic.common.ResponseHeadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;

import java.lang.reflect.Field;
import java.util.Date;

public class ScyhAccountLib {
    private static final String TAG = "ScyhAccountLib";
    private final Context context;
    private final String appId;
    /**
     * Logged-in account held in memory; getLoingAccount fills it lazily from the JSON stored in
     * LibSpCache, and setLoingAccount can replace it without touching the cache.
     */
    private AccountModel loingAccount;
    private VipResponseModel vip;
    private AppOperationModel appOperationModel;
    private Pojo_AppModel app;
    private SMSModel smsConfig;
    /**
     * Cached id of the logged-in account, set by saveLoginAccount or derived lazily in
     * getLoginAccountId; vipCheck passes it to the server as is.
     */
    private String login_account_id;
    /**
     * Replaced by every initLib call, so in-memory state resets while LibSpCache contents survive.
     */
    protected static ScyhAccountLib instance;
    private static String mainActivityFullName;
    /**
     * Set only by the four-argument initLib; when true, isShowAd returns true before any server
     * data is consulted.
     */
    private static boolean isDebug;

    public String getAppId() {
        return appId;
    }

    /**
     * Private so that instances come only from initLib, which keeps getInstance returning the one
     * it built.
     */
    private ScyhAccountLib(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * The operation record for appId goes to saveOperation on success; failures are only logged,
     * so getOperation keeps serving whatever LibSpCache already held.
     */
    private void getOperationFromServer() {
        try {
            new NetTrafficImpl().getOperation(new NetTrafficImpl.ITrafficCallback<AppOperationModel>() {
                @Override
                public void onSuccess(AppOperationModel app) {
                    saveOperation(app);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "onFailure: " + msg);
                }
            }, appId);
        } catch (Exception e) {
            // Catches exceptions raised while building or sending the request; callback-side
            // failures arrive through onFailure instead.
            Log.e(TAG, "onCreate: ", e);
        }
    }

    /**
     * Sends manufacturer, market name, the app label, version code as a string, version name and
     * package name; the server reply is only logged. initLib calls this only when isReportVision
     * is true.
     */
    private void setAppInfoToServer() {
        try {
            Log.e(TAG, "setAppInfoToServer!");
            new NetTrafficImpl().setAppInfo(new NetTrafficImpl.ITrafficCallback<String>() {
                @Override
                public void onSuccess(String obj) {
                    Log.e(TAG, "onSuccess: " + obj);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "onFailure: " + msg);
                }
            }, SystemUtil.getDeviceMANUFACTURER(), SystemUtil.getMarketName(), context.getString(R.string.app_name), String.valueOf(getAppVersionCode()), getAppVersionText(), context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }
    }

    /**
     * On API 28 and later getLongVersionCode also carries the manifest's major version in its
     * upper 32 bits, while older devices use the int versionCode. Returns 0 when the package
     * lookup fails, and callers below cast the result to int.
     */
    public long getAppVersionCode() {
        long versionCode = 0;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersionCode: ", e);
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails; otherwise whatever the manifest
     * declares as versionName.
     */
    public String getAppVersionText() {
        String versionName = "";
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersionCode: ", e);
        }
        return versionName;
    }

    /**
     * The context parameter is only handed to the request, while toasts and MobSDK use the field
     * context captured in the constructor.
     */
    private void getAppFromServer(Context context) {
        try {
            new NetTrafficImpl().app(new NetTrafficImpl.ITrafficCallback<Pojo_AppModel>() {
                @Override
                public void onSuccess(Pojo_AppModel app) {
                    // A status of 1 throws before saveApp runs, so the previously cached app
                    // record stays in place and no SMS setup happens.
                    if (app.getStatus_() == 1) {
                        throw new RuntimeException("App出错,暂不能使用,请稍候再试");
                    }
                    saveApp(app);
                    // json_mob_ holds an SMSModel as JSON. MobSDK is initialised only when both
                    // key and secret are non-empty, and a parse error is swallowed, leaving
                    // smsConfig unchanged and MobSDK untouched.
                    if (!TextUtils.isEmpty(app.getJson_mob_())) {
                        try {
                            SMSModel sms = JSON.parseObject(app.getJson_mob_(), SMSModel.class);
                            if (sms != null) {
                                // getInstance returns the object initLib last built, which is this
                                // one unless initLib ran again before the reply.
                                ScyhAccountLib.getInstance().setSmsConfig(sms);
                                if (!TextUtils.isEmpty(sms.getApp_key_()) && !TextUtils.isEmpty(sms.getApp_secret_())) {
                                    MobSDK.init(ScyhAccountLib.this.context, sms.getApp_key_(), sms.getApp_secret_());
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // The server message is shown to the user as a toast; nothing is saved.
                    LibUtils.toast(ScyhAccountLib.this.context, msg);
                }
            }, this.appId, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes handed to startActivityForResult by agree, login and userCenter; the host must
     * pass its onActivityResult values unchanged to the matching on*Callback method for them to
     * match.
     */
    private final static int REQUEST_CODE_ACCEPT_AGREEMTN = 901;
    private final static int REQUEST_CODE_LOGIN = 902;
    private final static int REQUEST_CODE_GOTO_USERCENTER = 903;

    /**
     * Order: replace the instance, fetch the app record, fetch the operation record, then decide
     * on reporting. Being synchronized on the class, it cannot interleave with getInstance.
     */
    public synchronized static void initLib(Context context, String appId) {
        instance = new ScyhAccountLib(context, appId);
        instance.getAppFromServer(context);
        instance.getOperationFromServer();
        // isReportVision reads getApp at this moment, which is the in-memory record if the fetch
        // callback has already run and otherwise the copy in LibSpCache.
        if (instance.isReportVision()) {
            instance.setAppInfoToServer();
        }
    }

    /**
     * The statics are set before delegating; the two-argument overload leaves them as they were,
     * which is false and null until this overload has run.
     */
    public synchronized static void initLib(Context context, String appId, boolean isDebug, String mainActivityFullName) {
        ScyhAccountLib.isDebug = isDebug;
        ScyhAccountLib.mainActivityFullName = mainActivityFullName;
        initLib(context, appId);
    }

    /**
     * appId is assigned only in the constructor, so calling initLib with a null appId makes every
     * later call here throw.
     */
    public synchronized static ScyhAccountLib getInstance() {
        if (instance == null) {
            throw new RuntimeException("The module scyh_account is not initialized");
        }
        if (instance.appId == null) {
            throw new RuntimeException("The appId is null,need init again");
        }
        return instance;
    }

    /**
     * Unlike saveVip there is no null check, so a null record is handed straight to LibSpCache.
     */
    public void saveApp(Pojo_AppModel app) {
        this.app = app;
        LibSpCache.getInstance(context).saveApp(app);
    }

    /**
     * When the cache also returns null, the field stays null and the next call reads the cache
     * again.
     */
    public Pojo_AppModel getApp() {
        if (this.app != null) {
            return this.app;
        }
        this.app = LibSpCache.getInstance(context).getApp();
        return this.app;
    }

    public void saveOperation(AppOperationModel appOperationModel) {
        this.appOperationModel = appOperationModel;
        LibSpCache.getInstance(context).saveOperation(appOperationModel);
    }

    public AppOperationModel getOperation() {
        if (this.appOperationModel != null) {
            return this.appOperationModel;
        }
        this.appOperationModel = LibSpCache.getInstance(context).getOperation();
        return this.appOperationModel;
    }

    /**
     * saveVip(null) clears only memory; the cached VIP stays, so the next getVip reloads it from
     * LibSpCache.
     */
    public void saveVip(VipResponseModel vip) {
        this.vip = vip;
        if (vip != null) {
            LibSpCache.getInstance(context).saveVip(vip);
        }
    }

    public VipResponseModel getVip() {
        return (vip != null) ? vip : (vip = LibSpCache.getInstance(context).getVip());
    }

    public SMSModel getSmsConfig() {
        return smsConfig;
    }

    public void setSmsConfig(SMSModel smsConfig) {
        this.smsConfig = smsConfig;
    }

    /**
     * Returns the cached id, or derives it from getLoingAccount when it is empty; the result is
     * null when no account exists, and an empty string if the lookup throws.
     */
    public String getLoginAccountId() {
        try {
            if (TextUtils.isEmpty(login_account_id)) {
                AccountModel model = getLoingAccount();
                if (model != null) {
                    login_account_id = model.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return login_account_id;
    }

    /**
     * accountModel must be non-null because getId is called on it; both the account JSON and its
     * id are written to LibSpCache.
     */
    public void saveLoginAccount(AccountModel accountModel) {
        loingAccount = accountModel;
        login_account_id = accountModel.getId();
        LibSpCache.getInstance(context).putLoginAccount(JSON.toJSONString(loingAccount));
        LibSpCache.getInstance(context).setLoginAccountId(accountModel.getId());
    }

    /**
     * Memory first, then the JSON in LibSpCache, parsed and memoised. Returns null when the cache
     * is empty or the parse throws.
     */
    public AccountModel getLoingAccount() {
        try {
            if (loingAccount != null) {
                return loingAccount;
            }
            String loginAccount = LibSpCache.getInstance(context).getLoginAccount();
            if (!TextUtils.isEmpty(loginAccount)) {
                return loingAccount = JSON.parseObject(loginAccount, AccountModel.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "getLoingAccount: ", e);
        }
        return null;
    }

    /**
     * Updates one field of the in-memory account by reflection and persists the account only if a
     * field actually changed. Only fields declared directly on the runtime class are searched, and
     * nothing happens if the account has not been loaded into memory yet.
     */
    public void refreshAccount(String key, Object val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (loingAccount != null) {
            Class<?> userClass = loingAccount.getClass();
            Field[] fields = userClass.getDeclaredFields(); //获得属性

            boolean changed = false;
            if (fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getName().equals(key)) {
                        try {
                            field.set(loingAccount, val);
                            changed = true;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (changed) {
                saveLoginAccount(loingAccount);
            }
        }
    }

    /**
     * Warms the in-memory account and VIP from LibSpCache without contacting the server.
     */
    public void offlineLogin() {
        getLoingAccount();
        getVip();
    }

    /**
     * The callback bodies are empty, so the outcome reaches the host only through onLoginCallback
     * with REQUEST_CODE_LOGIN.
     */
    public void login(Activity context) {
        new LibAutoLogin().login(context, new LibAutoLogin.AutoLoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String msg) {
            }
        }, REQUEST_CODE_LOGIN);

    }

    /**
     * The Activity serves only as a Context for reading the stored agreement flag.
     */
    public boolean checkAgree(Activity context) {
        return LibSpCache.getInstance(context).isAcceptAgreement();
    }

    /**
     * The result of LibAccept is handled by onAcceptCallback.
     */
    public void agree(Activity context) {
        context.startActivityForResult(new Intent(context, LibAccept.class), REQUEST_CODE_ACCEPT_AGREEMTN);
    }

    /**
     * Both an account object and a non-empty id are required; an account whose getId is empty
     * counts as logged out.
     */
    public boolean isLogin() {
        return getLoingAccount() != null && (getLoginAccountId() != null && !getLoginAccountId().isEmpty());
    }

    public void userCenter(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LibUserCenterMain.class), REQUEST_CODE_GOTO_USERCENTER);
    }

    /**
     * Uses startActivity without a request code, so no result comes back; when not logged in the
     * popup button does nothing.
     */
    private void toOpenVip(Activity activity) {
        if (getLoingAccount() != null && (getLoginAccountId() != null && !getLoginAccountId().isEmpty())) {
            Intent intent = new Intent(activity, LibUserCenterMain.class);
            activity.startActivity(intent);
        }
    }

    public void upLoadFile(UploadUtil.OnUploadProcessListener onUploadProcessListener, String url) {
        new NetTrafficImpl().upLoad(onUploadProcessListener, url);
    }

    public interface IVipCheckCallback {
        void onValidVip();
    }

    /**
     * Connected: the server decides, and vip equal to 1 grants access; the response is not saved
     * here. Offline or on failure: apps with vip_support_ equal to 0 always pass, otherwise the
     * cached VIP must still be within its limit date.
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity) {
        if (LibUtils.isConnected(activity)) {
            new NetTrafficImpl(activity).vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel vipResponseModel) {
                    if (vipResponseModel.getVip() == 1) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Reads the app field directly rather than getApp, so this shortcut applies
                    // only when the record is already in memory.
                    if (app != null && app.getVip_support_() == 0) {
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vipResponseModel = ScyhAccountLib.this.getVip();
                    if (ScyhAccountLib.this.validVipByDay(vipResponseModel)) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }
            }, login_account_id, appId);
        } else {
            if (app != null && app.getVip_support_() == 0) {
                callback.onValidVip();
                return;
            }
            VipResponseModel vipResponseModel = getVip();
            if (validVipByDay(vipResponseModel)) {
                callback.onValidVip();
            } else {
                showVioGuidScreen(activity);
            }
        }
    }

    /**
     * True only when vip equals 1, limit is non-empty, it parses to a date, and that date is
     * strictly after now; a limit that fails to parse counts as expired.
     */
    private boolean validVipByDay(VipResponseModel vipResponseModel) {
        if (vipResponseModel != null && vipResponseModel.getVip() == 1) {
            if (!TextUtils.isEmpty(vipResponseModel.getLimit())) {
                Date limits = LibUtils.getDateFromString(vipResponseModel.getLimit());
                if (limits != null) {
                    Date now = new Date();
                    return limits.after(now);
                }
            }
        }
        return false;
    }

    /**
     * Per-product variant: arg selects an entry in the VIP products, whose remaining count gates
     * access instead of a date.
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity, int arg) {
        if (LibUtils.isConnected(activity)) {
            new NetTrafficImpl(activity).vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel vipResponseModel) {
                    // Online, a VIP with isCaculate set passes only while the server reports more
                    // than zero uses left for this product.
                    if (vipResponseModel.getVip() == 1 && vipResponseModel.isCaculate()) {
                        VipLimitsModel limit = vipResponseModel.getProducts().get(arg);
                        if (limit.getLeft() > 0) {
                            callback.onValidVip();
                        } else {
                            showVioGuidScreen(activity);
                        }
                    } else {
                        showVioGuidScreen(activity);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (app != null && app.getVip_support_() == 0) {
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vipResponseModel = getVip();
                    // Offline, the cached left count is compared with the locally counted uses:
                    // left 5 and local use 4 passes, since 5 > 4, while local use 5 shows the
                    // popup.
                    if (vipResponseModel != null && vipResponseModel.getVip() == 1 && vipResponseModel.isCaculate()) {
                        VipLimitsModel limit = vipResponseModel.getProducts().get(arg);
                        if (limit != null && limit.getLeft() > LibSpCache.getInstance(context).getLocalUse(arg)) {
                            callback.onValidVip();
                        } else {
                            showVioGuidScreen(activity);
                        }
                    } else {
                        showVioGuidScreen(activity);
                    }
                }
            }, login_account_id, appId);
        } else {
            if (app != null && app.getVip_support_() == 0) {
                callback.onValidVip();
                return;
            }
            VipResponseModel vipResponseModel = getVip();
            if (vipResponseModel != null && vipResponseModel.getVip() == 1 && vipResponseModel.isCaculate()) {
                VipLimitsModel limit = vipResponseModel.getProducts().get(arg);
                if (limit != null && limit.getLeft() > LibSpCache.getInstance(context).getLocalUse(arg)) {
                    callback.onValidVip();
                } else {
                    showVioGuidScreen(activity);
                }
            } else {
                showVioGuidScreen(activity);
            }
        }
    }

    /**
     * Only a click on btn_pay_vip is handled, leading to toOpenVip; other buttons in the popup are
     * ignored here.
     */
    public void showVioGuidScreen(Activity activity) {
        VipCheckPpView vipCheckPpView = new VipCheckPpView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.btn_pay_vip) {
                    toOpenVip(activity);
                }
            }
        }, activity.getString(R.string.lib_vip_check_content));
        vipCheckPpView.showPopup();
    }

    /**
     * Records one use of product arg. The local count d is read first and d + 1 is sent, so with d
     * = 2 the server receives 3. A true reply resets the local count; a false reply, a failure or
     * no network records the use locally instead.
     */
    public void vipRefresh(Activity activity, int arg) {
        if (LibUtils.isConnected(context)) {
            int d = LibSpCache.getInstance(context).getLocalUse(arg);
            new NetTrafficImpl(activity).vipRefresh(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean obj) {
                    if (obj) {
                        LibSpCache.getInstance(context).resetLocalUse(arg);
                    } else {
                        LibSpCache.getInstance(context).saveLocalUse(arg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LibSpCache.getInstance(context).saveLocalUse(arg);
                }
            }, this.getLoginAccountId(), this.appId, arg, d + 1);
        } else {
            LibSpCache.getInstance(context).saveLocalUse(arg);
        }
    }

    public interface ILoginCallback {
        void success();

        void failed();
    }

    public interface IAcceptCallback {
        void onCallback(boolean isAccept);
    }

    public interface IUserCenterCallback {
        void onLogout();

        void onUnregister();
    }

    /**
     * Reacts only to REQUEST_CODE_ACCEPT_AGREEMTN. RESULT_OK with data reports the
     * accept_agreement extra, defaulting to false; any other outcome reports false. Other request
     * codes are ignored.
     */
    public void onAcceptCallback(IAcceptCallback callback, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ACCEPT_AGREEMTN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean accept = data.getBooleanExtra("accept_agreement", false);
                    if (callback != null) {
                        callback.onCallback(accept);
                    }
                } else {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
                break;
        }
    }

    /**
     * A success result code with a true extra calls success. A success code with missing data or a
     * false extra calls nothing, and any other result code calls failed.
     */
    public void onLoginCallback(ILoginCallback callback, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == LibUtils.RESULT_CODE_LOGIN_SUCCESS) {
                    if (data != null) {
                        boolean loginSuccess = data.getBooleanExtra(LibUtils.INTENT_EXTRA_LOGIN, false);
                        if (loginSuccess) {
                            if (callback != null) {
                                callback.success();
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.failed();
                    }
                }
                break;
        }
    }

    /**
     * Logout and unregister result codes map to their callbacks; any other result code for this
     * request produces no call.
     */
    public void onUserCenterCallback(IUserCenterCallback callback, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GOTO_USERCENTER:
                if (resultCode == LibUtils.RESULT_CODE_LOGOUT) {
                    if (callback != null) {
                        callback.onLogout();
                    }
                }

                if (resultCode == LibUtils.RESULT_CODE_UNREGISTER) {
                    if (callback != null) {
                        callback.onUnregister();
                    }
                }
                break;
        }
    }


    /**
     * Defaults: no activity, asynchronous, and a pool size of 12.
     */
    public void post(String apiName, String url, JSONObject fastjsonModel, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        post(null, false, 12, apiName, url, fastjsonModel, callback);
    }

    public void post(Activity activity, String apiName, String url, JSONObject fastjsonModel, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        post(activity, false, 12, apiName, url, fastjsonModel, callback);
    }

    /**
     * fastjsonModel must be non-null. The request is wrapped by NetTrafficClient4Android with the
     * RSA_PUBLIC_KEY constant, serialised to JSON, URL-encoded as UTF-8 and posted to url through
     * the executor.
     */
    public void post(Activity activity, Boolean sync, int poolSize, String apiName, String url, JSONObject fastjsonModel, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        RequestModel requestModel = NetTrafficClient4Android.buildByDES(apiName, fastjsonModel.toJSONString(), LibUtils.EncryptKeys.RSA_PUBLIC_KEY, new PsMap());
        String json = JSON.toJSONString(requestModel);
        json = URLUtil.encode(json, "UTF-8");
        NetExecutorService.getInstance(poolSize, sync).requestPostAsync(activity, new NetExecutorService.IHttpRequestCallback() {
            @Override
            public void onNetCallback(String s) {
                try {
                    // The request head timestamp is passed so the response is analysed against
                    // this request. Any exception, including a body that is not a String, becomes
                    // onException(-1, message), which reaches callback.onFailure.
                    ResponseModelClient responseModelClient = NetTrafficClient4Android.analyseResponse(requestModel.getHead().getTs(), s, LibUtils.EncryptKeys.RSA_PUBLIC_KEY);
                    ResponseHeadClient responseHeadClient = responseModelClient.getHead();
                    if (responseHeadClient.isSuccess()) {
                        callback.onSuccess((String) responseModelClient.getBody());
                    } else {
                        onException(responseHeadClient.getCode(), responseHeadClient.getMessage());
                    }
                } catch (Exception e) {
                    onException(-1, e.getMessage());
                }
            }

            @Override
            public void onException(int code, String msg) {
                callback.onFailure(msg);
            }
        }, url, json);
    }

    /**
     * Changes only the in-memory account; neither LibSpCache nor login_account_id is updated.
     */
    public void setLoingAccount(AccountModel loingAccount) {
        this.loingAccount = loingAccount;
    }

    /**
     * Reports an ad event for appId; the boolean reply and any failure are only logged.
     */
    public void advReport(String advType, int positionId, int advAction) {
        new NetTrafficImpl().advReport(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                Log.v("ADV_REPORT", String.valueOf(obj.booleanValue()));
            }

            @Override
            public void onFailure(String msg) {
                Log.e("ADV_REPORT", msg);
            }
        }, appId, advType, positionId, advAction);
    }

    /**
     * Returns a fixed string literal naming the library version, independent of the host app's
     * version.
     */
    public String getVision() {
        return "1.1.24";
    }

    /**
     * Debug mode or a missing app record shows ads, and ad_display equal to 0 hides them. For five
     * hard-coded manufacturer names, compared case-insensitively, ads show while the configured
     * version is at least the installed code: configured 120 and installed 118 shows, installed
     * 121 hides. A null configured version hides ads; a parse error or another manufacturer shows
     * them.
     */
    public boolean isShowAd() {
        if (isDebug) return true;
        Pojo_AppModel appModel = getApp();
        if (appModel != null && appModel.getAd_display() == 0) {
            return false;
        }

        if (appModel != null) {
            try {
                int version = (int) getAppVersionCode();
                if (isDebug) {
                    Log.e("LIB", "appVersionCode: " + version);
                }
                if ("HUAWEI".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (appModel.getHuawei_version_() == null) return false;
                    return Integer.parseInt(appModel.getHuawei_version_()) >= version;
                } else if ("xiaomi".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (appModel.getMi_version_() == null) return false;
                    return Integer.parseInt(appModel.getMi_version_()) >= version;
                } else if ("vivo".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (appModel.getVivo_version_() == null) return false;
                    return Integer.parseInt(appModel.getVivo_version_()) >= version;
                } else if ("OPPO".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (appModel.getOppo_version_() == null) return false;
                    return Integer.parseInt(appModel.getOppo_version_()) >= version;
                } else if ("samsung".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                    if (appModel.getSamsung_version_() == null) return false;
                    return Integer.parseInt(appModel.getSamsung_version_()) >= version;
                }
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    /**
     * An update is needed only when the configured version for this manufacturer is strictly
     * greater than the installed code: 120 against 118 is true, 120 against 120 is false. A
     * missing record, null version, parse error or unlisted manufacturer gives false.
     */
    public boolean isNeedUpdate() {
        Pojo_AppModel appModel = getApp();
        if (appModel == null) return false;
        try {
            int version = (int) getAppVersionCode();
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getHuawei_version_() == null) return false;
                return Integer.parseInt(appModel.getHuawei_version_()) > version;
            } else if ("xiaomi".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getMi_version_() == null) return false;
                return Integer.parseInt(appModel.getMi_version_()) > version;
            } else if ("vivo".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getVivo_version_() == null) return false;
                return Integer.parseInt(appModel.getVivo_version_()) > version;
            } else if ("OPPO".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getOppo_version_() == null) return false;
                return Integer.parseInt(appModel.getOppo_version_()) > version;
            } else if ("samsung".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getSamsung_version_() == null) return false;
                return Integer.parseInt(appModel.getSamsung_version_()) > version;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * True when the installed code is newer than the configured version, for example configured
     * 118 and installed 121, or when the configured version is null. A missing app record, an
     * unlisted manufacturer or a parse error gives false.
     */
    private boolean isReportVision() {
        Pojo_AppModel appModel = getApp();
        if (appModel == null) return false;
        try {
            int version = (int) getAppVersionCode();
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getHuawei_version_() == null) return true;
                return Integer.parseInt(appModel.getHuawei_version_()) < version;
            } else if ("xiaomi".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getMi_version_() == null) return true;
                return Integer.parseInt(appModel.getMi_version_()) < version;
            } else if ("vivo".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getVivo_version_() == null) return true;
                return Integer.parseInt(appModel.getVivo_version_()) < version;
            } else if ("OPPO".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getOppo_version_() == null) return true;
                return Integer.parseInt(appModel.getOppo_version_()) < version;
            } else if ("samsung".equalsIgnoreCase(SystemUtil.getDeviceMANUFACTURER())) {
                if (appModel.getSamsung_version_() == null) return true;
                return Integer.parseInt(appModel.getSamsung_version_()) < version;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Reports the static flag set by the four-argument initLib.
     */
    public static boolean isIsDebug() {
        return isDebug;
    }

    public static String getMainActivityFullName() {
        return mainActivityFullName;
    }

    /**
     * Joins LibUtils.ServiceHost.HOST with a fixed portrait directory; callers append the file
     * name after the trailing slash.
     */
    public static String getPortraitPathStart() {
        return LibUtils.ServiceHost.HOST + "/data/often_apps/sc_account_lib/portrait/";
    }
}
