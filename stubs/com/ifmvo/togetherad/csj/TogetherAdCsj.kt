// Stand-in for the TogetherAd aggregator's CSJ provider set-up: no SDK, it registers the placeholder provider.
package com.ifmvo.togetherad.csj

import android.content.Context
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.csj.provider.CsjProvider

object TogetherAdCsj {
    internal var idMap: Map<String, String> = emptyMap()

    fun init(context: Context, adProviderType: String, csjAdAppId: String, appName: String) {
        TogetherAd.addProvider(adProviderType, CsjProvider())
    }

    /** Slot alias to slot id; only aliases listed here are served. */
    fun setIdMapCsj(idMapCsj: Map<String, String>) {
        idMap = LinkedHashMap(idMapCsj)
    }
}
