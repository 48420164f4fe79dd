// Stand-in for the TogetherAd ad aggregator's helpers: each asks TogetherAd for a provider and has it serve.
package com.ifmvo.togetherad.core.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ifmvo.togetherad.core.AdProvider
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2Template
import com.ifmvo.togetherad.core.custom.express2.NativeExpress2Ad
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener
import com.ifmvo.togetherad.core.listener.SplashListener
import java.lang.ref.WeakReference

/**
 * Each helper calls TogetherAd.request, and the chosen provider serves its placeholder at once,
 * inside that call. So load callbacks fire before show or load returns, unlike the real
 * aggregator, whose provider SDK fetches answer later. The native express helper makes adCount
 * local ad objects without asking the provider.
 */
object AdHelperSplash {
    fun show(activity: Activity, alias: String, container: ViewGroup, listener: SplashListener?) {
        TogetherAd.request(alias, listener) { type, provider -> provider.showSplash(type, alias, container, listener) }
    }
}

object AdHelperBanner {
    private var banner: WeakReference<View>? = null

    fun show(activity: Activity, alias: String, container: ViewGroup, listener: BannerListener?) {
        TogetherAd.request(alias, listener) { type, provider ->
            banner = WeakReference(provider.showBanner(type, alias, container, listener))
        }
    }

    /** Takes the last banner shown off the screen. */
    fun destroy() {
        banner?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        banner = null
    }
}

class AdHelperInter(private val activity: Activity, private val alias: String, private val listener: InterListener?) {
    private var loaded: Pair<String, AdProvider>? = null

    fun load() {
        TogetherAd.request(alias, listener) { type, provider ->
            loaded = type to provider
            listener?.onAdLoaded(type)
        }
    }

    /** Shows the loaded ad once, over the activity's content. */
    fun show() {
        val (type, provider) = loaded ?: return
        loaded = null
        provider.showInter(activity, type, alias, listener)
    }
}

class AdHelperNativeExpress2(private val activity: Activity, private val alias: String, private val adCount: Int) {
    private val ads = mutableListOf<NativeExpress2Ad>()

    fun getExpress2List(listener: NativeExpress2Listener?) {
        TogetherAd.request(alias, listener) { type, _ ->
            val list = List(adCount) { NativeExpress2Ad(type, alias) }
            ads.addAll(list)
            listener?.onAdLoaded(type, list)
        }
    }

    /** The ads this helper loaded are shown no more. */
    fun destroyAllExpress2Ad() {
        ads.forEach { it.destroyed = true }
        ads.clear()
    }

    companion object {
        fun show(activity: Activity?, adObject: Any?, container: ViewGroup?, template: BaseNativeExpress2Template,
                 listener: NativeExpress2ViewListener?) {
            val ad = adObject as? NativeExpress2Ad ?: return
            if (activity == null || container == null || ad.destroyed) return
            template.getNativeExpress2View(ad.providerType).showNativeExpress2Ad(ad.providerType, ad, container, listener)
        }
    }
}
