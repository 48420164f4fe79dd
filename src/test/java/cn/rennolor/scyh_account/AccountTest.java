package cn.rennolor.scyh_account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.obtador.flashbulb.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

import accountserver.AccountServer;
import billing.BillingStandIn;
import cn.rennolor.scyh_account.cropper.CropImageActivity;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.ui.*;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.UploadUtil;

/**
 * Native graphics mode gives real bitmaps, which placeholder's pixel comparison, the crop size
 * checks and the PNG files need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * Static and set once per class, because the tests read the server's config, feedback list and
     * recorded codes.
     */
    static AccountServer server;
    final Application app = RuntimeEnvironment.getApplication();
    ScyhAccountLib lib;

    @BeforeClass
    public static void up() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void ready() {
        // Blocks until the library singleton reports an SMS configuration, so no test starts
        // before that answer has arrived.
        TestServer.await(() -> ScyhAccountLib.getInstance().getSmsConfig() != null);
        lib = ScyhAccountLib.getInstance();
        // Clears the library's preference cache, so no saved account, token, password or avatar
        // entry from an earlier test carries over.
        LibSpCache.getInstance(app).clear();
        // The avatar folder has to exist: the avatar test waits for files to appear in it, and
        // placeholder expects the default image even once it exists.
        new File(app.getFilesDir(), "avator").mkdirs();
    }

    @Test // From the user centre (leaving login: a toast) a new phone registers with the server's code, logs in (wrong password: server's message), auto login, offline too; with no saved password or no app configuration the login page
    public void registerAndLogIn() {
        String phone = "13800000016";
        LibUserCenterMain centre = Robolectric.buildActivity(LibUserCenterMain.class).setup().get();
        // While logged out, the nickname button carries the sign-in label.
        assertEquals(app.getString(R.string.libstr_action_sign_in), text(centre, R.id.user_btn_nick_name));
        click(centre, R.id.user_btn_nick_name);
        LibLogin login = next(LibLogin.class);
        // Handing the centre a cancelled result for the login intent simulates leaving the login
        // page without logging in. The LibLogin instance stays in use afterwards.
        shadowOf(centre).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.lib_login_failed), ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_user_regist);
        LibRegister register = next(LibRegister.class);
        // The agreement box must be ticked first; without it, the code-login test gets a toast and
        // no request is made.
        check(register, R.id.scb_setting_remind_alarm);
        code(register, phone);
        type(register, R.id.password, "secret1");
        click(register, R.id.email_sign_in_button);
        TestServer.await(register::isFinishing);
        // The register page's result goes back to login, which then shows the new phone in its
        // email field.
        back(login, register);
        assertEquals(phone, text(login, R.id.email));
        type(login, R.id.password, "secret2");
        click(login, R.id.email_sign_in_button);
        // A failed login shows the server's own message as the toast.
        TestServer.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "secret1");
        // Auto login is ticked here because the later lib.login call depends on what this login
        // saves.
        check(login, R.id.xcb_auto_login);
        click(login, R.id.email_sign_in_button);
        TestServer.await(login::isFinishing);
        assertEquals(phone, lib.getLoingAccount().getPhone());
        assertFalse(LibSpCache.getInstance(app).getToken().isEmpty());
        back(centre, login);
        assertEquals(lib.getLoingAccount().getNickname(), text(centre, R.id.user_btn_nick_name));
        // The account is cleared from memory and from the cache while the token and password stay.
        // lib.login must then log in silently, with no activity started.
        lib.setLoingAccount(null);
        LibSpCache.getInstance(app).putLoginAccount(null);
        lib.login(centre);
        TestServer.await(lib::isLogin);
        assertNull(shadowOf(app).getNextStartedActivity());
        boolean[] offline = {false};
        // No active network simulates being offline. The assertion right after the call needs
        // onSuccess to have been called synchronously.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new LibAutoLogin().login(centre, new LibAutoLogin.AutoLoginCallback() {
            public void onSuccess() { offline[0] = true; }
            public void onFailure(String err) { }
        }, 0);
        assertTrue(offline[0]);
        // With the token and the saved password gone, lib.login has to open the login page.
        LibSpCache.getInstance(app).removeToken();
        LibSpCache.getInstance(app).setUserPass("");
        lib.login(centre);
        next(LibLogin.class);
        // With the app configuration cleared as well, lib.login opens the login page again.
        lib.saveApp(null);
        lib.login(centre);
        next(LibLogin.class);
    }

    @Test // Code login creates the account (password: last six digits), the password is reset with a code
    public void codeLoginAndReset() {
        String phone = "13800000017";
        LibLogin login = Robolectric.buildActivity(LibLogin.class).setup().get();
        click(login, R.id.tv_login_verifycode);
        LibVerifyCodeLogin quick = next(LibVerifyCodeLogin.class);
        code(quick, phone);
        click(quick, R.id.email_sign_in_button);
        // With the agreement box unticked, the only effect is the agreement toast; the page stays
        // open.
        assertEquals(app.getString(R.string.lib_please_read_and_check_agreement_first), ShadowToast.getTextOfLatestToast());
        check(quick, R.id.scb_setting_remind_alarm);
        click(quick, R.id.email_sign_in_button);
        TestServer.await(quick::isFinishing);
        // Code login creates the account, and its password is the last six digits of the phone.
        // For 13800000017 that is 000017.
        assertEquals(app.getString(R.string.lib_password_is_the_last_6_digits), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, lib.getLoingAccount().getPhone());
        back(login, quick);
        // Once the quick-login result arrives, LibLogin finishes too.
        assertTrue(login.isFinishing());
        login = Robolectric.buildActivity(LibLogin.class).setup().get();
        type(login, R.id.email, "");
        click(login, R.id.tv_forget_pwd);
        LibResetPassword reset = next(LibResetPassword.class);
        code(reset, phone);
        type(reset, R.id.password, "newpass");
        click(reset, R.id.email_sign_in_button);
        TestServer.await(reset::isFinishing);
        back(login, reset);
        assertEquals(phone, text(login, R.id.email));
        // The new password is checked at the server by a direct NetTrafficImpl login, outside the
        // UI.
        assertEquals(phone, serverAccount(phone, "newpass").getPhone_());
    }

    @Test // The user centre's rows: nickname, rate, customer service, share, feedback, about, manual, policy, terms
    public void userCentre() {
        // Creates and logs in the account through the network helpers, with no screens involved.
        AccountModel user = account("13800000015");
        // The app object in the server config supplies the expected texts for the support, share
        // and agreement rows.
        JSONObject config = server.config.getJSONObject("app");
        LibUserCenterMain centre = Robolectric.buildActivity(LibUserCenterMain.class).setup().get();
        assertEquals(user.getNickname(), text(centre, R.id.user_btn_nick_name));
        // A new account has no avatar, so the header shows the placeholder.
        placeholder(centre);
        click(centre, R.id.ly_usercenter_love);
        assertEquals(app.getString(R.string.str_lib_no_app_m), ShadowToast.getTextOfLatestToast());
        click(centre, R.id.user_rl_kefu);
        LibKefu kefu = next(LibKefu.class);
        // contains, not equals, because the views show these values inside longer text.
        assertTrue(text(kefu, R.id.tv_kefu_code).contains(config.getString("kefu_code_")));
        assertTrue(text(kefu, R.id.tv_kefu_tel).contains(config.getString("telephone_")));
        click(centre, R.id.user_rl_share);
        // Share opens a popup. Its share button starts a chooser, and the actual send intent sits
        // in the chooser's EXTRA_INTENT.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // json_share_ is a JSON string nested inside the config, and its text_ member is the
        // shared text.
        assertEquals(JSON.parseObject(config.getString("json_share_")).getString("text_"), send.getStringExtra(Intent.EXTRA_TEXT));
        click(centre, R.id.user_rl_feedback);
        Editor_FloatActivity editor = next(Editor_FloatActivity.class);
        type(editor, R.id.et_write, "Brighter please");
        click(editor, R.id.tv_send);
        // Feedback is confirmed by the newest entry the server stored. Checking that the list is
        // non-empty avoids an index of -1.
        TestServer.await(() -> !server.feedbacks.isEmpty() && "Brighter please".equals(server.feedbacks.get(server.feedbacks.size() - 1).getString("content")));
        click(centre, R.id.rl_usercenter_about);
        LibAbout about = next(LibAbout.class);
        assertEquals("v:1.0.2", text(about, R.id.tv_about_version));
        click(centre, R.id.rl_usercenter_operation);
        // The operation manual and the plicy and clause texts come straight from the server
        // config.
        assertEquals(server.config.getJSONObject("operation").getString("operationManual"), text(next(LibOperation.class), R.id.tv_text));
        click(centre, R.id.rl_usercenter_policy);
        assertEquals(config.getString("plicy"), text(next(LibAgreements.class), R.id.tv_text));
        click(centre, R.id.rl_usercenter_clause);
        assertEquals(config.getString("clause"), text(next(LibAgreements.class), R.id.tv_text));
    }

    @Test // Settings change gender, e-mail, phone, nickname and signature; unpaid VIP; log out; delete account
    public void settings() {
        // The password is the last six digits that code login assigns: "13800000018".substring(5)
        // gives "000018".
        String phone = "13800000018", phone2 = "13900000018", password = phone.substring(5);
        account(phone);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        lib.userCenter(host);
        // The request code of the centre launched for a result, kept for onUserCenterCallback in
        // leave.
        int request = shadowOf(host).peekNextStartedActivityForResult().requestCode;
        LibUserCenterMain centre = next(LibUserCenterMain.class);
        click(centre, R.id.lib_usercenter_iv_set_sub);
        LibUserCenterSub sub = next(LibUserCenterSub.class);
        assertEquals(phone, text(sub, R.id.user_tv_phone));
        placeholder(sub);
        click(sub, R.id.user_sb_gender);
        TestServer.await(() -> app.getString(R.string.lib_male).equals(text(sub, R.id.user_tv_gender)));
        // The switch shows male in the UI, and the server stores sex_ as 1.
        assertEquals(1, serverAccount(phone, password).getSex_());
        click(sub, R.id.rl_usercenter_email);
        Editor_FloatActivity editor = next(Editor_FloatActivity.class);
        type(editor, R.id.et_write, "me@mail.test");
        click(editor, R.id.tv_send);
        TestServer.await(() -> "me@mail.test".equals(text(sub, R.id.user_tv_email)));
        assertEquals("me@mail.test", serverAccount(phone, password).getEmail_());
        click(sub, R.id.rl_usercenter_phone);
        LibResetPhone resetPhone = next(LibResetPhone.class);
        // An avatar entry is cached under the old phone. After the number change it must be found
        // under the new phone.
        LibSpCache.getInstance(app).saveAvator(phone, "avatar18");
        code(resetPhone, phone2);
        click(resetPhone, R.id.email_sign_in_button);
        TestServer.await(resetPhone::isFinishing);
        assertEquals(phone2, lib.getLoingAccount().getPhone());
        assertEquals("avatar18", LibSpCache.getInstance(app).getAvator(phone2));
        // The account, now keyed by the new phone, keeps its e-mail and the same password.
        assertEquals("me@mail.test", serverAccount(phone2, password).getEmail_());
        click(sub, R.id.rl_usercenter_modify);
        LibAccountModify modify = next(LibAccountModify.class);
        type(modify, R.id.et_nickname, "Flasher");
        type(modify, R.id.et_sign, "Lights on");
        click(modify, R.id.btn_save);
        TestServer.await(modify::isFinishing);
        back(sub, modify);
        assertEquals("Flasher", text(sub, R.id.user_tv_nick_name));
        assertEquals("Lights on", serverAccount(phone2, password).getSign_());
        // The VIP card text is recorded before paying and compared after it.
        String card = text(sub, R.id.tv_usercenter_vip_sub);
        click(sub, R.id.rl_open_vip);
        LibPay pay = next(LibPay.class);
        click(pay, R.id.btn_pay_vip);
        // Unpaid billing shows a toast and leaves the pay page open.
        assertEquals(app.getString(R.string.lib_pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        BillingStandIn.paid = true;
        try {
            click(pay, R.id.btn_pay_vip);
        } finally {
            BillingStandIn.paid = false;
        }
        // A paid purchase ends the pay page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        back(sub, pay);
        assertEquals(card, text(sub, R.id.tv_usercenter_vip_sub));
        leave(centre, sub, R.id.btn_logout, request);
        assertFalse(lib.isLogin());
        // Logs in by code with the first number again, so the centre can be reopened and the
        // account deleted.
        account(phone);
        click(centre, R.id.lib_usercenter_iv_set_sub);
        leave(centre, next(LibUserCenterSub.class), R.id.btn_delete_account, request);
        // After deletion, a password login yields the server's failure message, which call returns
        // as a String.
        assertEquals("This account does not exist", login(phone, password));
    }

    @Test // A VIP without products opens settings; a new avatar is picked, cropped square, uploaded, served by the server and shown (its file closed after loading); a later login saves it
    public void avatar() throws Exception {
        String phone = "13800000118";
        AccountModel user = account(phone);
        // The VIP model is parsed from inline JSON with an empty products object.
        lib.saveVip(JSON.parseObject("{vip:1,caculate:true,products:{},limit:'2099-01-01 00:00:00',name:'VIP'}", VipResponseModel.class));
        LibUserCenterSub sub = Robolectric.buildActivity(LibUserCenterSub.class).setup().get();
        assertEquals("VIP", text(sub, R.id.tv_usercenter_vip));
        // The header drawable is kept so the test can check later that it was replaced.
        Drawable shown = ((ImageView) sub.findViewById(R.id.login_rounded_view)).getDrawable();
        click(sub, R.id.login_rounded_view);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is a file URI to a 300 by 200 PNG.
        shadowOf(sub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(300, 200))));
        CropImageActivity crop = next(CropImageActivity.class);
        Bitmap cropped = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap();
        // The crop is a square on the shorter side: 300 by 200 gives 200 by 200.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        click(crop, R.id.crop_ok);
        back(sub, crop);
        // The saved avatar is named by the user id with no extension, and the cache maps the phone
        // to that id.
        File saved = new File(app.getFilesDir(), "avator/" + user.getId());
        TestServer.await(saved::exists);
        assertEquals(user.getId(), LibSpCache.getInstance(app).getAvator(phone));
        // The server serves the upload at the portrait path plus the id plus .png, and it must
        // match the local file byte for byte.
        byte[] served = get(ScyhAccountLib.getPortraitPathStart() + user.getId() + ".png");
        assertArrayEquals(Files.readAllBytes(saved.toPath()), served);
        assertNotSame(shown, ((ImageView) sub.findViewById(R.id.login_rounded_view)).getDrawable());
        // Counts this process's open file descriptors through /proc/self/fd, which exists on
        // Linux. Twenty loads may add fewer than ten, so a load that kept its file open would fail
        // the check.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) LibUtils.getLoacalBitmap(saved.getPath());
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        // With the local file deleted, a password login must download it again with the same
        // bytes.
        saved.delete();
        LibLogin login = Robolectric.buildActivity(LibLogin.class).setup().get();
        type(login, R.id.email, phone);
        type(login, R.id.password, phone.substring(5));
        click(login, R.id.email_sign_in_button);
        TestServer.await(saved::exists);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test // vipCheck's popup for the unpaid account leads to the user centre; vipRefresh; agreement; post; upLoadFile
    public void libraryCalls() throws Exception {
        AccountModel user = account("13800000019");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // vipCheck's runnable throws, which proves it never runs for this unpaid account. Only the
        // popup may appear.
        lib.vipCheck(() -> { throw new AssertionError(); }, host);
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pay_vip));
        next(LibUserCenterMain.class);
        // The popup from the first call is kept, so the overload taking 1 can be shown to open a
        // new popup, compared by identity.
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        lib.vipCheck(() -> { throw new AssertionError(); }, host, 1);
        TestServer.await(() -> shadowOf(app).getLatestPopupWindow() != first);
        // vipRefresh with 1 must raise getLocalUse(1) by exactly one.
        int used = LibSpCache.getInstance(app).getLocalUse(1);
        lib.vipRefresh(host, 1);
        TestServer.await(() -> LibSpCache.getInstance(app).getLocalUse(1) == used + 1);
        for (int answer : new int[]{R.id.btn_accept, R.id.btn_refuse}) {
            lib.agree(host);
            // The host started LibAccept for a result; its request code is needed to route the
            // answer.
            int request = shadowOf(host).peekNextStartedActivityForResult().requestCode;
            LibAccept accept = next(LibAccept.class);
            click(accept, answer);
            // A Boolean holder starting at null, so a callback that never ran fails both equality
            // checks.
            Boolean[] heard = {null};
            lib.onAcceptCallback(b -> heard[0] = b, request, shadowOf(accept).getResultCode(), shadowOf(accept).getResultIntent());
            assertEquals(answer == R.id.btn_accept, heard[0]);
            // checkAgree follows the latest answer: true after accept, false after refuse.
            assertEquals(answer == R.id.btn_accept, lib.checkAgree(host));
        }
        // call needs a callback that throws no checked exception, so post's checked exception is
        // wrapped in an AssertionError.
        Object body = call(cb -> {
            try {
                lib.post("feedback", LibUtils.ServiceHost.URL_SERVER_RELEASE, new JSONObject().fluentPut("content", "Posted"), cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("true", body);
        assertEquals("Posted", server.feedbacks.get(server.feedbacks.size() - 1).getString("content"));
        File file = picture(40, 40);
        String[] done = {null};
        lib.upLoadFile(new UploadUtil.OnUploadProcessListener() {
            public void initUpload(int fileSize) { }
            public void onUploadProcess(int uploadSize) { }
            public void onUploadDone(int responseCode, String message) { done[0] = responseCode + message; }
        }, file.getAbsolutePath());
        TestServer.await(() -> done[0] != null);
        // onUploadDone joins the response code and the message. substring(1) drops the code, which
        // the assertion takes to be one digit, leaving the JSON message, whose code must be 0.
        assertEquals(0, JSON.parseObject(done[0].substring(1)).getIntValue("code"));
        // The uploaded file is then served as this user's portrait.
        assertArrayEquals(Files.readAllBytes(file.toPath()), get(ScyhAccountLib.getPortraitPathStart() + user.getId() + ".png"));
    }

    /**
     * Logs out or deletes the account through the more page, passes each result back to the
     * centre, and leaves the centre. It then hands the centre's result, with the request code from
     * lib.userCenter, to onUserCenterCallback and checks which callback fired.
     */
    void leave(LibUserCenterMain centre, LibUserCenterSub sub, int button, int request) {
        click(sub, R.id.ly_usercenter_iv_set_more);
        LibUserCenterMore more = next(LibUserCenterMore.class);
        click(more, button);
        TestServer.await(more::isFinishing);
        back(sub, more);
        // The settings page finishes as soon as the more page's result reaches it.
        assertTrue(sub.isFinishing());
        back(centre, sub);
        assertEquals(app.getString(R.string.libstr_action_sign_in), text(centre, R.id.user_btn_nick_name));
        // Logout leaves the centre with the back key and deletion with the home menu item, so both
        // exits pass through onUserCenterCallback.
        if (button == R.id.btn_logout) centre.onBackPressed();
        else shadowOf(centre).clickMenuItem(android.R.id.home);
        String[] heard = {""};
        lib.onUserCenterCallback(new ScyhAccountLib.IUserCenterCallback() {
            public void onLogout() { heard[0] = "logout"; }
            public void onUnregister() { heard[0] = "unregister"; }
        }, request, shadowOf(centre).getResultCode(), null);
        assertEquals(button == R.id.btn_logout ? "logout" : "unregister", heard[0]);
    }

    /** The header shows the placeholder, also for an account without an avatar once the avatar folder exists. */
    void placeholder(Activity page) {
        // RoundedDrawable holds the source bitmap, and sameAs compares it pixel by pixel with the
        // decoded placeholder resource.
        Bitmap shown = ((RoundedDrawable) ((ImageView) page.findViewById(R.id.login_rounded_view)).getDrawable()).getSourceBitmap();
        assertTrue(BitmapFactory.decodeResource(app.getResources(), R.drawable.libic_user_unlogin).sameAs(shown));
    }

    /**
     * Sends a code, confirms the code the server recorded, and logs in by code with the library's
     * app id. Code login creates the account if the phone is new. The result is stored in the
     * singleton as the logged-in account with its VIP data.
     */
    static AccountModel account(String phone) {
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        NetTrafficImpl net = new NetTrafficImpl();
        call(cb -> net.sendVerifyCode(cb, phone));
        call(cb -> net.checkVerifyCode(cb, phone, server.lastCode(phone)));
        Pojo_AccountResponse answer = (Pojo_AccountResponse) call(cb -> net.loginVerifyCode(cb, phone, lib.getAppId()));
        lib.saveLoginAccount(new AccountModel(answer));
        lib.saveVip(answer.getVip());
        return lib.getLoingAccount();
    }

    /**
     * Returns the server's response on success, or the failure message String.
     */
    static Object login(String phone, String password) {
        return call(cb -> new NetTrafficImpl().login(cb, phone, password, "flash"));
    }

    /**
     * Throws ClassCastException if the login fails, because call then returns the message String.
     */
    static Pojo_AccountResponse serverAccount(String phone, String password) {
        return (Pojo_AccountResponse) login(phone, password);
    }

    /**
     * Turns the callback API into a blocking call. Both outcomes fill the same slot, so a failure
     * also ends the wait. A null success object waits until await times out.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object call(Consumer<NetTrafficImpl.ITrafficCallback> request) {
        Object[] answer = {null};
        request.accept(new NetTrafficImpl.ITrafficCallback() {
            public void onSuccess(Object obj) { answer[0] = obj; }
            public void onFailure(String msg) { answer[0] = msg; }
        });
        TestServer.await(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * The page must have email and code fields and a get_verifycode button. The code is typed only
     * after the server has recorded one for this phone.
     */
    void code(Activity page, String phone) {
        type(page, R.id.email, phone);
        click(page, R.id.get_verifycode);
        TestServer.await(() -> server.lastCode(phone) != null);
        type(page, R.id.code, server.lastCode(phone));
    }

    /**
     * Writes a one-colour PNG to the cache folder. The name depends only on the width, so a second
     * picture of the same width overwrites the first.
     */
    File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(app.getCacheDir(), "picked" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Each call consumes one started intent. The activity is built from that intent, so its extras
     * reach the activity.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The child's own intent serves as the matching request, so this only reaches a parent that
     * started the child for a result.
     */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void click(Activity page, int id) {
        click(page.findViewById(id));
    }

    /**
     * Moves the main looper clock on by a second before the click, then runs the tasks the click
     * posted, so their effects are visible to the next check.
     */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void check(Activity page, int id) {
        ((CompoundButton) page.findViewById(id)).setChecked(true);
    }

    static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
