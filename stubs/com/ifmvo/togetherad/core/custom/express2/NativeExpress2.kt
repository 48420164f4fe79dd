// Stand-in for the TogetherAd ad aggregator's native express ads: the ad object and its per-provider view.
package com.ifmvo.togetherad.core.custom.express2

import android.view.ViewGroup
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener

/** One loaded native ad: which provider served it, for which slot alias. */
class NativeExpress2Ad(val providerType: String, val alias: String) {
    var destroyed = false
}

abstract class BaseNativeExpress2View {
    abstract fun showNativeExpress2Ad(adProviderType: String, adObject: Any, container: ViewGroup,
                                      listener: NativeExpress2ViewListener?)
}

abstract class BaseNativeExpress2Template {
    abstract fun getNativeExpress2View(adProviderType: String): BaseNativeExpress2View
}
