/*
 * Supplies defaults for SplashListener callbacks: exposure reports code 1 and a click code 2 to
 * ScyhAccountLib under ADV_TYPE_APPSTART, while load and dismissal do nothing.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.listener.SplashListener;

public interface DefaultSplashListenerImp extends DefaultBaseListenerImp, SplashListener {

    @Override
    default void onAdLoaded(String adId) {

    }

    @Override
    default void onAdExposure(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_APPSTART, 1);
    }

    @Override
    default void onAdDismissed(String adId) {
    }

    @Override
    default void onAdClicked(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_APPSTART, 2);
    }
}
