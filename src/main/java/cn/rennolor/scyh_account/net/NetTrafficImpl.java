package cn.rennolor.scyh_account.net;

import android.app.Activity;
import android.content.Context;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Every server call: its api name and JSON parameters go through ScyhAccountLib.post to the account server.
 */
public class NetTrafficImpl {
    private final Activity activity;

    public NetTrafficImpl() {
        this(null);
    }

    public NetTrafficImpl(Activity activity) {
        this.activity = activity;
    }

    public interface ITrafficCallback<T> {
        void onSuccess(T obj);

        void onFailure(String msg);
    }

    @SuppressWarnings("unchecked")
    private <T> void call(String api, JSONObject params, Class<T> type, ITrafficCallback<T> callback) {
        try {
            ScyhAccountLib.getInstance().post(activity, api, LibUtils.ServiceHost.URL_SERVER_RELEASE, params, new ITrafficCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    callback.onSuccess(type == String.class ? (T) body : JSON.parseObject(body, type));
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    private static JSONObject params(Object... kv) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return json;
    }

    public void app(ITrafficCallback<Pojo_AppModel> cb, String appId, Context context) {
        call("app", params("appId", appId, "packageName", context.getPackageName()), Pojo_AppModel.class, cb);
    }

    public void getOperation(ITrafficCallback<AppOperationModel> cb, String appId) {
        call("getOperation", params("appId", appId), AppOperationModel.class, cb);
    }

    public void setAppInfo(ITrafficCallback<String> cb, String manufacturer, String marketName, String appName, String versionCode, String versionName, String packageName) {
        call("setAppInfo", params("manufacturer", manufacturer, "marketName", marketName, "appName", appName,
                "versionCode", versionCode, "versionName", versionName, "packageName", packageName), String.class, cb);
    }

    public void advReport(ITrafficCallback<Boolean> cb, String appId, String advType, int positionId, int advAction) {
        call("advReport", params("appId", appId, "advType", advType, "positionId", positionId, "advAction", advAction), Boolean.class, cb);
    }

    /**
     * url: the picture file to upload as the logged-in account's avatar.
     */
    public void upLoad(UploadUtil.OnUploadProcessListener listener, String url) {
        UploadUtil.getInstance().setOnUploadProcessListener(listener);
        UploadUtil.getInstance().uploadFile(activity, new File(url), "avator", LibUtils.ServiceHost.HOST
                + "/account-server/api/common/upload_avator/" + ScyhAccountLib.getInstance().getLoginAccountId(), new HashMap<>());
    }

    public void login(ITrafficCallback<Pojo_AccountResponse> cb, String account, String password, String appId) {
        call("login", params("account", account, "password", password, "appId", appId), Pojo_AccountResponse.class, cb);
    }

    public void loginVerifyCode(ITrafficCallback<Pojo_AccountResponse> cb, String phone, String appId) {
        call("loginVerifyCode", params("phone", phone, "appId", appId), Pojo_AccountResponse.class, cb);
    }

    public void register(ITrafficCallback<Pojo_AccountResponse> cb, String phone, String password, String code) {
        call("register", params("phone", phone, "password", password, "code", code), Pojo_AccountResponse.class, cb);
    }

    public void sendVerifyCode(ITrafficCallback<Boolean> cb, String phone) {
        call("sendVerifyCode", params("phone", phone), Boolean.class, cb);
    }

    public void checkVerifyCode(ITrafficCallback<Boolean> cb, String phone, String code) {
        call("checkVerifyCode", params("phone", phone, "code", code), Boolean.class, cb);
    }

    public void resetPassword(ITrafficCallback<Boolean> cb, String phone, String password, String code) {
        call("resetPassword", params("phone", phone, "password", password, "code", code), Boolean.class, cb);
    }

    public void modifyPhone(ITrafficCallback<Boolean> cb, String accountId, String newPhone, String code) {
        call("modifyPhone", params("accountId", accountId, "phone", newPhone, "code", code), Boolean.class, cb);
    }

    public void modifyNickname(ITrafficCallback<Boolean> cb, String accountId, String nickname, String sign) {
        call("modifyNickname", params("accountId", accountId, "nickname", nickname, "sign", sign), Boolean.class, cb);
    }

    public void modifyGender(ITrafficCallback<Boolean> cb, String accountId, int gender) {
        call("modifyGender", params("accountId", accountId, "gender", gender), Boolean.class, cb);
    }

    public void modifyEmail(ITrafficCallback<Boolean> cb, String accountId, String email) {
        call("modifyEmail", params("accountId", accountId, "email", email), Boolean.class, cb);
    }

    public void deleteAccount(ITrafficCallback<Boolean> cb, String accountId) {
        call("deleteAccount", params("accountId", accountId), Boolean.class, cb);
    }

    public void feedback(ITrafficCallback<Boolean> cb, String accountId, String appId, String content, String phone) {
        call("feedback", params("accountId", accountId, "appId", appId, "content", content, "phone", phone), Boolean.class, cb);
    }

    public void vipCheck(ITrafficCallback<VipResponseModel> cb, String accountId, String appId) {
        call("vipCheck", params("accountId", accountId, "appId", appId), VipResponseModel.class, cb);
    }

    public void vipRefresh(ITrafficCallback<Boolean> cb, String accountId, String appId, int product, int used) {
        call("vipRefresh", params("accountId", accountId, "appId", appId, "product", product, "used", used), Boolean.class, cb);
    }
}
