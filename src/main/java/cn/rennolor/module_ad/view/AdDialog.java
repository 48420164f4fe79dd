/*
 * Confirmation dialog with a title, a message, one or two buttons and a banner ad area. Setters
 * only store values; refreshView copies them onto the views, which exist only after onCreate runs
 * on the first show, so show calls it again after super.show. Button clicks go to
 * OnClickBottomListener. When ads are enabled, a banner is requested on create and on each
 * dismiss, while onDestroy clears the container without requesting another.
 */
package cn.rennolor.module_ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.module_ad.R;
import cn.rennolor.scyh_account.ScyhAccountLib;

import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

/**
 * 带 Banner 广告的提示对话框
 */
public class AdDialog extends Dialog {

    protected Activity activity;
    private TextView negtiveBn;
    private TextView positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private String title;
    private String message;
    private String positive;
    private String negative;
    /**
     * When true, refreshView hides the negative button and the divider between the buttons.
     */
    private boolean isSingle = false;
    /**
     * May be null; the click handlers then do nothing for that button.
     */
    public OnClickBottomListener onClickBottomListener;
    private View columnLineView;
    private FrameLayout adContainer;
    private View ad_division;
    protected ImageView close;
    protected FrameLayout content;

    public AdDialog(Activity context) {
        super(context, R.style.CustomDialog);
        activity = context;
        // Default title; callers replace it through setTitle(String).
        title = context.getString(R.string.ad_Tips);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_dialog_layout);
        // Outside touches do not dismiss, so the dialog closes only through the buttons, the close
        // icon, cancel or onDestroy.
        setCanceledOnTouchOutside(false);
        // initView must run first, because refreshView, initEvent and loadAd all dereference the
        // views it finds.
        initView();
        refreshView();
        initEvent();
        loadAd();
    }

    private void loadAd() {
        // Null until initView runs, for example when dismiss is called on a dialog never shown, so
        // no banner is requested then.
        if (adContainer == null) {
            return;
        }
        if( ScyhAccountLib.getInstance().isShowAd() ){
            adContainer.setVisibility( View.VISIBLE );
            ad_division.setVisibility( View.VISIBLE );
            // The banner's accepted size of 300 by 150 is set on the shared provider right before
            // each request.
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
            // With ads disabled, both the container and its divider are removed from layout.
            adContainer.setVisibility( View.GONE );
            ad_division.setVisibility( View.GONE );
        }
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> {
            if (null != onClickBottomListener) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(view -> {
            if (null != onClickBottomListener) {
                onClickBottomListener.onNegativeClick();
            }
        });
        // The close icon dismisses without notifying the listener, so an exit flag held by the
        // host stays as it was.
        close.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message leaves the text view with whatever it already shows.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        // Empty button labels fall back to the ad_ok and ad_cancel strings.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText(R.string.ad_ok);
        }
        if (!TextUtils.isEmpty(negative)) {
            negtiveBn.setText(negative);
        } else {
            negtiveBn.setText(R.string.ad_cancel);
        }
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because the first show is what triggers onCreate and creates the
        // views; it also applies setter changes made since the previous show.
        refreshView();
    }

    protected void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        columnLineView = findViewById(R.id.column_line);
        adContainer = findViewById( R.id.adContainer );
        ad_division = findViewById( R.id.ad_division );
        close = findViewById( R.id.close );
        content = findViewById( R.id.content );
    }

    /**
     * Returns this, like the other setters, so calls can be chained before show.
     */
    public AdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Called from the host activity's onDestroy; it clears the ad views before dismissing, and
     * requests no new banner.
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

    public AdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AdDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public AdDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegative() {
        return negative;
    }

    public AdDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public AdDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    @Override
    public void dismiss(){
        // Requests a new banner on every dismiss but the one inside onDestroy, so the next show
        // already has an ad loaded.
        loadAd();
        super.dismiss();
    }

    /**
     * Implemented by the host; IExit's implementation drives the exit flag from these two
     * callbacks.
     */
    public interface OnClickBottomListener {
        //点击确定按钮事件
        void onPositiveClick();

        //点击取消按钮事件
        void onNegativeClick();
    }

}
