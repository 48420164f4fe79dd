/*
 * Draws an animated pie chart with one labelled slice per PieChartBean. setDate stores the list
 * and attaches a one-second PieChartAnimation. Each animation step rebuilds the mSweep array of
 * slice angles, growing from zero toward each bean's share, and calls invalidate. onDraw then
 * walks the list from 12 o'clock and draws each filled slice, its white outline and a leader line
 * with the bean's value text. onMeasure must have run first, because it sets the radius and the
 * square rectF that the arcs are drawn in.
 */
package com.obtador.flashbulb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

public class PieChart extends View {

    /**
     * Stroke width in pixels of the white outline drawn around every slice.
     */
    private static final float OUTER_LINE_WIDTH = 3;
    //外圈线笔
    private Paint outerLinePaint;
    // 扇形的笔
    private Paint piePaint;
    // 画刻度线笔
    private Paint linePaint;
    // 写字的笔
    private Paint textPaint;
    //扫过的角度
    private Float[] mSweep;
    //动画
    private PieChartAnimation mAnimation;
    // 绘制内容的集合
    private List<PieChartBean> list;
    // 扇形的半径
    private float radius;
    private Context context;
    // 扇形所在的矩形
    private RectF rectF;
    //起始的角度为负90度，是时钟表刻度0的地方
    private static final float START_DEGREE = -90f;

    //背景扇形的颜色
    private static final int PAINT_COLOR = 0xed3535;

    /**
     * @param context 上下文
     */
    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 重写测量  设置画布中央
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //这里取小值，因为屏幕为长方形，所以画出来的圆直径是屏幕最短边的4/6

        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 3f;
        // The shift halves the integer size and drops the remainder, so a 301 px wide view centres
        // at x = 150. For a 300 x 600 view the radius is 100 and rectF spans 50..250 horizontally
        // and 200..400 vertically.
        float centreX = getMeasuredWidth() >> 1;
        float centreY = getMeasuredHeight() >> 1;
        //设置矩形位置
        rectF.left = centreX - radius;
        rectF.top = centreY - radius;
        rectF.right = centreX + radius;
        rectF.bottom = centreY + radius;
    }

    /**
     * 初始化环境  画笔等
     */
    private void init() {
        //背景扇形笔
        Paint backPaint = new Paint();
        backPaint.setColor(PAINT_COLOR);
        //抗锯齿
        backPaint.setAntiAlias(true);
        //设置透明度
        backPaint.setAlpha(110);
        //设置充满
        backPaint.setStyle(Paint.Style.FILL);

        //扇形笔
        piePaint = new Paint();
        piePaint.setStyle(Paint.Style.FILL);
        piePaint.setAntiAlias(true);
        //透明度
        piePaint.setAlpha(255);

        //外圈轮廓线笔
        outerLinePaint = new Paint();
        outerLinePaint.setAntiAlias(true);
        outerLinePaint.setAlpha(255);
        //空心
        outerLinePaint.setStyle(Paint.Style.STROKE);
        outerLinePaint.setStrokeWidth(OUTER_LINE_WIDTH);
        outerLinePaint.setColor(Color.WHITE);

        //扇形所在矩形
        rectF = new RectF();
        //线笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        //字体笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(35);
        textPaint.setTextSize(30);

        mAnimation = new PieChartAnimation();
        // applyTransformation of this animation is the only place that fills mSweep with real
        // angles.
        mAnimation.setDuration(1000);

    }

    /**
     * 给外部提供数据 方便动画执行
     */
    public void setDate(List<PieChartBean> list) {
        // The list is kept by reference; no angles are computed here, only later by the animation.
        this.list = list;
        // Allocated only when no array exists yet; the animation replaces it on every step with
        // one sized to the current list.
        if (mSweep == null) {
            mSweep = new Float[list.size()];
        }
        if (mAnimation != null) {
            // Attaching the animation is what leads to mSweep being filled and the chart redrawn.
            this.setAnimation(mAnimation);
        }
    }

    /**
     * 重写onDraw
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPie(canvas);
    }

    /**
     * 画扇形并标注
     *
     * @param canvas 画布
     */
    private void initPie(Canvas canvas) {
        //初始角度
        float angle = START_DEGREE;
        if (list != null) {
            int size = list.size();
            if (size > 0) {
                if (mSweep == null) {
                    mSweep = new Float[list.size()];
                }
                // Each slice starts where the previous one ended, going clockwise from -90
                // degrees; shares 25 and 75 cover -90..0 and 0..270. The fill is drawn before the
                // outline so the outline stays on top.
                for (int i = 0; i < size; i++) {
                    // getColor holds a colour resource id, which is resolved to an actual colour
                    // for each slice.
                    piePaint.setColor(getResources().getColor(list.get(i).getColor()));
                    //画扇形
                    canvas.drawArc(rectF, angle, mSweep[i], true, piePaint);

                    //画外圈线条
                    canvas.drawArc(rectF, angle, mSweep[i], true, outerLinePaint);

                    //画标线和数值
                    initLineAndText(canvas, angle, mSweep[i],
                            list.get(i).getColor(), list.get(i).getValuer());
                    //每次画完后移动下一次开始的位置
                    angle += mSweep[i];
                }
            }
        }
    }

    /**
     * 画引导线和数据
     *
     * @param canvas  画布
     * @param start   画弧开始的角度
     * @param sweep   扫过的角度
     * @param color   设置颜色
     * @param content 绘制内容
     */
    private void initLineAndText(Canvas canvas, float start, float sweep, int color, String content) {
        //求出中心点
        float cx = getMeasuredWidth() >> 1;
        float cy = getMeasuredHeight() >> 1;
        //设置笔的颜色
        linePaint.setColor(getResources().getColor(color));
        textPaint.setColor(getResources().getColor(color));
        //求出中线的弧度
        double angle = (2 * start + sweep) / 2 * Math.PI / 180;
        //中线的cos
        float cosA = (float) Math.cos(angle);
        //中线的sin
        float sinA = (float) Math.sin(angle);
        //求出斜线的起点（圆内）
        float obliqueLineSX = cx + (radius - dip2px(10)) * cosA;
        // The start point lies 10 dp inside the rim on the slice mid-line, whose angle is start +
        // sweep / 2 converted to radians. Start -90 and sweep 90 give -45 degrees, with cos 0.707
        // and sin -0.707, pointing up and to the right because screen y grows downward.
        float obliqueLineSY = cy + (radius - dip2px(10)) * sinA;

        //求出斜线的终点（圆外）
        float obliqueLineEX = cx + cosA * (radius + dip2px(10));
        // The end point lies 10 dp outside the rim, so the leader crosses the outline; the
        // horizontal line and the label attach here.
        float obliqueLineEY = cy + sinA * (radius + dip2px(10));

        //画斜线
        canvas.drawLine(obliqueLineSX, obliqueLineSY,
                obliqueLineEX, obliqueLineEY, linePaint);
        //引入对象求出文字的宽和高  保证实在一行
        Rect rect = new Rect();
        textPaint.getTextBounds(content, 0,
                content.length(), rect);
        // Half the text height is added to the baseline so the label sits roughly centred on the
        // horizontal line.
        int textHeight = rect.height();
        // The width matters only on the left. When cosA is not positive, the label's right edge is
        // placed 30 dp left of the leader end; otherwise its left edge is 30 dp right of it.
        // Either way this leaves 5 dp past the 25 dp horizontal line.
        int textWidth = rect.width();

        //画水平线和数值
        if (cosA > 0) {
            //画水平线
            canvas.drawLine(obliqueLineEX, obliqueLineEY,
                    obliqueLineEX + dip2px(25), obliqueLineEY, linePaint);
            //画数值
            canvas.drawText(content, 0, content.length(),
                    obliqueLineEX + dip2px(30), obliqueLineEY + (textHeight >> 1), textPaint);
        } else {
            //画水平线
            canvas.drawLine(obliqueLineEX, obliqueLineEY,
                    obliqueLineEX - dip2px(25), obliqueLineEY, linePaint);
            //画数值
            canvas.drawText(content, 0, content.length(),
                    obliqueLineEX - textWidth - dip2px(30),
                    obliqueLineEY + (textHeight >> 1), textPaint);
        }
    }

    /**
     * Used as a timer: each step recomputes mSweep from the bean shares and requests a redraw.
     */
    private class PieChartAnimation extends Animation {

        /**
         * 初始化数据
         */

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (list == null) {
                return;
            } else {
                // A fresh array on every step keeps its length equal to the current list, even
                // after setDate passes a list of another size.
                mSweep = new Float[list.size()];
            }
            //正在时间流逝的中的数据填充
            if (interpolatedTime < 1.0f) {
                for (int i = 0; i < list.size(); i++) {
                    // getAngle is treated as a percentage: a share of 25 at interpolatedTime 0.5
                    // sweeps 0.5 * 25 / 100 * 360 = 45 degrees.
                    mSweep[i] = interpolatedTime * list.get(i).getAngle() / 100.0f * 360;
                }
            } else {
                //给加载完后对象赋予值
                for (int i = 0; i < list.size(); i++) {
                    // The last step uses the exact shares, so a share of 25 ends at exactly 90
                    // degrees.
                    mSweep[i] = list.get(i).getAngle() / 100.0f * 360;
                }
            }
            //重新绘制
            invalidate();
        }
    }

    /**
     * 单位转换
     *
     * @param dpValuer dp单位的值转换为px
     * @return int型 px
     */
    private int dip2px(float dpValuer) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValuer * scale + 0.5f);
    }
}
