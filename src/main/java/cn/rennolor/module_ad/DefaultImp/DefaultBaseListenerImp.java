/*
 * Makes request-start and failure callbacks no-ops for the ad listener defaults, leaving onNoAd
 * abstract for implementers.
 */
package cn.rennolor.module_ad.DefaultImp;

import com.ifmvo.togetherad.core.listener.BaseListener;

public interface DefaultBaseListenerImp extends BaseListener {
    @Override
    default void onAdStartRequest(String adId) {
    }

    @Override
    default void onAdFailed(String adId, String message) {
    }

    void onNoAd();
}
