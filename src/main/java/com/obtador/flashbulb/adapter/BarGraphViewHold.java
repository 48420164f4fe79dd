/*
 * Holds the views of one item_bar row, found once when the row is inflated, so BarGraphAdapter can
 * reuse a recycled row by setting its values without looking the views up again.
 */
package com.obtador.flashbulb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.view.BarGraphItem;

public class BarGraphViewHold extends RecyclerView.ViewHolder{

    public BarGraphItem barGraphItem;
    public TextView tv_amount;
    public ImageView app_icon;
    /**
     * Typed as a plain View because the adapter only toggles its visibility.
     */
    public View iv_highest;

    public BarGraphViewHold(View view){
        super(view);
        barGraphItem = view.findViewById(R.id.bgi_bar_graph);
        app_icon = view.findViewById(R.id.app_icon);
        tv_amount = view.findViewById(R.id.tv_amount_bar_graph);
        iv_highest = view.findViewById(R.id.iv_highest_bar_graph);
    }
}
