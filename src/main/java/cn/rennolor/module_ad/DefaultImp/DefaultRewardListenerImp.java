/*
 * Gives RewardListener callbacks no-op defaults, except that onAdShow reports code 1 and a click
 * reports code 2 under ADV_TYPE_VIDEO_AWARAD; onAdExpose stays empty, so showing is reported only
 * through onAdShow.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.listener.RewardListener;

public interface DefaultRewardListenerImp extends DefaultBaseListenerImp, RewardListener {
    @Override
    default void onAdVideoComplete(String adId) {
    }

    @Override
    default void onAdShow(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_AWARAD, 1);
    }

    @Override
    default void onAdVideoCached(String adId) {
    }

    @Override
    default void onAdRewardVerify(String adId) {
    }

    /**
     * Left abstract, so every implementer must handle the close, alongside onNoAd from the base
     * interface.
     */
    @Override
    void onAdClose(String adId);

    @Override
    default void onAdClicked(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_AWARAD, 2);
    }

    @Override
    default void onAdLoaded(String adId) {
    }

    @Override
    default void onAdExpose(String adId) {
    }
}
