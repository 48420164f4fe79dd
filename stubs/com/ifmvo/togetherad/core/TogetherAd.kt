// Stand-in for the TogetherAd ad aggregator: picks a provider by the weights, no network, no real SDK.
package com.ifmvo.togetherad.core

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ifmvo.togetherad.core.custom.native_.imageloader.AdImageLoader
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.BaseListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.SplashListener
import kotlin.random.Random

/** What a provider does for the helpers: the id of a slot alias, and serving its placeholder ads. */
interface AdProvider {
    fun idOf(alias: String): String?
    fun showSplash(type: String, alias: String, container: ViewGroup, listener: SplashListener?)
    fun showBanner(type: String, alias: String, container: ViewGroup, listener: BannerListener?): View
    fun showInter(activity: Activity, type: String, alias: String, listener: InterListener?)
}

object TogetherAd {
    private val providers = mutableMapOf<String, AdProvider>()
    private var ratio: Map<String, Int> = emptyMap()
    private var printLog = false
    private var failedSwitch = false

    fun setPublicProviderRatio(ratio: LinkedHashMap<String, Int>) {
        this.ratio = LinkedHashMap(ratio)
    }

    fun setCustomImageLoader(imageLoader: AdImageLoader) {
    }

    fun setPrintLogEnable(enable: Boolean) {
        printLog = enable
    }

    fun setFailedSwitchEnable(enable: Boolean) {
        failedSwitch = enable
    }

    fun setMaxFetchDelay(millis: Long) {
    }

    internal fun addProvider(type: String, provider: AdProvider) {
        providers[type] = provider
    }

    /**
     * Draws a weighted provider; it serves when it is set up and has an id for [alias]. Otherwise
     * onAdFailed, and with the failed switch on the next weighted one is tried; none left: onAdFailedAll.
     */
    internal fun request(alias: String, listener: BaseListener?, serve: (String, AdProvider) -> Unit) {
        val left = ratio.filterValues { it > 0 }.toMutableMap()
        while (left.isNotEmpty()) {
            var r = Random.nextInt(left.values.sum())
            val type = left.keys.first { r -= left.getValue(it); r < 0 }
            left.remove(type)
            listener?.onAdStartRequest(type)
            val provider = providers[type]
            if (provider?.idOf(alias) != null) {
                if (printLog) Log.d("TogetherAd", "$type serves $alias")
                serve(type, provider)
                return
            }
            listener?.onAdFailed(type, if (provider == null) "$type is not set up" else "$type has no id for $alias")
            if (!failedSwitch) break
        }
        if (printLog) Log.d("TogetherAd", "no ad for $alias")
        listener?.onAdFailedAll("no ad for $alias")
    }
}
