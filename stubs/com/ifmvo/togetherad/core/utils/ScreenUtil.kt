// Stand-in for the TogetherAd ad aggregator's screen size helper.
package com.ifmvo.togetherad.core.utils

import android.content.Context

object ScreenUtil {
    fun getDisplayMetricsWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDisplayMetricsHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
