/*
 * A single shared object configures the TogetherAd library from a key map and shows splash and
 * interstitial ads. adInit must run first: it stores the main-screen action read by the splash
 * screen, registers CSJ ids and sets the provider weights. Both request methods check
 * ScyhAccountLib.isShowAd. When ads are off, the splash path reports onNoAd and the interstitial
 * path finishes the activity. The only mutable state besides the action string is the interstitial
 * helper from the latest request.
 */
package cn.rennolor.module_ad

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import cn.rennolor.module_ad.DefaultImp.DefaultInterListenerImp
import cn.rennolor.module_ad.DefaultImp.DefaultSplashListenerImp
import cn.rennolor.scyh_account.ScyhAccountLib
import cn.rennolor.scyh_account.utils.LibUtils

import com.bumptech.glide.Glide
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.custom.native_.imageloader.AdImageLoader
import com.ifmvo.togetherad.core.custom.splashSkip.SplashSkipViewSimple2
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.ifmvo.togetherad.core.helper.AdHelperSplash
import com.ifmvo.togetherad.core.listener.SplashListener
import com.ifmvo.togetherad.core.utils.ScreenUtil
import com.ifmvo.togetherad.core.utils.dp
import com.ifmvo.togetherad.csj.TogetherAdCsj
import com.ifmvo.togetherad.csj.provider.CsjProvider

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlin.LazyThreadSafetyMode

class AdUtil private constructor() {

    /**
     * ad config.
     */

    object AdKey {
        /**
         * These constants are the keys callers must use in the map passed to adInit; the ids
         * themselves are the map's values.
         */
        const val appName = "应用名称"

        const val csjAdAppId = "穿山甲广告ID"
        const val csjAD_SPLASH = "穿山甲开屏广告ID"
        const val csjAD_BANNER = "穿山甲Banner广告ID"
        const val csjAD_REWARD = "穿山甲激励广告ID"
        const val csjAD_INTER = "穿山甲插屏ID"
        const val csjAD_NATIVE = "穿山甲原生ID"

        const val gdtAdAppId = "广点通ID"
        const val gdtAD_SPLASH = "广点通开屏广告ID"
        const val gdtAD_BANNER = "广点通Banner广告ID"
        const val gdtAD_REWARD = "广点通激励广告ID"
        const val gdtAD_INTER = "广点通插屏ID"
        const val gdtAD_NATIVE = "穿山甲原生ID"
    }

    /**
     * Replaced on every interstitial request that passes the checks. It is read inside onAdLoaded
     * to show the ad.
     */
    private var adHelperInter: AdHelperInter? = null

    /**
     * Set only by adInit; the splash screen's goToMain reads it.
     */
    lateinit var mainActivityFullName: String

    /**
     * ScyhAccount ad init.
     *
     * @param context main application context.
     * @param appNameAndKey General map for Ads.
     * @param mainActivityFullName Intent action used to open the main activity.
     */
    fun adInit(context: Context, appNameAndKey: Map<String, String>, mainActivityFullName: String) {
        this.mainActivityFullName = mainActivityFullName

        val appName = appNameAndKey[AdKey.appName]
        val csjAppId = appNameAndKey[AdKey.csjAdAppId]
        // CSJ is set up only when both the app id and the app name are present. If either is
        // missing, the whole block is skipped, including the id map.
        if (csjAppId != null && appName != null) {
            TogetherAdCsj.init(context, AdProviderType.CSJ.type, csjAppId, appName)
            val splash = appNameAndKey[AdKey.csjAD_SPLASH]
            val banner = appNameAndKey[AdKey.csjAD_BANNER]
            val reward = appNameAndKey[AdKey.csjAD_REWARD]
            val inter = appNameAndKey[AdKey.csjAD_INTER]
            val native = appNameAndKey[AdKey.csjAD_NATIVE]
            // Only non-null ids are added. The keys "ad_splash" and "ad_inter" are the same
            // strings showSplashAd and requestAndShowInterAd pass to the helpers.
            val idMapCsj = mutableMapOf<String, String>()
            splash?.let { idMapCsj["ad_splash"] = splash }
            banner?.let { idMapCsj["ad_banner"] = banner }
            reward?.let { idMapCsj["ad_reward"] = reward }
            inter?.let { idMapCsj["ad_inter"] = inter }
            // One native id is registered under two keys, so both native layouts use it.
            native?.let {
                idMapCsj["ad_native_express2_simple"] = native
                idMapCsj["ad_native_express2_recyclerview"] = native
            }
            TogetherAdCsj.setIdMapCsj(idMapCsj)
        }
        // The GDT weight depends only on whether its app id key is present in the map.
        val isOpenGdt = appNameAndKey[AdKey.gdtAdAppId] != null
        val isOpenCsj = csjAppId != null
        // Each weight is 1 or 0 and BAIDU is always 0. For example, with both app ids present GDT
        // and CSJ each get 1; with only CSJ, GDT is 0.
        TogetherAd.setPublicProviderRatio(linkedMapOf(
            AdProviderType.GDT.type to if (isOpenGdt) 1 else 0,  //广点通的权重
            AdProviderType.BAIDU.type to 0, //百青藤的权重
            AdProviderType.CSJ.type to if (isOpenCsj) 1 else 0 //穿山甲的权重
        ))
        // Native ad images are loaded through Glide into the given view.
        TogetherAd.setCustomImageLoader(object : AdImageLoader {
            override fun loadImage(context: Context, imageView: ImageView, imgUrl: String) {
                Glide.with(context).load(imgUrl).into(imageView)
            }
        })
        TogetherAd.setPrintLogEnable(false)
        // Allows falling back to another provider when one fails, before onAdFailedAll is
        // reported.
        TogetherAd.setFailedSwitchEnable(true)
        // Caps ad fetching at 5000 ms.
        TogetherAd.setMaxFetchDelay(5000)
    }

    /**
     * Request Ad to show on the `container`.
     *
     * @param container  The container shows the Ad
     * @param adListener The callback
     * @param weakReference Weak Reference
     */
    fun requestSplashAd(
        weakReference: WeakReference<out AppCompatActivity>,
        container: ViewGroup,
        adListener: DefaultSplashListenerImp? = null
    ) {
        // When ads are off, the listener gets onNoAd directly. With a null listener, nothing
        // further happens.
        if (ScyhAccountLib.getInstance().isShowAd()) {
            showSplashAd(weakReference, container, adListener)
        } else {
            adListener?.onNoAd()
        }
    }

    private fun showSplashAd(
        weakReference: WeakReference<out AppCompatActivity>,
        con: ViewGroup,
        adListener: SplashListener?
    ) {
        // Asks for the full screen width and the height less 100 dp. For example, if 100 dp is 300
        // px on a 2340 px screen, the requested height is 2040.
        CsjProvider.Splash.setCustomSkipView(SplashSkipViewSimple2())
        weakReference.get()?.let {
            CsjProvider.Splash.setImageAcceptedSize(
                ScreenUtil.getDisplayMetricsWidth(it),
                ScreenUtil.getDisplayMetricsHeight(it) - 100f.dp.toInt()
            )

        }
        // Matches the 5000 ms global limit set in adInit.
        CsjProvider.Splash.setMaxFetchDelay(5000)

        // The reference is checked again here. If the activity is gone, nothing is shown and the
        // listener is never called.
        weakReference.get()?.let {
            AdHelperSplash.show(
                it, "ad_splash", con, adListener
            )
        }
    }

    /**
     * Request and Show inter ad.
     *
     * @param weakReference Weak reference to the activity instance.
     */
    fun requestAndShowInterAd(weakReference: WeakReference<out AppCompatActivity>): AdHelperInter? {
        // Captured strongly by the listener below for the rest of the ad's lifecycle.
        val act = weakReference.get()
        // When ads are off or the activity is gone, the activity (if present) is finished. The
        // helper returned is then whatever an earlier call left, possibly null.
        if (ScyhAccountLib.getInstance().isShowAd() && act != null) {
            // Fixed express view size of 600 by 900 for CSJ interstitials.
            CsjProvider.Inter.setExpressViewAcceptedSize(600f, 900f)
            adHelperInter = AdHelperInter(act, "ad_inter", object : DefaultInterListenerImp {
                override fun onAdExpose(providerType: String) {
                    Log.e("TAG", "onAdExpose: $providerType")
                    // Reports one exposure to the account library, using the provider string
                    // passed to this listener.
                    ScyhAccountLib.getInstance().advReport(providerType, LibUtils.AdverType.ADV_TYPE_VIDEO_FLASH, 1)
                    // After exposure the activity closes 3 s later on a Timer thread, whether or
                    // not the ad was closed; the Timer then ends its thread.
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            act.finish()
                            timer.cancel()
                        }
                    }, 3000)
                }

                // Failure, no ad and close each finish the activity right away.
                override fun onAdFailedAll(failedMsg: String?) {
                    act.finish()
                }

                override fun onNoAd() {
                    act.finish()
                }

                override fun onAdLoaded(providerType: String) {
                    // The show happens only here, after load completes; load itself is started
                    // below.
                    adHelperInter?.show()
                }

                override fun onAdClose(providerType: String) {
                    act.finish()
                }
            })
            adHelperInter?.load() //查看无广告，请检查广告ID和settings.grdle手机最低版本和targetSdkVersion
        } else {
            act?.finish()
        }
        // Returned so the caller can keep the helper created by this call.
        return adHelperInter
    }

    /**
     * Returns a constant string literal.
     */
    fun getVision(): String {
        return "1.1.27"
    }

    companion object {

        @JvmStatic
        @get:Synchronized
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdUtil()
        }
    }
}
