/*
 * Base activity that inflates a subclass layout, takes the subclass's FrameLayout as a banner slot
 * and, when ScyhAccountLib.getInstance().isShowAd() is true, shows the "ad_banner" banner in it
 * through AdHelperBanner; otherwise it hides the slot. Subclasses supply the layout id and the
 * container, and the container's views are cleared on destroy.
 */
package cn.rennolor.module_ad;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.scyh_account.ScyhAccountLib;

import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

/**
 * 银幕广告抽象类
 */
public abstract class AdBannerActivity extends AppCompatActivity {

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setAdFrameLayout runs, so the subclass can look up the
        // container inside it.
        setContentView(setLayoutResID());

        adContainer = setAdFrameLayout();

        loadAd();

    }

    /**
     * Does nothing when the subclass returns a null container; exposure and click reporting come
     * from the DefaultBannerListenerImp defaults.
     */
    private void loadAd() {
        if(adContainer != null) {
            //是否开启广告
            if (ScyhAccountLib.getInstance().isShowAd()) {
                adContainer.setVisibility(View.VISIBLE);
                CsjProvider.Banner.INSTANCE.setExpressViewAcceptedSize(300, 150);
                AdHelperBanner.INSTANCE.show(this, "ad_banner", adContainer, new DefaultBannerListenerImp() {

                    @Override
                    public void onAdLoaded(String adId) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClose(String adId) {

                    }

                    @Override
                    public void onAdFailedAll(String adId) {

                    }

                    @Override
                    public void onNoAd() {

                    }
                });
            } else {
                // With ads switched off the slot is GONE, so it takes no layout space.
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adContainer != null)
            adContainer.removeAllViews();
    }

    protected abstract int setLayoutResID();

    //设置广告容器
    protected abstract FrameLayout setAdFrameLayout();
}
