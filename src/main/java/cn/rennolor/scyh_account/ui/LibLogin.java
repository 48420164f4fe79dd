/*
 * Runs the login screen. It prefills the saved name and password and shows a cached avatar when
 * the account field holds 11 characters. It validates the input, then logs in over the network. On
 * success it stores the account, the VIP data and the credentials, and sets a success result on
 * the launching intent. It optionally stores the offline expiry date and the auto-login flag,
 * starts a background avatar download, and finishes. MyHandler, on download completion, records
 * the avatar file for the account and broadcasts a refresh. Links open the register,
 * reset-password and verify-code pages for a result. onActivityResult relays a verify-code success
 * or fills in the returned account name. The static soft reference is the shared way that
 * callbacks reach the activity.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.AvatorGetter;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.itheima.roundedimageview.RoundedImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Objects;

/**
 * 登录页面
 */
public class LibLogin extends LibBaseActivity {
    /**
     * Request code for the verify-code login page; a success from that page is passed on as this
     * page's own result.
     */
    private static final int START_LOGIN_CODE = 8;
    /**
     * Matched in onActivityResult, where result code 22 carries the registered "account" extra.
     */
    private static final int START_REGISTER_PAGE = 9003;
    /**
     * Matched in onActivityResult, where result code 19 carries the "reset_account" extra.
     */
    private static final int START_RESET_PAGE = 9013;
    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private MaterialCheckBox cbAutoLogin;

    private RoundedImageView mRoundedView;

    /**
     * Static so that getInstance and MyHandler share it. Each onCreate points it at the newest
     * instance. get() returns null once the referent is cleared, so readers check for null.
     */
    private static SoftReference<Activity> activitySoftReference;

    private LinearLayout mCoordinatorLayout;
    /**
     * Days added to the current date when the offline expiry date is saved in login; with 0 the
     * saved date is the current date.
     */
    private final int offline_login_day = 0;
    /**
     * Created while the activity is constructed on the main thread, so messages from the download
     * thread are handled on the UI thread.
     */
    private final Handler handler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_login);
        activitySoftReference = new SoftReference<>(this);

        mRoundedView = findViewById(R.id.login_rounded_view);
        mEmailView = findViewById(R.id.email);
        cbAutoLogin = findViewById(R.id.xcb_auto_login);
        // A stored name both fills the field and loads its cached avatar right away.
        String userName = LibSpCache.getInstance(this).getUserName();
        if (!TextUtils.isEmpty(userName)) {
            mEmailView.setText(userName);
            initHDPortrait(userName);
        }
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters triggers the cached-avatar lookup. Any other length resets
                // to the default icon, so deleting one digit from an 11-digit entry clears the
                // avatar.
                if (s.toString().length() == 11) {
                    initHDPortrait(s.toString());
                } else {
                    mRoundedView.setImageDrawable(ContextCompat.getDrawable(LibLogin.this, R.drawable.libic_feedback_list_consumer));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordView = findViewById(R.id.password);
        String password = LibSpCache.getInstance(this).getUserPass();
        mPasswordView.setText(password);
        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                attemptLogin();
            }
        });
        mCoordinatorLayout = findViewById(R.id.ly_login_rootview);

        // Touching the background moves focus to the root layout, away from the text fields.
        // Returning false lets the touch continue to normal handling.
        mCoordinatorLayout.setOnTouchListener((view, motionEvent) -> {
            mCoordinatorLayout.setFocusable(true);
            mCoordinatorLayout.setFocusableInTouchMode(true);
            mCoordinatorLayout.requestFocus();
            return false;
        });

        findViewById(R.id.tv_user_regist).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                toRegist();
            }
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                toResetPwd();
            }
        });
        findViewById(R.id.tv_login_verifycode).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                toLoginByVerifyCode();
            }
        });

        // Only ever checks the box. When auto-login is off, the box keeps the state set by the
        // layout.
        if (LibSpCache.getInstance(Objects.requireNonNull(getInstance())).isAutoLogin()) cbAutoLogin.setChecked(true);
    }

    /**
     * 进行注册
     */
    private void toRegist() {
        Intent intent = new Intent(this, LibRegister.class);
        startActivityForResult(intent, START_REGISTER_PAGE);
    }

    /**
     * 进行验证码登陆
     */
    private void toLoginByVerifyCode() {
        Intent intent = new Intent(this, LibVerifyCodeLogin.class);
        startActivityForResult(intent, START_LOGIN_CODE);
    }

    /**
     * 进行重置密码
     */
    private void toResetPwd() {
        Intent intent = new Intent(this, LibResetPassword.class);
        startActivityForResult(intent, START_RESET_PAGE);
    }

    /**
     * 登录
     */
    private void attemptLogin() {
        // Old errors are cleared first. Both fields are then checked without an early return, so a
        // password "abc" and an empty account show two errors at once, and login is not called.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        boolean cancel = false;
        String userName = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        // 检查密码
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.lib_password_can_not_empty));
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.lib_password_cannot_less_than_6_digits));
            cancel = true;
        }
        // 检查电话号码
        if (TextUtils.isEmpty(userName)) {
            mEmailView.setError(getString(R.string.lib_account_cannot_empty));
            cancel = true;
        } else if (!isEmailValid(userName)) {
            mEmailView.setError(getString(R.string.lib_the_format_is_wrong));
            cancel = true;
        }
        if (!cancel) {
            login(password, userName);
        }
    }

    private boolean isEmailValid(String phone) {
        // The account field must pass LibUtils.isMobile, whatever the method and view names
        // suggest.
        return LibUtils.isMobile(phone);
    }

    private boolean isPasswordValid(String password) {
        // Length is counted after trimming: "12345" fails and "123456" passes.
        return password.length() >= 6;
    }

    /**
     * The cache maps an account name to an avatar file name under filesDir/DIRECTORY_NAME_AVATOR.
     * The default icon is shown when there is no mapping or the file is missing.
     */
    private void initHDPortrait(String phone) {
        String portrait = LibSpCache.getInstance(Objects.requireNonNull(getInstance())).getAvator(phone);
        if (!TextUtils.isEmpty(portrait) && getInstance() != null) {
            String avatorHeadsPath = getInstance().getFilesDir().getAbsolutePath() + File.separator + LibUtils.DIRECTORY_NAME_AVATOR + File.separator + portrait;
            File portraitFile = new File(avatorHeadsPath);
            if (portraitFile.exists()) {
                mRoundedView.setImageBitmap(LibUtils.getLoacalBitmap(portraitFile.getAbsolutePath()));
            } else {
                mRoundedView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.libic_feedback_list_consumer));
            }
        } else {
            mRoundedView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.libic_feedback_list_consumer));
        }
    }


    private void login(String password, String userName) {
        // 联网登录
        NetTrafficImpl netTraffic = new NetTrafficImpl(getInstance());
        netTraffic.login(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse data) {
                // 保存当前登陆的信息
                AccountModel model = new AccountModel(data);
                ScyhAccountLib.getInstance().saveLoginAccount(model);
                ScyhAccountLib.getInstance().saveVip(data.getVip());

                // The launching intent is reused as the result data, carrying INTENT_EXTRA_LOGIN
                // set to true.
                Intent intent = getIntent();
                intent.putExtra(LibUtils.INTENT_EXTRA_LOGIN, true);
                setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, intent);// 最终登陆页返回成功
                // The name and password are saved on every successful login, whether or not
                // auto-login is checked.
                LibSpCache.getInstance(Objects.requireNonNull(getInstance())).setUserName(userName);
                LibSpCache.getInstance(getInstance()).setUserPass(password);
                if (!TextUtils.isEmpty(data.getPortrait_()) && getInstance() != null) {
                    String avatorHeadsPath = getInstance().getFilesDir().getAbsolutePath() + File.separator + LibUtils.DIRECTORY_NAME_AVATOR + File.separator;
                    File portraitFile = new File(avatorHeadsPath);
                    if (!portraitFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        portraitFile.mkdirs();
                    }
                    // The download is named after the account id. MyHandler later maps the account
                    // name to that id, which is exactly what initHDPortrait looks up.
                    File file = new File(portraitFile, model.getId());
                    String portraitUrl = ScyhAccountLib.getPortraitPathStart() + model.getAvator();
                    // The download runs on its own thread. MyHandler treats a message with what
                    // 123 as completion.
                    new Thread(new AvatorGetter(handler, file, portraitUrl)).start();
                }
                // The expiry date and auto-login flag are written only when the box is checked; an
                // unchecked box does not clear an earlier flag.
                if (cbAutoLogin.isChecked()) {
                    // 保存离线登陆期的时间
                    Date date = TimeUtils.dayAddDay(new Date(), offline_login_day);
                    LibSpCache.getInstance(LibLogin.this.getInstance()).setToken(TimeUtils.getStringDateByFormat(date));
                    LibSpCache.getInstance(getInstance()).setAutoLogin(true);
                }
                // The page finishes without waiting for the avatar download. This is why MyHandler
                // reaches the activity through the static soft reference.
                LibAppManager.getAppManager().finishActivity(LibLogin.this);
            }

            @Override
            public void onFailure(String msg) {
                // Failure only shows a toast, and the page stays open for another try.
                LibUtils.toast(getInstance(), msg);
            }
        }, userName, password, ScyhAccountLib.getInstance().getAppId());
    }

    @Override
    public Activity getInstance() {
        // Returns null before any instance has run onCreate or after the referent has been
        // cleared.
        if (activitySoftReference != null) {
            return activitySoftReference.get();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_LOGIN_CODE:
                // 快速登陆页返回
                if (resultCode == LibUtils.RESULT_CODE_LOGIN_SUCCESS) {
                    setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, data);// 最终登陆页返回成功
                    LibAppManager.getAppManager().finishActivity(this);
                }
                break;
            case START_REGISTER_PAGE:
                // 注册页返回
                if (resultCode == 22) {
                    String userName = data.getStringExtra("account");
                    mEmailView.setText(userName);
                }
                break;
            case START_RESET_PAGE:
                // 重置页返回
                if (resultCode == 19) {
                    String userName = data.getStringExtra("reset_account");
                    mEmailView.setText(userName);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result 0 is Activity.RESULT_CANCELED, so a caller waiting on the login request code sees
        // a cancellation.
        setResult(0);
        super.onBackPressed();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 头像下载完成
            if (msg.what == 123) {
                AccountModel accountModel = ScyhAccountLib.getInstance().getLoingAccount();
                if (accountModel != null && activitySoftReference != null) {
                    Activity context = activitySoftReference.get();
                    if (context != null) {
                        // Saves the account-name-to-id mapping used by initHDPortrait, then
                        // broadcasts so other screens can reload the avatar.
                        LibSpCache.getInstance(context).saveAvator(accountModel.getAccount(), ScyhAccountLib.getInstance().getLoginAccountId());
                        Objects.requireNonNull(getInstance()).sendBroadcast(new Intent(LibUtils.ACTION_HEAD_IMAGE_DOWNLOAD));
                    }
                }
            }
        }
    }
}
