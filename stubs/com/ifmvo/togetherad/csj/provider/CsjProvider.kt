// Stand-in for the TogetherAd aggregator's CSJ provider: serves plain placeholder ads, no network.
package com.ifmvo.togetherad.csj.provider

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ifmvo.togetherad.core.AdPlaceholder
import com.ifmvo.togetherad.core.AdProvider
import com.ifmvo.togetherad.core.custom.splashSkip.SplashSkipViewSimple2
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.csj.TogetherAdCsj

/**
 * Serves every ad as a local placeholder on the calling thread, unlike the CSJ SDK, which loads
 * ads over the network. onAdLoaded fires before the splash or banner box is added. The splash
 * counts down 5 s on the main looper, then taps its own skip word. The Inter size setter and the
 * Splash fetch delay setter do nothing.
 */
class CsjProvider : AdProvider {

    /** Accepted size of an express ad in dp; 0 leaves the container's size. */
    open class ExpressSize {
        internal var width = 0f
        internal var height = 0f

        fun setExpressViewAcceptedSize(width: Float, height: Float) {
            this.width = width
            this.height = height
        }
    }

    object Banner : ExpressSize()
    object NativeExpress : ExpressSize()

    /** The interstitial covers the whole content; it takes no size. */
    object Inter {
        fun setExpressViewAcceptedSize(width: Float, height: Float) {
        }
    }

    object Splash {
        internal var skipView: SplashSkipViewSimple2? = null
        internal var width = -1
        internal var height = -1

        fun setCustomSkipView(skipView: SplashSkipViewSimple2?) {
            this.skipView = skipView
        }

        /** Size of the splash ad in px. */
        fun setImageAcceptedSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        fun setMaxFetchDelay(millis: Long) {
        }
    }

    override fun idOf(alias: String) = TogetherAdCsj.idMap[alias]

    /** The splash ad counts down 5 s (or its skip word is tapped), then is dismissed. */
    override fun showSplash(type: String, alias: String, container: ViewGroup, listener: SplashListener?) {
        listener?.onAdLoaded(type)
        val skipView = Splash.skipView ?: SplashSkipViewSimple2()
        val skip = skipView.onCreateSkipView(container.context)
        val box = AdPlaceholder.show(container, "AD\n$type $alias", Splash.width, Splash.height,
            { listener?.onAdClicked(type) }, { listener?.onAdDismissed(type) }, { listener?.onAdExposure(type) }, skip)
        val handler = Handler(Looper.getMainLooper())
        var left = 5
        handler.post(object : Runnable {
            override fun run() {
                if (box.parent == null) return
                if (left == 0) {
                    skip.performClick()
                    return
                }
                skipView.handleTime(skip, left--)
                handler.postDelayed(this, 1000)
            }
        })
    }

    override fun showBanner(type: String, alias: String, container: ViewGroup, listener: BannerListener?): View {
        listener?.onAdLoaded(type)
        val c = container.context
        val box = AdPlaceholder.show(container, "AD\n$type $alias", AdPlaceholder.px(c, Banner.width, -1),
            AdPlaceholder.px(c, Banner.height, -2), { listener?.onAdClicked(type) }, { listener?.onAdClose(type) },
            { listener?.onAdExpose(type) })
        return box
    }

    /** The interstitial covers the activity's content until its close word is tapped. */
    override fun showInter(activity: Activity, type: String, alias: String, listener: InterListener?) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val overlay = FrameLayout(activity)
        content.addView(overlay, -1, -1)
        AdPlaceholder.show(overlay, "AD\n$type $alias", -1, -1, { listener?.onAdClicked(type) }, {
            content.removeView(overlay)
            listener?.onAdClose(type)
        }, { listener?.onAdExpose(type) })
    }
}
