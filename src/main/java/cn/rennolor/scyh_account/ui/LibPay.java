/*
 * Shows the app's VIP title and subtitle, each only when the configuration holds a non-empty
 * value. The pay button makes a pay call whose boolean result decides the outcome. A true result
 * finishes with RESULT_OK; a false one shows lib_pay_unpaid and keeps the page open, so the user
 * can try again.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import billing.BillingStandIn;
import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;

/**
 * 开通VIP：经支付服务付款，付款成功才返回 RESULT_OK
 */
public class LibPay extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_pay);
        setToolbar(getString(R.string.lib_open_vip));
        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
        if (app != null) {
            // Null or empty values are skipped, so the layout's default text stays.
            if (!TextUtils.isEmpty(app.getVip_title_())) ((TextView) findViewById(R.id.tv_usercenter_vip)).setText(app.getVip_title_());
            if (!TextUtils.isEmpty(app.getVip_sub_())) ((TextView) findViewById(R.id.tv_usercenter_vip_sub)).setText(app.getVip_sub_());
        }
        findViewById(R.id.btn_pay_vip).setOnClickListener(v -> {
            if (BillingStandIn.pay()) {
                setResult(RESULT_OK);
                finish();
            } else {
                ts(getString(R.string.lib_pay_unpaid));
            }
        });
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
