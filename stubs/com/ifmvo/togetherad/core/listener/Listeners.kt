// Stand-in for the TogetherAd ad aggregator's listeners; the type argument is the provider type.
package com.ifmvo.togetherad.core.listener

/**
 * Only callback interfaces are declared here; each callback gets the provider type that
 * TogetherAd.request drew, and failure messages name the slot alias.
 */
interface BaseListener {
    fun onAdStartRequest(providerType: String)
    fun onAdFailed(providerType: String, failedMsg: String?)
    fun onAdFailedAll(failedMsg: String?)
}

interface SplashListener : BaseListener {
    fun onAdLoaded(providerType: String)
    fun onAdExposure(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdDismissed(providerType: String)
}

interface BannerListener : BaseListener {
    fun onAdLoaded(providerType: String)
    fun onAdExpose(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdClose(providerType: String)
}

interface InterListener : BaseListener {
    fun onAdLoaded(providerType: String)
    fun onAdExpose(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdClose(providerType: String)
}

interface RewardListener : BaseListener {
    fun onAdLoaded(providerType: String)
    fun onAdShow(providerType: String)
    fun onAdExpose(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdVideoCached(providerType: String)
    fun onAdVideoComplete(providerType: String)
    fun onAdRewardVerify(providerType: String)
    fun onAdClose(providerType: String)
}

interface NativeExpress2Listener : BaseListener {
    fun onAdLoaded(providerType: String, adList: List<Any>)
}

interface NativeExpress2ViewListener {
    fun onAdRenderSuccess(providerType: String)
    fun onAdRenderFailed(providerType: String)
    fun onAdExposed(providerType: String)
    fun onAdClicked(providerType: String)
    fun onAdClose(providerType: String)
}
