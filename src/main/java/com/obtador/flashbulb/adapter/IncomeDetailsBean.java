package com.obtador.flashbulb.adapter;

/**
 * One bar of the bar graph: ratio is the bar's count, packageName the app whose icon is shown.
 */
public class IncomeDetailsBean {
    private final double ratio;
    private final String packageName;
    private final String income;
    private final boolean highest;

    public IncomeDetailsBean(double ratio, String packageName, String income, boolean highest) {
        this.ratio = ratio;
        this.packageName = packageName;
        this.income = income;
        this.highest = highest;
    }

    public double getRatio() {
        return ratio;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIncome() {
        return income;
    }

    public boolean isHighest() {
        return highest;
    }
}
