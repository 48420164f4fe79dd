package com.obtador.flashbulb.view;

/**
 * One slice of the pie chart: a colour resource id, its label and its share as a percentage.
 */
public class PieChartBean {
    private final int color;
    private final String valuer;
    private final float angle;

    public PieChartBean(int color, String valuer, float angle) {
        this.color = color;
        this.valuer = valuer;
        this.angle = angle;
    }

    public int getColor() {
        return color;
    }

    public String getValuer() {
        return valuer;
    }

    public float getAngle() {
        return angle;
    }
}
