// Stand-in part of the TogetherAd ad aggregator: the placeholder ad every provider serves.
package com.ifmvo.togetherad.core

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A coloured box reading "AD" and who serves it (a tap is a click), with a close word at its top right.
 * It is exposed ([onShown]) once, at the first frame that draws it on screen: a box put into a hidden
 * container, or into a dialog that is going, is not exposed until it is shown.
 */
internal object AdPlaceholder {
    fun word(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setBackgroundColor(0x99000000.toInt())
        setPadding(16, 8, 16, 8)
    }

    fun show(container: ViewGroup, label: String, width: Int, height: Int, onClick: () -> Unit, onClose: () -> Unit,
             onShown: () -> Unit, close: TextView = word(container.context, "Close")): View {
        val box = FrameLayout(container.context)
        box.setBackgroundColor(0xFFA5D6A7.toInt())
        box.addView(TextView(container.context).apply {
            text = label
            gravity = Gravity.CENTER
            textSize = 20f
            setTextColor(Color.BLACK)
        }, FrameLayout.LayoutParams(-1, -1))
        box.addView(close, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        box.setOnClickListener { onClick() }
        close.setOnClickListener {
            (box.parent as? ViewGroup)?.let { it.removeView(box); onClose() }
        }
        box.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
            override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnPreDrawListener(this)
            override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnPreDrawListener(this)
            override fun onPreDraw(): Boolean {
                if (box.isShown) {
                    box.removeOnAttachStateChangeListener(this)
                    box.viewTreeObserver.removeOnPreDrawListener(this)
                    onShown()
                }
                return true
            }
        })
        container.removeAllViews()
        container.addView(box, ViewGroup.LayoutParams(width, height))
        return box
    }

    /** dp to px; 0 (no size given) takes [orElse]. */
    fun px(context: Context, dp: Float, orElse: Int) =
        if (dp > 0) (dp * context.resources.displayMetrics.density).toInt() else orElse
}
