/*
 * Shows one bar per IncomeDetailsBean in a RecyclerView. The constructor scans the list once for
 * the largest ratio, and each bind scales its item's ratio by that maximum. Each bind also shows
 * the app icon looked up by package name, the income text and a marker for the highest entry.
 * Because the maximum is taken once, the list should not change after construction.
 */
package com.obtador.flashbulb.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.R;

import java.util.List;

public class BarGraphAdapter extends RecyclerView.Adapter<BarGraphViewHold> {
    private static final String TAG = "BarGraphAdapter";
    private final List<IncomeDetailsBean> incomeDetails;
    /**
     * Largest ratio in the list, starting from 0.0; for ratios 2, 5 and 10 it is 10, so the bars
     * get 0.2, 0.5 and 1.0.
     */
    private double maxTimes;
    private final PackageManager packageManager;

    public BarGraphAdapter(List<IncomeDetailsBean> incomeDetails, PackageManager packageManager) {
        this.incomeDetails = incomeDetails;
        for (IncomeDetailsBean incomeDetail : incomeDetails) {
            maxTimes = Math.max(incomeDetail.getRatio(), maxTimes);
        }
        this.packageManager = packageManager;
    }

    @Override
    public BarGraphViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar, parent, false);
        return new BarGraphViewHold(view);
    }


    @Override
    public void onBindViewHolder(BarGraphViewHold holder, int position) {
        Context context = holder.itemView.getContext();

        if (incomeDetails == null || incomeDetails.size() == 0) {
            holder.barGraphItem.setRatio(0.0);
            holder.app_icon.setImageResource(R.drawable.ic_search);
            holder.tv_amount.setText("--");
            if (holder.iv_highest.getVisibility() == View.VISIBLE) {
                holder.iv_highest.setVisibility(View.INVISIBLE);
            }
            holder.tv_amount.setTextColor(Color.LTGRAY);
        } else {
            IncomeDetailsBean incomeDetailsBeans = incomeDetails.get(position);
            double ratio = incomeDetailsBeans.getRatio();
            holder.barGraphItem.setRatio(ratio / maxTimes);
            try {
                // Any lookup failure is logged and the icon shows the system's default app icon.
                holder.app_icon.setImageDrawable(packageManager.getApplicationIcon(incomeDetailsBeans.getPackageName()));
            } catch (Exception e) {
                Log.e(TAG, "onBindViewHolder: ", e);
                holder.app_icon.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            holder.tv_amount.setText(incomeDetailsBeans.getIncome());
            // A zero ratio draws its amount in light gray, and any other ratio draws it in the
            // accent color.
            holder.tv_amount.setTextColor(ratio != 0.0 ? context.getResources().getColor(R.color.colorAccent) : Color.LTGRAY);

            // Both visibilities are set explicitly because a recycled holder may still show the
            // marker from an earlier row.
            holder.iv_highest.setVisibility(incomeDetailsBeans.isHighest() ? View.VISIBLE : View.INVISIBLE);
        }
        // The scale animation is loaded and started on every bind, so rebinding a row animates its
        // bar again.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_item);
        holder.barGraphItem.startAnimation(loadAnimation);
    }

    @Override
    public int getItemCount() {
        return incomeDetails == null ? 0 : incomeDetails.size();
    }
}
