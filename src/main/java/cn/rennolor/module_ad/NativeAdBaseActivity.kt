/*
 * Loads one native express feed ad into a container supplied by the subclass, and reports each
 * exposure and click to the account library. onCreate inflates the subclass layout and reads the
 * container and ad type. Only when the library's isShowAd is true does it set the design size on
 * the Csj provider and request ads. The first loaded ad is kept in mAdObject and drawn with the
 * simple template. onDestroy releases every express ad held by the helper.
 */
package cn.rennolor.module_ad

import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import cn.rennolor.module_ad.template.NativeExpress2TemplateSimple
import cn.rennolor.scyh_account.ScyhAccountLib
import cn.rennolor.scyh_account.utils.LibUtils

import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener
import com.ifmvo.togetherad.csj.provider.CsjProvider

/**
 * 描述 / Description：
 * 1.信息流广告基类
 */
abstract class NativeAdBaseActivity : AppCompatActivity() {
    private lateinit var adContainer: FrameLayout
    private var mAdObject: Any? = null
    private var type = -1
    private var widthDp = 0f
    private var heightDp = 0f
    // 广告的助手类
    private val adHelperNativeExpress2: AdHelperNativeExpress2 by lazy {
        // Built on first access, so onDestroy creates the helper even when no ad was ever
        // requested.
        AdHelperNativeExpress2(
            this,
            "ad_native_express2_simple",
            1
        )
    }

    abstract fun setLayoutId(): Int
    abstract fun setAdType(): Int
    /* 根据设计图传入宽高 */
    abstract fun setAdWidth(): Float
    abstract fun setAdHeight(): Float
    abstract fun setAdContainer(): FrameLayout  // 广告容器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setAdContainer is called, since the subclass's
        // container comes from this content.
        setContentView(setLayoutId())

        // 广告容器
        adContainer = setAdContainer()
        // 广告参数
        type = setAdType()

        if (ScyhAccountLib.getInstance().isShowAd) {
            // 根据设计图，传入的宽高
            widthDp = setAdWidth()
            heightDp = setAdHeight()
            // Csj 穿山甲模板的宽高
            CsjProvider.NativeExpress.setExpressViewAcceptedSize(widthDp, heightDp)
            requestAd()
        }
    }

    // 请求广告
    private fun requestAd() {
        adHelperNativeExpress2.getExpress2List(object : NativeExpress2Listener {
            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                // Only the first ad is shown and the rest are dropped; an empty list would throw
                // IndexOutOfBoundsException here.
                mAdObject = adList[0]
                showAd()
            }

            // Failures are ignored, so the container simply stays empty.
            override fun onAdFailed(providerType: String, failedMsg: String?) {}
            override fun onAdFailedAll(failedMsg: String?) {}
            override fun onAdStartRequest(providerType: String) {}
        })
    }

    // 显示广告
    private fun showAd() {
        AdHelperNativeExpress2.show(this, mAdObject, adContainer, NativeExpress2TemplateSimple(), object : NativeExpress2ViewListener {
            override fun onAdExposed(providerType: String) { // 广告展示
                // Reports an exposure with code 1 under the full-screen video ad category.
                ScyhAccountLib.getInstance().advReport(providerType, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 1)
            }

            override fun onAdClicked(providerType: String) { // 广告点击
                // Reports a click with code 2, in the same category as exposures.
                ScyhAccountLib.getInstance().advReport(providerType, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 2)
            }

            override fun onAdClose(providerType: String) {}
            override fun onAdRenderFailed(providerType: String) {}
            override fun onAdRenderSuccess(providerType: String) {}
        })
    }

    override fun onDestroy() {
        // Cleanup runs after super.onDestroy, and it runs whether or not an ad was shown.
        super.onDestroy()
        // 销毁广告，防止内存泄漏
        adHelperNativeExpress2.destroyAllExpress2Ad()
    }
}
