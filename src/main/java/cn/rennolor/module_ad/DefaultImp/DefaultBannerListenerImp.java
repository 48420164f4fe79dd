package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.listener.BannerListener;

/**
 * Banner listener whose exposure and click reports both use type code 2; subclasses only need to
 * supply onNoAd and any callbacks left abstract.
 */
public interface DefaultBannerListenerImp extends DefaultBaseListenerImp, BannerListener {
    @Override
    default void onAdLoaded(String adId) {

    }

    @Override
    default void onAdExpose(String adId) {
        // The banner position for every banner report; the third argument is 1 here for exposure.
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_BANNER, 1);
    }

    @Override
    default void onAdClicked(String adId) {
        // The same type code as exposure, with 2 for a click.
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_BANNER, 2);
    }

}
