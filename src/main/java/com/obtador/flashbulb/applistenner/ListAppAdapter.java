/*
 * Binds Apps rows through ListAppViewHold and stores the selection callback each row passes on. A
 * row tap calls notifyItemChanged with the "SelectedApp" payload. The three-argument bind then
 * only updates that row's check mark instead of rebinding its name and icon. setAppsList swaps the
 * whole list and refreshes every row.
 */
package com.obtador.flashbulb.applistenner;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.db.Apps;

import java.util.List;

public class ListAppAdapter extends RecyclerView.Adapter<ListAppViewHold> {
    private final PackageManager packageManager;

    public ListAppAdapter(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public ListAppViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_app, parent, false);
        return new ListAppViewHold(view);
    }

    @Override
    public void onBindViewHolder(ListAppViewHold holder, int position) {
        // A null list gives a count of zero, so this guard only matters if the list is cleared
        // between counting and binding.
        if (appsList != null) {
            holder.bind(packageManager, appsList.get(position), this, position, onSelectCallback);
        }
    }

    @Override
    public int getItemCount() {
        return appsList != null ? appsList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ListAppViewHold holder, int position, List<Object> payloads) {
        // No payload means a full rebind, as after setAppsList or when a recycled row is reused.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            for (Object payload : payloads) {
                // Only a payload whose text is "SelectedApp" is acted on; any other payload leaves
                // the row unchanged.
                if ("SelectedApp".equals(String.valueOf(payload))){
                    if (appsList!=null){
                        if (appsList.get(position).isSelectedApp()){
                            holder.appChecked.setVisibility(View.VISIBLE);
                        }else {
                            holder.appChecked.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    private List<Apps> appsList;
    /**
     * Stores the caller's list reference, which getAppsList returns as is, so row taps that flip
     * selection flags change this same list.
     */
    public void setAppsList(List<Apps> appsList) {
        this.appsList = appsList;
        notifyDataSetChanged();
    }

    private OnSelectCallback onSelectCallback;
    /**
     * Each bind captures the callback at that moment, so rows bound before this call keep the
     * earlier one until they are rebound.
     */
    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
    }

    public List<Apps> getAppsList() {
        return appsList;
    }


    /*
        回调返回
    */
    public interface OnSelectCallback{
        void onSelect(Apps apps);
    }
}
