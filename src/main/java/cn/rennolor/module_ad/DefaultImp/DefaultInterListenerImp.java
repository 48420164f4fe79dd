/*
 * Supplies defaults for InterListener callbacks: exposure and click are reported to ScyhAccountLib
 * under ADV_TYPE_VIDEO_FLASH with codes 1 and 2, while load and close do nothing.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.listener.InterListener;

public interface DefaultInterListenerImp extends DefaultBaseListenerImp, InterListener {

    @Override
    default void onAdLoaded(String adId) {

    }

    @Override
    default void onAdExpose(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_FLASH, 1);
    }

    @Override
    default void onAdClicked(String adId) {
        ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_FLASH, 2);
    }

    @Override
    default void onAdClose(String adId) {

    }
}
