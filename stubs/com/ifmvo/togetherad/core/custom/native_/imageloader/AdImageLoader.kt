// Stand-in for the TogetherAd ad aggregator's image loader hook.
package com.ifmvo.togetherad.core.custom.native_.imageloader

import android.content.Context
import android.widget.ImageView

interface AdImageLoader {
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String)
}
