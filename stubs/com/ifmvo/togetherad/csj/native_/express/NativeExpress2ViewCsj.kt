// Stand-in for the TogetherAd aggregator's CSJ native express view: renders the placeholder ad.
package com.ifmvo.togetherad.csj.native_.express

import android.view.ViewGroup
import com.ifmvo.togetherad.core.AdPlaceholder
import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2View
import com.ifmvo.togetherad.core.custom.express2.NativeExpress2Ad
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener
import com.ifmvo.togetherad.csj.provider.CsjProvider

/**
 * Renders the placeholder at once and then always reports render success; its size comes from
 * CsjProvider.NativeExpress.
 */
class NativeExpress2ViewCsj : BaseNativeExpress2View() {
    override fun showNativeExpress2Ad(adProviderType: String, adObject: Any, container: ViewGroup,
                                      listener: NativeExpress2ViewListener?) {
        val c = container.context
        AdPlaceholder.show(container, "AD\n$adProviderType ${(adObject as NativeExpress2Ad).alias}",
            AdPlaceholder.px(c, CsjProvider.NativeExpress.width, -1), AdPlaceholder.px(c, CsjProvider.NativeExpress.height, -2),
            { listener?.onAdClicked(adProviderType) }, { listener?.onAdClose(adProviderType) },
            { listener?.onAdExposed(adProviderType) })
        listener?.onAdRenderSuccess(adProviderType)
    }
}
