/*
 * Runs the verification-code sign-in screen, which also registers new users. It finds the phone
 * and code fields, the get-code and sign-in buttons, two agreement links and a consent checkbox,
 * and hands these views to the LibVerifyCodeCommon parent through the overridden getters. A
 * get-code tap calls verifyCodeClick(false) and a sign-in tap calls checkVFSend(). The listener
 * returned by getListener() runs submit(), which logs in over the network. On success it stores
 * the account and VIP data, caches the phone and a password derived from it, downloads the avatar
 * on a background thread that reports to the handler, and finishes the screen with a login-success
 * result.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

import java.io.File;

/**
 * 验证码登录注册
 */
public class LibVerifyCodeLogin extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private MaterialCheckBox mCheck;
    /**
     * Label beside the consent checkbox; its text follows the checkbox state through the listener
     * set in initView.
     */
    private TextView tv_agree_read_and_check;

    /**
     * The layout must be set before initView runs, or every findViewById call there returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_verify_code_login);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Up navigation is only switched on when an action bar exists after setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        initView();
    }


    /**
     * Looks up the views and attaches every listener. The ids do not match the roles: the phone
     * field has the id email.
     */
    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mSignInButton = findViewById(R.id.email_sign_in_button);
        TextView mUseProvision = findViewById(R.id.use_provision);
        TextView mUseStatement = findViewById(R.id.use_statement);
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);

        // OnMultiClickListener is the click base for every button on this screen, so each tap goes
        // through onMultiClick.
        mGetCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                verifyCodeClick(false);
            }
        });

        mSignInButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                checkVFSend();
            }
        });

        mUseProvision.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The clause text comes from the cached app model in LibSpCache and is null when
                // no app model has been cached yet.
                LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                        LibSpCache.getInstance(getInstance()).getClause(),
                        getInstance()
                );
            }
        });
        mUseStatement.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LibAgreements.start(getString(R.string.lib_privacy_policy),
                        LibSpCache.getInstance(getInstance()).getPlicy(),
                        getInstance()
                );
            }
        });

        // When checked, the label reads as confirmed agreement; when unchecked, it asks the user
        // to read the terms first. The result of checkedAgreement depends on this same box.
        mCheck.setOnCheckedChangedListener((checkBox, isChecked) -> {
            if (isChecked) {
                tv_agree_read_and_check.setText(R.string.lib_I_have_read_and_agree_1);
            } else {
                tv_agree_read_and_check.setText(R.string.lib_read_it_first);
            }
        });

    }


    /**
     * This handler is passed to the avatar download thread. Because the activity is constructed on
     * the main thread, the messages it receives are handled on the main looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what equals 123 are acted on; all others are ignored.
            if (msg.what == 123) {
                AccountModel account = ScyhAccountLib.getInstance().getLoingAccount();
                if (account != null) {
                    // Stores the login account id under a key equal to the account name, then
                    // broadcasts ACTION_HEAD_IMAGE_DOWNLOAD. This runs only if an account is still
                    // logged in when the message arrives.
                    LibSpCache.getInstance(getInstance()).saveAvator(account.getAccount(), ScyhAccountLib.getInstance().getLoginAccountId());
                    getInstance().sendBroadcast(new Intent(LibUtils.ACTION_HEAD_IMAGE_DOWNLOAD));
                }
            }
        }
    };

    /**
     * Sends the inherited phone field and the library app id to loginVerifyCode. The callback
     * below decides what is stored and shown.
     */
    private void submit() {
        NetTrafficImpl impl = new NetTrafficImpl(getInstance());
        impl.loginVerifyCode(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse response) {
                final AccountModel account = new AccountModel(response);
                // The account model is saved before the avatar step reads account.getId() and
                // account.getAvator().
                ScyhAccountLib.getInstance().saveLoginAccount(account);
                ScyhAccountLib.getInstance().saveVip(response.getVip());

                //记录帐号密码
                LibSpCache.getInstance(getInstance()).setUserName(phone);
                // The cached password is the phone number from index 5 on. For the eleven-digit
                // number 13800001234 it is 001234, which is six digits.
                String password = phone.substring(5);
                LibSpCache.getInstance(getInstance()).setUserPass(password);
                // A toast reports that the password is the last six digits, but only when the
                // server's password equals that derived value.
                if (!TextUtils.isEmpty(response.getPassword_()) &&
                        response.getPassword_().equals(password)) {
                    ts(getString(R.string.lib_password_is_the_last_6_digits));
                }

                String portraitName = response.getPortrait_();
                if (!TextUtils.isEmpty(portraitName)) {
                    // Avatars go under the app's private files directory in the avator subfolder,
                    // which is created on first use.
                    String avatorPath = getInstance().getFilesDir().getAbsolutePath() + File.separator + LibUtils.DIRECTORY_NAME_AVATOR + File.separator;
                    File file = new File(avatorPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    //取出存储头像的路径
                    File imageFile = new File(file, account.getId());

                    //拼接头像url(需要添加相关前缀)
                    String avatorUrl = ScyhAccountLib.getPortraitPathStart() + account.getAvator();

                    // The download runs off the main thread, and its result comes back through the
                    // handler. The activity finishes right after this without waiting for the
                    // download.
                    Thread avator = new Thread(new AvatorGetter(handler, imageFile, avatorUrl));
                    avator.start();//启动线程进行图片下载
                }

                // Reuses the launching intent as result data, with INTENT_EXTRA_LOGIN set to true,
                // and finishes through LibAppManager rather than calling finish() directly.
                Intent intent = getIntent();
                intent.putExtra(LibUtils.INTENT_EXTRA_LOGIN, true);
                setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, intent);
                LibAppManager.getAppManager().finishActivity(LibVerifyCodeLogin.this);

            }

            @Override
            public void onFailure(String errorMsg) {
                // The server's message is shown as is; LibUtils.toast shows nothing when it is
                // empty.
                LibUtils.toast(getInstance(), errorMsg);
            }
        }, phone, ScyhAccountLib.getInstance().getAppId());
    }

    /**
     * Returns true only while the consent box is checked; otherwise it shows a prompt and returns
     * false.
     */
    @Override
    protected boolean checkedAgreement() {
        if (mCheck.isChecked()) {
            return true;
        } else {
            ts(getString(R.string.lib_please_read_and_check_agreement_first));
            return false;
        }
    }


    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneNumEdit;
    }

    /**
     * The parent receives this listener, and invoking it starts the network login.
     */
    @Override
    OnOperationListener getListener() {
        return () -> {
            submit();
        };
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    Activity instance() {
        return this;
    }
}
