package com.obtador.flashbulb.adapter;

/**
 * One bar of the bar graph: ratio is the bar's count, date the package name whose icon is shown.
 */
public class IncomeDetailsBean {
    private final double ratio;
    private final String date;
    private final String income;
    private final boolean highest;

    public IncomeDetailsBean(double ratio, String date, String income, boolean highest) {
        this.ratio = ratio;
        this.date = date;
        this.income = income;
        this.highest = highest;
    }

    public double getRatio() {
        return ratio;
    }

    public String getDate() {
        return date;
    }

    public String getIncome() {
        return income;
    }

    public boolean isHighest() {
        return highest;
    }
}
