/*
 * Draws one vertical bar. The whole view is filled with a background colour. A bottom-to-top
 * two-colour linear gradient with rounded top corners then rises from the bottom edge to the
 * fraction of the height set by setRatio. onMeasure caches the size that onDraw uses, and setRatio
 * triggers a redraw.
 */
package com.obtador.flashbulb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obtador.flashbulb.R;

public class BarGraphItem extends View {

    private Paint paint;
    private GradientDrawable gradientDrawable;

    public BarGraphItem(Context context) {
        super(context);
        initPaint();
    }

    public BarGraphItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BarGraphItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Fraction of the view height that the bar fills; at 0 only the background is drawn.
     */
    private double ratio;

    public void setRatio(double ratio) {
        this.ratio = ratio;
        invalidate();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorBarBack));
        paint.setAntiAlias(true);
        int[] gradientColors = new int[2];
        gradientColors[0] = getResources().getColor(R.color.colorBarColor);
        gradientColors[1] = getResources().getColor(R.color.colorGradientGreen);
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners get a 15 px rounding.
        gradientDrawable.setCornerRadii(new float[]{15, 15, 15, 15, 0, 0, 0, 0});
    }

    private int measuredHeight;
    private int measuredWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);
        if (ratio != 0) {
            // Rounds to the nearest pixel: height 200 and ratio 0.437 give 87.4 + 0.5 = 87.9, cast
            // to 87.
            int barHeight = (int) (measuredHeight * ratio + 0.5);
            // Moving the origin down by the unused height lets the drawable keep bounds that start
            // at 0 yet sit on the bottom edge; 200 - 87 shifts it down 113 px.
            canvas.translate(0, (measuredHeight - barHeight));
            gradientDrawable.setBounds(0, 0, measuredWidth, barHeight);
            gradientDrawable.draw(canvas);
        }
    }
}
