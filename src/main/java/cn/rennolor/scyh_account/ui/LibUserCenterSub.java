/*
 * Shows the logged-in account's profile (nickname, signature, phone, email, gender, avatar and VIP
 * card) and lets the user change parts of it. onCreate binds the views, then initData loads the
 * account from ScyhAccountLib, fills the views and calls refreshVipFromApp. One shared click
 * listener dispatches by view id to the image picker, the floating editor or sub-screens, whose
 * results return through onActivityResult keyed by the request codes below. A new avatar goes
 * picker, cropper, Glide, cached PNG, upload, then a copy into the avatar folder that initData
 * reads on the next visit.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.cropper.CropImage;
import cn.rennolor.scyh_account.floatingeditor.Editor_Callback;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_Holder;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.SwitchButton;
import cn.rennolor.scyh_account.utils.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.itheima.roundedimageview.RoundedImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Overrides getInstance to return itself, so the helper calls below that take getInstance()
 * receive this activity as their Context, even from inside anonymous callbacks.
 */
public class LibUserCenterSub extends LibBaseActivity {
    private static final String TAG = "LibUserCenterSub";

    /**
     * Request codes for the screens started from here; each is matched by a case in
     * onActivityResult, so they must stay distinct from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which shares the same switch.
     */
    private static final int REQUEST_CODE_MODIFY_USER = 101;
    private static final int REQUEST_OPEN_VIP = 3000;
    private static final int REQUEST_TO_MORE_SETTING = 3001;
    private static final int REQUEST_RESET_PHONE = 3002;
    private static final int SELECT_REQUEST_CODE = 3003;

    private TextView user_tv_nick_name, user_tv_signature, user_tv_phone;

    private CardView usercenter_cdv_vip;
    private RelativeLayout rl_open_vip, rl_usercenter_phone, rl_usercenter_email, rl_usercenter_modify;
    private RoundedImageView mHeadPortrait;
    private TextView tv_usercenter_vip, tv_usercenter_vip_sub;
    private SwitchButton sbGender;
    TextView user_tv_gender;
    private TextView user_tv_email, tv_usercenter_phone, tv_usercenter_email, tv_usercent_modifyuser;
    /**
     * Account being displayed; set in initData and reloaded after a successful modify-user result,
     * and its id is sent with every gender and email change.
     */
    private AccountModel user;
    private ImageView vip_head, lib_usercenter_iv_set_more;

    /**
     * initView must run before initData, because initData writes into the views it looks up;
     * initData may finish the activity at once when no account is logged in.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_sub);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();

        initData();
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen without setting a result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private LinearLayout ly_usercenter_iv_set_more;

    /**
     * Looks up the views and attaches the shared onMultiClickListener to the rows and icons that
     * can be tapped; the listener can only react to views wired here.
     */
    private void initView() {

        mHeadPortrait = findViewById(R.id.login_rounded_view);
        mHeadPortrait.setOnClickListener(onMultiClickListener);
        vip_head = findViewById(R.id.vip_head);
        user_tv_nick_name = findViewById(R.id.user_tv_nick_name);
        user_tv_signature = findViewById(R.id.user_tv_signature);
        lib_usercenter_iv_set_more = findViewById(R.id.lib_usercenter_iv_set_more);
        lib_usercenter_iv_set_more.setOnClickListener(onMultiClickListener);
        ly_usercenter_iv_set_more = findViewById(R.id.ly_usercenter_iv_set_more);
        ly_usercenter_iv_set_more.setOnClickListener(onMultiClickListener);
        usercenter_cdv_vip = findViewById(R.id.usercenter_cdv_vip);
        rl_open_vip = findViewById(R.id.rl_open_vip);
        tv_usercenter_vip = findViewById(R.id.tv_usercenter_vip);
        tv_usercenter_vip_sub = findViewById(R.id.tv_usercenter_vip_sub);
        usercenter_cdv_vip.setOnClickListener(onMultiClickListener);
        rl_open_vip.setOnClickListener(onMultiClickListener);

        rl_usercenter_phone = findViewById(R.id.rl_usercenter_phone);
        rl_usercenter_phone.setOnClickListener(onMultiClickListener);
        RelativeLayout rl_usercenter_gender = findViewById(R.id.rl_usercenter_gender);
        rl_usercenter_gender.setOnClickListener(onMultiClickListener);
        sbGender = findViewById(R.id.user_sb_gender);
        rl_usercenter_email = findViewById(R.id.rl_usercenter_email);
        rl_usercenter_email.setOnClickListener(onMultiClickListener);
        rl_usercenter_modify = findViewById(R.id.rl_usercenter_modify);
        rl_usercenter_modify.setOnClickListener(onMultiClickListener);
        RelativeLayout rl_usercenter_recommond = findViewById(R.id.rl_usercenter_recommond);
        rl_usercenter_recommond.setOnClickListener(onMultiClickListener);

        tv_usercenter_phone = findViewById(R.id.tv_usercenter_phone);
        user_tv_phone = findViewById(R.id.user_tv_phone);
        user_tv_gender = findViewById(R.id.user_tv_gender);
        tv_usercenter_email = findViewById(R.id.tv_usercenter_email);
        user_tv_email = findViewById(R.id.user_tv_email);
        tv_usercent_modifyuser = findViewById(R.id.tv_usercent_modifyuser);
    }

    private void initData() {
        // Two guards: not logged in, or logged in with no account object; either way a message is
        // shown, the screen closes, and the return keeps the rest from touching a null user.
        if (!ScyhAccountLib.getInstance().isLogin()) {
            ts(getString(R.string.lib_currently_not_logged_in));
            finish();
            return;
        }

        user = ScyhAccountLib.getInstance().getLoingAccount();

        if (user == null) {
            ts(getString(R.string.lib_currently_not_logged_in));
            finish();
            return;
        }
        user_tv_nick_name.setText(user.getNickname());
        user_tv_signature.setText(user.getSign());
        user_tv_phone.setText(user.getPhone());
        // The avatar file name is looked up in LibSpCache by account and resolved under the app's
        // files dir avatar folder; the upload flow stores the account id as that name, giving a
        // path like files/DIRECTORY_NAME_AVATOR/accountId. A missing file shows the default
        // unlogged icon; an empty account leaves the layout's image.
        if (!TextUtils.isEmpty(user.getAccount())) {
            String fileName = LibSpCache.getInstance(getInstance()).getAvator(
                    user.getAccount());
            String url = getInstance().getFilesDir().getAbsolutePath() + File.separator
                    + LibUtils.DIRECTORY_NAME_AVATOR + File.separator
                    + fileName;
            File file = new File(url);
            if (file.isFile()) {
                mHeadPortrait.setImageBitmap(LibUtils.getLoacalBitmap(file.getAbsolutePath()));
            } else {
                mHeadPortrait.setImageResource(R.drawable.libic_user_unlogin);

            }
        }

        // Sex codes: 1 shows male with the switch on, 2 shows female with it off, any other value
        // shows unknown with it off.
        if (user.getSex() == 1) {
            user_tv_gender.setText(R.string.lib_male);
            sbGender.setChecked(true);
        } else if (user.getSex() == 2) {
            user_tv_gender.setText(R.string.lib_female);
            sbGender.setChecked(false);
        } else {
            user_tv_gender.setText(R.string.lib_unknown);
            sbGender.setChecked(false);
        }
        // The listener is attached only after the initial setChecked calls, so filling the screen
        // does not send a gender change. Each toggle sends 1 when checked and 2 when not, so the
        // unknown state can't be sent from here; GenderCallback receives this activity and the new
        // state.
        sbGender.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NetTrafficImpl traffic = new NetTrafficImpl(getInstance());
            traffic.modifyGender(new GenderCallback(LibUserCenterSub.this, isChecked), user.getId(), isChecked ? 1 : 2);
        });
        user_tv_email.setText(user.getEmail());
        //Vip
        refreshVipFromApp();


    }

    /**
     * Fills the VIP card from the app config and the cached VIP record. With VIP flag 1 the card
     * is shown and its texts depend on vip.getVip(): positive is treated as active, negative uses
     * the expired text, zero falls back to the app's default title and subtitle. Without support
     * the card and crown are hidden. A missing app or VIP record returns early and leaves the
     * current texts.
     */
    private void refreshVipFromApp() {
        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
        if (app == null) {
            return;
        }
        if (app.getVip_support_() == 1) {
            usercenter_cdv_vip.setVisibility(View.VISIBLE);
            VipResponseModel vip = ScyhAccountLib.getInstance().getVip();
            if (vip == null) {
                return;
            }
            if (vip.getVip() > 0) {
                vip_head.setImageResource(R.drawable.libic_golden_crown);
                // When the quota can be computed, each product becomes one line. Example: products
                // A (left 3, unit times) and B (left 5, unit GB) build A, left-over text, 3times#
                // then B, left-over text, 5GB#; the trailing # is cut, a line break plus vip<: and
                // the limit is added, and every # becomes a line break, giving three lines.
                if (vip.isCaculate()) {
                    //开通vip,如果已经可以计算，刷新limits
                    StringBuilder vip_limits = new StringBuilder();
                    for (Map.Entry<Integer, VipLimitsModel> entry : vip.getProducts().entrySet()) {
                        VipLimitsModel each = entry.getValue();
                        vip_limits.append(each.getProduct());
                        vip_limits.append(getString(R.string.lib_left_over));
                        vip_limits.append(each.getLeft());
                        vip_limits.append(each.getUnit());
                        vip_limits.append("#");
                    }
                    // The trailing separator is cut only when something was appended; with no
                    // products the text starts with the line break before the limit.
                    if (vip_limits.length() > 0) vip_limits.deleteCharAt(vip_limits.length() - 1);
                    vip_limits.append("\r\nvip<:").append(vip.getLimit());
                    tv_usercenter_vip_sub.setText(vip_limits.toString().replace("#", "\r\n"));
                } else {
                    // Without a computable quota only the limit is shown, with the same vip<:
                    // prefix.
                    tv_usercenter_vip_sub.setText(String.format("vip<:%s", vip.getLimit()));
                }

                tv_usercenter_vip.setText(vip.getName());
            } else if (vip.getVip() < 0) {
                // Expired record: the name is still shown and the lib_vip_exprired format string
                // receives the limit.
                tv_usercenter_vip.setText(vip.getName());
                tv_usercenter_vip_sub.setText(String.format(getString(R.string.lib_vip_exprired), vip.getLimit()));
            } else {
                //使用default填充
                if (app.getVip_title_() != null && !app.getVip_title_().isEmpty())
                    tv_usercenter_vip.setText(app.getVip_title_());
                // Like the title above, the app's subtitle is applied only when non-null and
                // non-empty; otherwise the layout's text stays.
                if (app.getVip_sub_() != null && !app.getVip_sub_().isEmpty())
                    tv_usercenter_vip_sub.setText(app.getVip_sub_());
            }
        } else {
            // Hiding vip_head here also covers the crown that the active branch would set.
            usercenter_cdv_vip.setVisibility(View.GONE);
            vip_head.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all tappable views and dispatches by comparing the clicked view's id
     * with each field's id, so a view works only if it was given this listener and its id has a
     * branch below.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == mHeadPortrait.getId()) {
                // Opens the Matisse picker for one image, with a camera option whose files go
                // through the package name plus .MatisseProvider authority; the choice returns
                // under SELECT_REQUEST_CODE and starts the crop step in onActivityResult.
                Matisse.from(LibUserCenterSub.this)
                        .choose(MimeType.ofImage()) //只显示图片
                        .showSingleMediaType(true)
                        .capture(true) //选择照片时，是否显示拍照
                        .captureStrategy(
                                new CaptureStrategy(true, getPackageName() + ".MatisseProvider")
                        )
                        .countable(true)//有序选择图片 123456...
                        .maxSelectable(1)//最多选择照片数
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏显示
                        .thumbnailScale(0.8f)//缩放比例
                        .imageEngine(new GlideEngine())//加载方式
                        .forResult(SELECT_REQUEST_CODE);//请求码
            } else if (v.getId() == lib_usercenter_iv_set_more.getId() || v.getId() == ly_usercenter_iv_set_more.getId()) {
                // Both the icon and its enclosing layout open the more-settings screen; a logout
                // or unregister result from it is passed up by onActivityResult.
                Intent toMore = new Intent(getInstance(), LibUserCenterMore.class);
                startActivityForResult(toMore, REQUEST_TO_MORE_SETTING);
            } else if (v.getId() == rl_open_vip.getId()) {
                // requireNonNull throws NullPointerException when no app config is loaded, rather
                // than falling through. Only VIP flag 1 opens LibPay; a RESULT_OK return refreshes
                // the VIP card.
                Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
                Objects.requireNonNull(app);
                if (app.getVip_support_() == 1) {
                    //app支持vip
                    Intent toPay = new Intent(getInstance(), LibPay.class);
                    startActivityForResult(toPay, REQUEST_OPEN_VIP);
                } else {
                    //app不支持vip
                    ts(getString(R.string.lib_app_has_no_member_function));
                }

            } else if (v.getId() == rl_usercenter_email.getId() || v.getId() == tv_usercenter_email.getId() || v.getId() == user_tv_email.getId()) {
                // The email row and its two text views all open the floating editor prefilled with
                // the current email.
                popupEditor(v.getId());
            } else if (v.getId() == rl_usercenter_phone.getId() || v.getId() == tv_usercenter_phone.getId()) {

                // The result of this screen has no case of its own, so it reaches the default
                // branch of onActivityResult and the superclass.
                Intent toReset = new Intent(getInstance(), LibResetPhone.class);
                startActivityForResult(toReset, REQUEST_RESET_PHONE);
            } else if (v.getId() == rl_usercenter_modify.getId() || v.getId() == tv_usercent_modifyuser.getId()) {
                // When LibAccountModify returns RESULT_CODE_MODIFY_USER_SUCCESS, onActivityResult
                // reloads the account and refreshes nickname and signature.
                Intent toAccountModify = new Intent(getInstance(), LibAccountModify.class);
                startActivityForResult(toAccountModify, REQUEST_CODE_MODIFY_USER);
            }
        }
    };

    /**
     * Returns this activity; used wherever a Context or Activity is needed, including inside
     * anonymous classes where this would mean the anonymous object.
     */
    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * 弹出浮动编辑框，修改邮箱
     *
     * @param id 被点击的控件id
     */
    private void popupEditor(int id) {
        // The editor is prefilled with the email only for the email ids; any other id gets empty
        // text.
        String text;
        if (id == rl_usercenter_email.getId() || id == tv_usercenter_email.getId() || id == user_tv_email.getId()) {
            text = user.getEmail();
        } else {
            text = "";
        }
        // The callback captures id, so onSubmit sends a change only for the email ids; attach and
        // cancel do nothing.
        Editor_Callback callback = new Editor_Callback() {
            @Override
            public void onAttached(ViewGroup v) {

            }

            @Override
            public void onSubmit(String text) {

                if (id == rl_usercenter_email.getId() || id == tv_usercenter_email.getId() || id == user_tv_email.getId()) {

                    // The view and the cached account are updated only when the server answers
                    // true; false changes nothing and shows no message, while a failure toasts the
                    // reason.
                    NetTrafficImpl traffic = new NetTrafficImpl(getInstance());
                    traffic.modifyEmail(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            if (data) {
                                user_tv_email.setText(text);
                                //将邮箱更新到accountModel
                                ScyhAccountLib.getInstance().refreshAccount("email", text);
                            }
                        }

                        @Override
                        public void onFailure(String what) {
                            LibUtils.toast(getInstance(), what);
                        }
                    }, user.getId(), text);
                }
            }

            @Override
            public void onCancel() {

            }
        };
        // The floating editor is opened with the application context and a holder naming the
        // layout and its cancel, send and input view ids; text is the prefill.
        Editor_FloatActivity.openEditor(getApplicationContext(), callback, new Editor_Holder(R.layout.lib_view_component_write, R.id.tv_cancel, R.id.tv_send, R.id.et_write), text);
    }

    /**
     * Each case matches a request code started from this screen; any other code goes to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_TO_MORE_SETTING:
                // Logout or unregister from the more-settings screen is forwarded with the same
                // result code and this screen is closed through LibAppManager, so the caller sees
                // the same outcome; other results keep the screen open.
                if (resultCode == LibUtils.RESULT_CODE_LOGOUT || resultCode == LibUtils.RESULT_CODE_UNREGISTER) {
                    setResult(resultCode, getIntent());
                    LibAppManager.getAppManager().finishActivity(getInstance());

                }
                break;
            case REQUEST_OPEN_VIP:
                if (resultCode == Activity.RESULT_OK) {
                    refreshVipFromApp();
                }
                break;
            case REQUEST_CODE_MODIFY_USER:
                if (resultCode == LibUtils.RESULT_CODE_MODIFY_USER_SUCCESS) {
                    // The account is fetched again rather than edited in place; a null account
                    // leaves the old texts.
                    user = ScyhAccountLib.getInstance().getLoingAccount();
                    if (user != null) {
                        user_tv_signature.setText(user.getSign());
                        user_tv_nick_name.setText(user.getNickname());
                    }
                }

                break;
            case SELECT_REQUEST_CODE:
                //Matisse选图结果
                if (data != null) {
                    // Only a single chosen image goes on to cropping; the 200 by 200 aspect ratio
                    // is square, and the cropper returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    List<Uri> returnValue = Matisse.obtainResult(data);
                    if (returnValue.size() == 1) {
                        Uri select_uri = returnValue.get(0);

                        CropImage.activity(select_uri)
                                .setAspectRatio(200, 200)//设置裁剪后图片的尺寸比例
                                .start(this);

                    }
                }
                break;
            // getActivityResult reads the crop result from the returned intent; when it is null
            // nothing happens.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                //裁剪页面返回
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                //获得裁剪结果;
                if (result != null) {
                    Uri resultUri = result.getUri();
                    //设置头像至服务器
                    Glide.with(this).asBitmap().load(resultUri).into(new CustomViewTarget<ImageView, Bitmap>(mHeadPortrait) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                // The bitmap is written as PNG into the cache directory under one
                                // fixed name, so each new avatar overwrites the previous temporary
                                // file; PNG is lossless, so the quality value 100 has no effect.
                                File dir = new File(LibUtils.getCacheDir("", LibUserCenterSub.this.getApplication()));
                                if (!dir.exists()) {
                                    if (dir.mkdirs()) {
                                        Log.e("test", "文件夹创建成功");
                                    } else {
                                        Log.e("test", "文件夹创建失败");
                                    }
                                }
                                File file = new File(dir, "mAviator.png");
                                FileOutputStream outputStream = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.close();

                                // The upload sends the file under the name avator with an empty
                                // extra-params map, to a URL ending in the logged-in account id.
                                Map<String, String> params = new HashMap<>();

                                UploadUtil.getInstance().uploadFile(getApplicationContext(), file
                                        , "avator", LibUtils.ServiceHost.HOST + "/account-server/api/common/upload_avator/" + ScyhAccountLib.getInstance().getLoginAccountId(), params);

                                // onUploadDone checks two levels: the transport code must be
                                // UploadUtil.UPLOAD_SUCCESS_CODE with a non-empty body, then the
                                // JSON code must be 0; otherwise the JSON message field or the raw
                                // body is shown.
                                UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
                                    @Override
                                    public void initUpload(int fileSize) {

                                    }

                                    @Override
                                    public void onUploadProcess(int uploadSize) {

                                    }

                                    @Override
                                    public void onUploadDone(int responseCode, String message) {
                                        if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE && !TextUtils.isEmpty(message)) {// 成功
                                            JSONObject jObject = JSON.parseObject(message);
                                            if (jObject != null && !jObject.isEmpty()) {
                                                int responsecode = jObject.getIntValue("code");
                                                // On success the bitmap is shown, the avatar folder
                                                // is created if missing, and the temporary PNG is
                                                // copied to a file named by the account id; only a
                                                // successful copy records that name in LibSpCache
                                                // under the account, which initData reads to load
                                                // the avatar next time.
                                                if (responsecode == 0) {
                                                    //上传头像成功
                                                    String accountId = ScyhAccountLib.getInstance().getLoginAccountId();
                                                    String avatorDir = LibUserCenterSub.this.getInstance().getFilesDir().getAbsolutePath()
                                                            + File.separator
                                                            + LibUtils.DIRECTORY_NAME_AVATOR;
                                                    mHeadPortrait.setImageBitmap(resource);

                                                    File avatorDirFile = new File(avatorDir);
                                                    if (avatorDirFile.exists() || avatorDirFile.mkdirs()) {
                                                        String toFile = LibUserCenterSub.this.getInstance().getFilesDir().getAbsolutePath()
                                                                + File.separator
                                                                + LibUtils.DIRECTORY_NAME_AVATOR
                                                                + File.separator
                                                                + accountId;
                                                        //复制文件
                                                        if (LibUtils.copyFile(file.getAbsolutePath(), toFile)) {
                                                            //保存缓存记录
                                                            LibSpCache.getInstance(LibUserCenterSub.this.getInstance()).saveAvator(user.getAccount(), accountId);
                                                        }

                                                    }
                                                } else {
                                                    String msg = jObject.getString("message");
                                                    ts(msg);
                                                }
                                            } else {
                                                ts(message);
                                            }
                                        } else {
                                            ts(message);
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                // Any failure while writing the file or starting the upload is
                                // logged and reported as the avatar not being saved.
                                Log.e(TAG, "onActivityResult: ", e);
                                ts(getString(R.string.lib_avatar_not_saved));
                            }
                        }
                    });
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
