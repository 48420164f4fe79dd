// Stand-in for the TogetherAd ad aggregator's splash skip view: a "Skip n" word.
package com.ifmvo.togetherad.core.custom.splashSkip

import android.content.Context
import android.widget.TextView
import com.ifmvo.togetherad.core.AdPlaceholder

class SplashSkipViewSimple2 {
    internal fun onCreateSkipView(context: Context): TextView = AdPlaceholder.word(context, "Skip")

    internal fun handleTime(view: TextView, second: Int) {
        view.text = "Skip $second"
    }
}
