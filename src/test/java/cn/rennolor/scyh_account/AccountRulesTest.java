/*
 * Robolectric tests of account-library rules: checking the login form's fields, vipCheck with and
 * without a network, and the permission callback. ready() waits until the library has loaded its
 * SMS configuration and then clears LibSpCache, so each test starts with no saved login, VIP or
 * use counts. valid() runs vipCheck and waits for either the success callback or a new popup
 * window. It returns false when the popup comes first.
 */
package cn.rennolor.scyh_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.permission.PermissionActivity;
import cn.rennolor.scyh_account.permission.RequestPermissions;
import cn.rennolor.scyh_account.ui.LibLogin;
import cn.rennolor.scyh_account.utils.LibSpCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    ScyhAccountLib lib;

    @BeforeClass
    public static void up() throws Exception {
        // Sets the server used by the AccountTest helpers type(), click() and account().
        AccountTest.server = TestServer.get();
    }

    @Before
    public void ready() {
        TestServer.await(() -> ScyhAccountLib.getInstance().getSmsConfig() != null);
        lib = ScyhAccountLib.getInstance();
        LibSpCache.getInstance(app).clear();
    }

    @Test // LibLogin: empty, short and wrongly formed input is marked on its field; good input goes to the server
    public void loginFieldChecks() {
        LibLogin login = Robolectric.buildActivity(LibLogin.class).setup().get();
        // Each row holds a phone number, a password and the error ids expected on the two fields,
        // where 0 means no error. "1380000" and "23800000000" are both rejected as wrongly formed,
        // and "12345" is one digit too short.
        Object[][] cases = {
                {"", "", R.string.lib_account_cannot_empty, R.string.lib_password_can_not_empty},
                {"1380000", "12345", R.string.lib_the_format_is_wrong, R.string.lib_password_cannot_less_than_6_digits},
                {"23800000000", "123456", R.string.lib_the_format_is_wrong, 0},
                {"13800000099", "123456", 0, 0}};
        for (Object[] c : cases) {
            AccountTest.type(login, R.id.email, (String) c[0]);
            AccountTest.type(login, R.id.password, (String) c[1]);
            AccountTest.click(login, R.id.email_sign_in_button);
            assertEquals(error(c[2]), error(login, R.id.email));
            assertEquals(error(c[3]), error(login, R.id.password));
        }
        // Only the last, valid case reaches the server, which answers "This account does not
        // exist". The single toast shows that the earlier cases sent nothing.
        TestServer.await(() -> "This account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test // vipCheck: online the server's answer decides; a failed check or no network falls back to the saved VIP (by day, by product's uses) or to no VIP support
    public void vipRules() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        AccountModel unknown = new AccountModel();
        unknown.setId("0");
        // The loop runs the same checks twice, first with the real network and then with none.
        // With the unknown id "0", the library falls back to the saved VIP in both runs.
        for (NetworkInfo state : new NetworkInfo[]{network, null}) {
            lib.saveLoginAccount(unknown);
            shadowOf(cm).setActiveNetworkInfo(state);
            // A VIP running to 2099 passes both with no product and for product 3, which has one
            // use left.
            lib.saveVip(vip("2099-01-01 00:00:00"));
            assertTrue(valid(host, -1));
            assertTrue(valid(host, 3));
            // Saving one local use for product 3 uses up its single remaining use, so the check
            // fails until the count is reset.
            LibSpCache.getInstance(app).saveLocalUse(3);
            assertFalse(valid(host, 3));
            LibSpCache.getInstance(app).resetLocalUse(3);
            // A VIP that ended in 2000 fails.
            lib.saveVip(vip("2000-01-01 00:00:00"));
            assertFalse(valid(host, -1));
            // With VIP support set to 0 on the stored app model, every check passes, even for
            // product 5, which is absent from the VIP's products. Support is set back to 1 for the
            // next round.
            lib.getApp().setVip_support_(0);
            assertTrue(valid(host, -1));
            assertTrue(valid(host, 5));
            lib.getApp().setVip_support_(1);
        }
        shadowOf(cm).setActiveNetworkInfo(network);
        // Online with a real account, the server's answer overrides the saved future VIP, and both
        // checks fail.
        AccountTest.account("13800000020");
        lib.saveVip(vip("2099-01-01 00:00:00"));
        assertFalse(valid(host, -1));
        assertFalse(valid(host, 3));
    }

    @Test // RequestPermissions: denied, granted, other codes ignored, code 120 with no results checks again
    public void permissionCallback() {
        Asking asking = Robolectric.buildActivity(Asking.class).setup().get();
        StringBuilder heard = new StringBuilder();
        RequestPermissions.OnPermissionCallback callback = new RequestPermissions.OnPermissionCallback() {
            public void denied() { heard.append('D'); }
            public void allGranted() { heard.append('G'); }
        };
        RequestPermissions permissions = RequestPermissions.getInstance();
        // The first init requests CAMERA. The two replies to its request code add D and then G.
        permissions.permissionsInit(asking, callback);
        int code = shadowOf(asking).getLastRequestedPermission().requestCode;
        String[] camera = {Manifest.permission.CAMERA};
        asking.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        asking.onRequestPermissionsResult(code, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // A reply under a different request code is ignored.
        asking.onRequestPermissionsResult(code + 1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // Code 120 with no results checks the permission again: D while CAMERA is not granted,
        // then G once it is.
        permissions.applyResultDispose(120, null, asking);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        permissions.applyResultDispose(120, null, asking);
        // Initializing again after the grant calls allGranted directly, which gives the final G of
        // "DGDGG".
        permissions.permissionsInit(asking, callback);
        assertEquals("DGDGG", heard.toString());
    }

    public static class Asking extends PermissionActivity {
        @Override
        protected String[] setPermissions() {
            return new String[]{Manifest.permission.CAMERA};
        }
    }

    /**
     * A product below 0 uses the vipCheck overload with no product. The one-element array lets the
     * lambda record success, and the popup seen before the call tells a new popup apart from an
     * old one.
     */
    boolean valid(Activity host, int product) {
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        boolean[] ok = {false};
        if (product < 0) lib.vipCheck(() -> ok[0] = true, host);
        else lib.vipCheck(() -> ok[0] = true, host, product);
        TestServer.await(() -> ok[0] || shadowOf(app).getLatestPopupWindow() != before);
        return ok[0];
    }

    /**
     * The result is a VIP model marked vip 1 with the given end time, where product 3 has one use
     * left.
     */
    static VipResponseModel vip(String limit) {
        return JSON.parseObject("{\"vip\":1,\"caculate\":true,\"limit\":\"" + limit + "\",\"products\":{\"3\":{\"left\":1}}}", VipResponseModel.class);
    }

    /**
     * Id 0 stands for "no error" and maps to null. Any other value is a string resource id.
     */
    String error(Object id) {
        return (Integer) id == 0 ? null : app.getString((Integer) id);
    }

    /**
     * Returns the error text shown on the field, or null if it has none.
     */
    static String error(Activity page, int id) {
        CharSequence error = ((TextView) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
