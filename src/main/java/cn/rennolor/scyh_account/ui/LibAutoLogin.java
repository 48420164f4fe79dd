/*
 * Chooses how to sign in at startup. If auto-login is off or the app configuration is not loaded,
 * it opens LibLogin for a result using the caller's request code. Otherwise, a cached expiry date
 * that is still in the future allows an offline login, followed by a network VIP check when a
 * connection exists. Failing that, it logs in with the stored name and password, then saves the
 * account and VIP data and renews or removes the expiry date. If no credentials are stored, it
 * opens the login page. AutoLoginCallback is reached only on the offline and network paths. The
 * page paths report back through the caller's onActivityResult.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.TimeUtils;

import java.util.Date;

public class LibAutoLogin {
    /**
     * @param START_LOGIN_CODE 启动登录页时使用的请求码
     */
    public void login(Activity activity, AutoLoginCallback callback, int START_LOGIN_CODE) {
        LibSpCache libCache = LibSpCache.getInstance(activity);
        if (libCache.isAutoLogin()) {
            if (ScyhAccountLib.getInstance().getApp() != null) {
                Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
                // A negative offline period disables the offline path entirely; zero or more days
                // allows it.
                if (app.getOffline_login_() >= 0) {
                    String token = libCache.getToken();
                    // The "token" holds an expiry date string, not a credential. validToken parses
                    // it and compares it with the current time.
                    if (!TextUtils.isEmpty(token) && validToken(token)){
                        // 离线期内登陆
                        ScyhAccountLib.getInstance().offlineLogin();
                        // When there is no connection, offline login alone counts as success and
                        // the VIP check is skipped.
                        if (LibUtils.isConnected(activity)) {
                            // 进行VIP检查
                            NetTrafficImpl netTraffic = new NetTrafficImpl(activity);
                            netTraffic.vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                                @Override
                                public void onSuccess(VipResponseModel data) {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    callback.onFailure(msg);
                                }
                            }, ScyhAccountLib.getInstance().getLoginAccountId()
                                    , ScyhAccountLib.getInstance().getAppId());
                        } else {
                            callback.onSuccess();
                        }
                        // Returning here keeps a successful offline login from also running the
                        // password login below.
                        return;
                    }
                }

                String userName = libCache.getUserName();
                String userPwd = libCache.getUserPass();
                // Both stored values must be non-empty; otherwise the user is sent to the login
                // page.
                if (!userName.isEmpty() && !userPwd.isEmpty()) {
                    // 进行账号登陆
                    NetTrafficImpl netTraffic = new NetTrafficImpl(activity);
                    netTraffic.login(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
                        @Override
                        public void onSuccess(Pojo_AccountResponse data) {
                            // 保存当前登陆的信息
                            AccountModel model = new AccountModel(data);
                            ScyhAccountLib.getInstance().saveLoginAccount(model);
                            ScyhAccountLib.getInstance().saveVip(data.getVip());
                            // 如果有离线登陆期，更新离线登陆期的新时间
                            if (app.getOffline_login_() >= 0) {
                                // For example, with an offline period of 7 days the stored date is
                                // the current date plus 7 days. A later startup accepts it until
                                // that moment passes.
                                Date date = TimeUtils.dayAddDay(new Date(), app.getOffline_login_());
                                LibSpCache.getInstance(activity).setToken(TimeUtils.getStringDateByFormat(date));
                            } else {
                                // Removing the token means no expiry date is kept while the
                                // offline period is negative.
                                LibSpCache.getInstance(activity).removeToken();
                            }
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailure(String msg) {
                            callback.onFailure(msg);
                        }
                    }, userName, userPwd, ScyhAccountLib.getInstance().getAppId());
                } else {
                    // 无保存的账号密码，进行页面登陆
                    activity.startActivityForResult(new Intent(activity, LibLogin.class), START_LOGIN_CODE);
                }
            } else {
                // 应用配置未加载，进行页面登陆
                activity.startActivityForResult(new Intent(activity, LibLogin.class), START_LOGIN_CODE);
            }
        } else {
            // 进行页面登陆
            Intent intent = new Intent(activity, LibLogin.class);
            activity.startActivityForResult(intent, START_LOGIN_CODE);
        }
    }

    private boolean validToken(String token) {
        // An unparseable string (a null Date) counts as invalid. A parsed date must be strictly
        // after the current time.
        Date validDay = LibUtils.getDateFromString(token);
        if (validDay != null) return validDay.after(new Date());
        else return false;
    }

    /**
     * Only the offline and password-login paths call this; the branches that open LibLogin never
     * do.
     */
    public interface AutoLoginCallback {
        // 当前通过离线登陆权限进行登陆 或 账号密码登陆成功，保存登录信息
        void onSuccess();
        // 登陆失败
        void onFailure(String err);
    }
}
