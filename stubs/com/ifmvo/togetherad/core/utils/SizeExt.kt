// Stand-in for the TogetherAd ad aggregator's size conversions.
package com.ifmvo.togetherad.core.utils

import android.content.res.Resources

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
