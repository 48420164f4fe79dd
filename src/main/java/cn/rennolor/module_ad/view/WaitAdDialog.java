/*
 * Waiting dialog that shows a title, a message and a banner ad, but has no buttons. Title and
 * message default to string resources and are pushed onto the views by refreshView, which runs in
 * onCreate and again after each show. Whether the back key can cancel it is fixed at construction.
 * When ads are enabled, a banner is requested on create and on each dismiss.
 */
package cn.rennolor.module_ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.module_ad.R;
import cn.rennolor.scyh_account.ScyhAccountLib;

import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

public class WaitAdDialog extends Dialog {

    protected Activity activity;
    private TextView titleTv;
    private TextView messageTv;
    private String title;
    private String message;
    /**
     * Final and set once from the constructor; it only feeds setCancelable in onCreate.
     */
    private final boolean cancelable;
    private FrameLayout adContainer;

    /**
     * intercept is unboxed into cancelable, so passing null throws NullPointerException; false
     * makes the back key unable to cancel the dialog.
     */
    public WaitAdDialog(Activity context, Boolean intercept ) {
        super(context, R.style.CustomDialog);
        activity = context;
        title = context.getString(R.string.ad_Tips);
        message = context.getString( R.string.ad_wait_msg );
        cancelable = intercept;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wait_dialog_layout);
        // Outside touches never close it, so unless cancelable is true, only dismiss or onDestroy
        // ends it.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        // Views must be found before refreshView and loadAd use them.
        initView();
        refreshView();
        loadAd();
    }


    private void loadAd() {
        // adContainer is null before the first show creates the views, so an early dismiss
        // requests nothing.
        if (adContainer == null) {
            return;
        }
        if( ScyhAccountLib.getInstance().isShowAd() ){
            adContainer.setVisibility( View.VISIBLE );
            CsjProvider.Banner.INSTANCE.setExpressViewAcceptedSize( 300, 150);
            AdHelperBanner.INSTANCE.show( activity, "ad_banner", adContainer, new DefaultBannerListenerImp() {
                @Override
                public void onNoAd() {

                }

                @Override
                public void onAdLoaded(String platform ) {
                    adContainer.setVisibility( View.VISIBLE );
                }

                @Override
                public void onAdFailedAll( String platform ) {

                }

                @Override
                public void onAdClose( String platform ) {

                }
            } );
        }else{
            // With ads disabled, the container is removed from layout; unlike AdDialog, no divider
            // is toggled here.
            adContainer.setVisibility( View.GONE );
        }
    }


    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message keeps the text already on the view.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because the first show runs onCreate, which creates the views that
        // refreshView writes to.
        refreshView();
    }

    protected void initView() {
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        adContainer = findViewById( R.id.adContainer );
    }

    /**
     * The owning activity should call this on destroy to clear ad views and dismiss the dialog
     * without loading the next banner.
     */
    public void onDestroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        super.dismiss();
    }

    public String getMessage() {
        return message;
    }

    public WaitAdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public WaitAdDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void dismiss(){
        // Dismissing loads the next banner into the container, ready for the next show; onDestroy
        // skips this.
        loadAd();
        super.dismiss();
    }

}
