/*
 * Runs the account library's user-center screen. The screen has a header with the avatar and
 * either the nickname or a sign-in button, and rows for rating, customer service, sharing,
 * feedback, about, the operation manual, the privacy policy, the service terms and settings.
 * onCreate binds the views and shows or hides rows from the library's ad, share and manual
 * settings. It also sends every click through one shared listener that branches on the clicked
 * view's id. refreshView redraws the header on each onResume and each avatar-update broadcast, and
 * a log-out or account-deletion result from settings is kept and handed back when the page is left
 * by back or up.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.view.SharePopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.itheima.roundedimageview.RoundedImageView;

import java.io.File;

/**
 * Screen Activity built on LibBridgeActivity; every click it handles goes through the single
 * onMultiClickListener field, and exit results go through returnedCode and returnedIt.
 */
public class LibUserCenterMain extends LibBridgeActivity {
    /**
     * Request code used when opening the About page; no case in onActivityResult matches it, so
     * whatever LibAbout returns changes nothing here.
     */
    private static final int REQUEST_OPEN_VIP = 3000;
    // 个人中心更新
    public static final String IS_UPDATE_DEAD_PORTRAIT = "is_update_head_portrait";
    // ScyhAccountLib.login opens the login page with this request code
    private static final int REQUEST_LOGIN = 902;
    /**
     * Request code for LibUserCenterSub; its log-out and delete-account result codes are the only
     * ones onActivityResult acts on.
     */
    private static final int REQUEST_TO_SUB_SETTING = 3005;
    /**
     * Request code for the operation-manual page, which onActivityResult has no case for either.
     */
    private static final int REQUEST_OPERATION = 3006;
    // 头像
    private RoundedImageView mHeadPortrait;
    /**
     * Shows the nickname with no click handler while logged in, or the sign-in text with the
     * shared listener that starts login; refreshView and the settings-result branch switch between
     * the two.
     */
    private Button btn_login;
    // 登录用户
    private AccountModel user;

    // 爱心
    private RelativeLayout rlLove;
    /**
     * Each feature has both a RelativeLayout row and a LinearLayout; the click listener compares
     * against both ids, so either view triggers the same action.
     */
    private LinearLayout ly_usercenter_love;
    // 客服
    private RelativeLayout rlKefu;
    private LinearLayout ly_usercenter_kefu;
    // 分享
    private RelativeLayout rlShare;
    private LinearLayout ly_usercenter_share;
    // 反馈
    private RelativeLayout rlFeedback;
    private LinearLayout ly_usercenter_feedback;
    // 关于
    private RelativeLayout mRlAbout;
    private LinearLayout ly_usercenter_about;
    // 操作手册
    private RelativeLayout rl_usercenter_operation;
    // 隐私政策
    private RelativeLayout mRlPolicy;
    private LinearLayout ly_usercenter_policy;
    // 服务条款
    private RelativeLayout mRlClause;
    private LinearLayout ly_usercenter_clause;

    // 返回时携带的结果
    private final Intent returnedIt = new Intent();
    // 设置页返回的注销或退出登录结果码，否则 RESULT_OK
    private int returnedCode = Activity.RESULT_OK;

    // 切换账号和设置
    private ImageView lib_usercenter_iv_set_sub;

    // 头像更新广播
    private BroadcastReceiver headPictureReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_main);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // 前往评论
        rlLove = findViewById(R.id.user_rl_love);
        // The rating row is shown only when the library allows ads, but ly_usercenter_love gets
        // the listener below either way.
        if (ScyhAccountLib.getInstance().isShowAd()) {
            rlLove.setVisibility(View.VISIBLE);
            rlLove.setOnClickListener(onMultiClickListener);
        } else {
            rlLove.setVisibility(View.GONE);
        }
        ly_usercenter_love = findViewById(R.id.ly_usercenter_love);
        ly_usercenter_love.setOnClickListener(onMultiClickListener);

        // 客服
        rlKefu = findViewById(R.id.user_rl_kefu);
        rlKefu.setOnClickListener(onMultiClickListener);
        ly_usercenter_kefu = findViewById(R.id.ly_usercenter_kefu);
        ly_usercenter_kefu.setOnClickListener(onMultiClickListener);

        // 分享
        rlShare = findViewById(R.id.user_rl_share);
        rlShare.setOnClickListener(onMultiClickListener);
        ly_usercenter_share = findViewById(R.id.ly_usercenter_share);
        ly_usercenter_share.setOnClickListener(onMultiClickListener);

        // 意见反馈
        rlFeedback = findViewById(R.id.user_rl_feedback);
        rlFeedback.setOnClickListener(onMultiClickListener);
        ly_usercenter_feedback = findViewById(R.id.ly_usercenter_feedback);
        ly_usercenter_feedback.setOnClickListener(onMultiClickListener);

        // 关于页面
        mRlAbout = findViewById(R.id.rl_usercenter_about);
        mRlAbout.setOnClickListener(onMultiClickListener);
        ly_usercenter_about = findViewById(R.id.ly_usercenter_about);
        ly_usercenter_about.setOnClickListener(onMultiClickListener);

        // 使用说明
        rl_usercenter_operation = findViewById(R.id.rl_usercenter_operation);
        rl_usercenter_operation.setOnClickListener(onMultiClickListener);
        // divider is shown and hidden together with the operation-manual row further down.
        View divider = findViewById(R.id.divider);
        // 隐私政策
        mRlPolicy = findViewById(R.id.rl_usercenter_policy);
        mRlPolicy.setOnClickListener(onMultiClickListener);
        ly_usercenter_policy = findViewById(R.id.ly_usercenter_policy);
        ly_usercenter_policy.setOnClickListener(onMultiClickListener);
        mRlClause = findViewById(R.id.rl_usercenter_clause);
        mRlClause.setOnClickListener(onMultiClickListener);
        ly_usercenter_clause = findViewById(R.id.ly_usercenter_clause);
        ly_usercenter_clause.setOnClickListener(onMultiClickListener);

        // 头像
        mHeadPortrait = findViewById(R.id.login_rounded_view);
        mHeadPortrait.setOnClickListener(onMultiClickListener);
        // 登录
        btn_login = findViewById(R.id.user_btn_nick_name);
        // 切换账户和设置
        lib_usercenter_iv_set_sub = findViewById(R.id.lib_usercenter_iv_set_sub);
        lib_usercenter_iv_set_sub.setOnClickListener(onMultiClickListener);

        // 分享
        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
        // The share row is made visible here only when the app's share JSON has a non-empty text_
        // value; otherwise its layout visibility is left as it is, and a parse exception hides it.
        if (app != null) {
            // 分享
            try {
                if (!TextUtils.isEmpty(app.getJson_share_())) {
                    JSONObject json_share_ = JSON.parseObject(app.getJson_share_());
                    if (json_share_ != null && !json_share_.isEmpty() && !TextUtils.isEmpty(json_share_.getString("text_"))) {
                        rlShare.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                rlShare.setVisibility(View.GONE);
            }
        }

        // 判断是否显示使用说明
        AppOperationModel operation = ScyhAccountLib.getInstance().getOperation();
        // The manual row and its divider appear only when the operation model holds non-empty
        // manual text.
        if (operation != null && !TextUtils.isEmpty(operation.getOperationManual())) {
            rl_usercenter_operation.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            rl_usercenter_operation.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Every avatar-update broadcast redraws the header. This lets an avatar
        // change made on another page show up while this page stays open.
        getInstance().registerReceiver(headPictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // refreshView reads the login state and cached avatar anew, so the broadcast
                // intent's own content is not used.
                refreshView();
            }
        }, new IntentFilter(LibUtils.ACTION_HEAD_IMAGE_DOWNLOAD));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same page that registered in onCreate, so the receiver is not left
        // attached to a destroyed page.
        getInstance().unregisterReceiver(headPictureReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onActivityResult when a child page returns, so login or avatar changes
        // made elsewhere show up here.
        refreshView();
    }

    // 刷新页面
    private void refreshView() {
        // While logged in with an account, the nickname replaces the button text and its click is
        // removed, so tapping the name does nothing. When logged out, the sign-in text and login
        // click are restored, but the avatar is not touched, which is why the settings-result
        // handler resets it itself.
        if (ScyhAccountLib.getInstance().isLogin()) {
            user = ScyhAccountLib.getInstance().getLoingAccount();
            if (user != null) {
                btn_login.setText(user.getNickname());
                btn_login.setOnClickListener(null);
                // An account with an empty name skips the avatar update entirely and keeps
                // whatever image was last shown.
                if (!TextUtils.isEmpty(user.getAccount())) {
                    String avator = LibSpCache.getInstance(getInstance()).getAvator(user.getAccount());
                    // The avatar path is the app's files directory, then
                    // LibUtils.DIRECTORY_NAME_AVATOR, then the file name LibSpCache stores for
                    // this account; a cached name a.png gives filesDir/that folder/a.png.
                    String path = getInstance().getFilesDir().getAbsolutePath() + File.separator + LibUtils.DIRECTORY_NAME_AVATOR + File.separator + avator;
                    File file = new File(path);
                    // If no file is cached at that path, the placeholder image is shown instead;
                    // an empty cached name gives the folder itself, which is no avatar either.
                    if (file.isFile()) {
                        mHeadPortrait.setImageBitmap(LibUtils.getLoacalBitmap(file.getAbsolutePath()));
                    } else {
                        mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);
                    }
                }
            }
        } else {
            btn_login.setText(getString(R.string.libstr_action_sign_in));
            btn_login.setOnClickListener(onMultiClickListener);
        }
    }

    // 点击
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            // Branches on the clicked view's id; the first matching feature wins and the rest are
            // skipped.
            if ((v.getId() == rlLove.getId()) || (v.getId() == ly_usercenter_love.getId())) {
                //爱心
                Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ts(getString(R.string.lib_unable_launch_app_market));
                    }
                } else {
                    Toast.makeText(LibUserCenterMain.this, R.string.str_lib_no_app_m, Toast.LENGTH_SHORT).show();
                }
            } else if ((v.getId() == rlKefu.getId()) || (v.getId() == ly_usercenter_kefu.getId())) {
                //客服
                Intent messageIntent = new Intent(LibUserCenterMain.this, LibKefu.class);
                // Passes the customer-service name, code and telephone from app as the extras
                // title, code and tel.
                messageIntent.putExtra("title", app.getKefu_name_());
                messageIntent.putExtra("code", app.getKefu_code_());
                messageIntent.putExtra("tel", app.getTelephone_());
                startActivity(messageIntent);
            } else if ((v.getId() == rlShare.getId()) || (v.getId() == ly_usercenter_share.getId())) {
                //分享
                Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
                // If the share JSON parses to a non-empty object, a share popup with its text_
                // value opens at the bottom of the window and the method returns. A null or empty
                // JSON string, or an empty object, falls through to the store page instead.
                if (app != null && app.getJson_share_() != null && !app.getJson_share_().isEmpty()) {
                    JSONObject json_share_ = JSON.parseObject(app.getJson_share_());
                    if (json_share_ != null && !json_share_.isEmpty()) {
                        String text = json_share_.getString("text_");
                        new SharePopupWindow(LibUserCenterMain.this, text).
                                showAtLocation(rlShare, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                }
                // 点击跳转到应用市场
                Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ts(getString(R.string.lib_unable_launch_app_market));
                    }
                } else {
                    Toast.makeText(LibUserCenterMain.this, R.string.str_lib_no_app_m, Toast.LENGTH_SHORT).show();
                }
            } else if ((v.getId() == rlFeedback.getId()) || (v.getId() == ly_usercenter_feedback.getId())) {
                // 意见反馈
                feedback();
            } else if ((v.getId() == mRlAbout.getId()) || (v.getId() == ly_usercenter_about.getId())) {
                // 关于页面
                Activity activity = getInstance();
                Intent intent = new Intent(activity, LibAbout.class);
                // About is opened for a result under REQUEST_OPEN_VIP, though no result from it is
                // acted on.
                startActivityForResult(intent, REQUEST_OPEN_VIP);
            } else if (v.getId() == rl_usercenter_operation.getId()) {
                // 使用说明
                Activity activity = getInstance();
                Intent intent = new Intent(activity, LibOperation.class);
                startActivityForResult(intent, REQUEST_OPERATION);
            } else if ((v.getId() == mRlPolicy.getId()) || (v.getId() == ly_usercenter_policy.getId())) {
                // 隐私政策
                LibAgreements.start(getString(R.string.lib_privacy_policy), LibSpCache.getInstance(getInstance()).getPlicy(), getInstance());
            } else if ((v.getId() == mRlClause.getId()) || (v.getId() == ly_usercenter_clause.getId())) {
                // 服务条款
                LibAgreements.start(getString(R.string.lib_software_usage_agreement), LibSpCache.getInstance(getInstance()).getClause(), getInstance());
            } else if (v.getId() == btn_login.getId()) {
                // 登录按钮
                ScyhAccountLib.getInstance().login(LibUserCenterMain.this);
            } else if (v.getId() == lib_usercenter_iv_set_sub.getId()) {
                // 设置
                Activity activity = getInstance();
                Intent intent = new Intent(activity, LibUserCenterSub.class);
                // Settings is opened for a result so that a log-out or delete-account outcome can
                // be caught in onActivityResult.
                startActivityForResult(intent, REQUEST_TO_SUB_SETTING);
            }
        }
    };

    // 设置返回值
    @Override
    public void onBackPressed() {
        // The page reports the sub-settings page's log-out or delete-account result code, else
        // RESULT_OK, with the shared result intent, whether it is left by the back key or the
        // toolbar's up button.
        setResult(returnedCode, returnedIt);
        // setResult has to come before this call, because super.onBackPressed finishes the page
        // and a result set after finishing would not reach the caller.
        super.onBackPressed();
    }

    // 反馈
    private void feedback() {
        Editor_Callback callback = new Editor_Callback() {

            @Override
            public void onAttached(ViewGroup editorRootView) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(String content) {
                // Blank submissions are dropped with no message.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // With no account loaded by refreshView, nothing is sent, yet the success toast
                // still shows.
                if (user == null) {
                    ts(getString(R.string.lib_feedback_success));
                } else {
                    // Sends the user's id, the library's app id, the text and the user's phone. A
                    // success toast appears only when the callback reports true, and a failure
                    // shows the returned message unchanged.
                    new NetTrafficImpl(getInstance()).feedback(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            if (data) {
                                ts(getString(R.string.lib_feedback_success));
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ts(msg);
                        }
                    }, user.getId(), ScyhAccountLib.getInstance().getAppId(), content, user.getPhone());
                }
            }
        };
        // The floating editor is opened with the application context and a holder naming the
        // layout and its cancel, send and text-field ids, starting from empty text; the callback
        // above receives the submitted text.
        Editor_FloatActivity.openEditor(getApplicationContext(), callback, new Editor_Holder(R.layout.lib_view_component_write, R.id.tv_cancel, R.id.tv_send, R.id.et_write), "");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The toolbar's up arrow returns the same result as the back key, then finishes.
            setResult(returnedCode, returnedIt);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // The raw request code, result code and data are handed to
                // ScyhAccountLib.onLoginCallback, which decides between success and failure;
                // success redraws the header and failure shows a toast.
                ScyhAccountLib.getInstance().onLoginCallback(new ScyhAccountLib.ILoginCallback() {
                    @Override
                    public void success() {
                        refreshView();
                    }

                    @Override
                    public void failed() {
                        // 登录失败
                        Toast.makeText(LibUserCenterMain.this, R.string.lib_login_failed, Toast.LENGTH_SHORT).show();
                    }
                }, requestCode, resultCode, data);
                break;
            case REQUEST_TO_SUB_SETTING:
                // Only log-out and account deletion are acted on. The code is stored for both exit
                // paths, and the header is reset to the placeholder avatar and the sign-in button;
                // any other settings result is ignored.
                if ((resultCode == LibUtils.RESULT_CODE_LOGOUT) || (resultCode == LibUtils.RESULT_CODE_UNREGISTER)) {
                    returnedCode = resultCode;
                    mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);
                    btn_login.setText(getString(R.string.libstr_action_sign_in));
                    btn_login.setOnClickListener(onMultiClickListener);
                }
                break;
        }
    }

    @Override
    public Activity getInstance() {
        // Returns this page, so each getInstance() call in this class uses this Activity as its
        // Context.
        return this;
    }
}
