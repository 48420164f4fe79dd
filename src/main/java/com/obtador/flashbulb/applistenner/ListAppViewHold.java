/*
 * Binds one app row: its name, its icon looked up by package name, and its check mark from
 * isSelectedApp. A tap toggles the flag on the Apps object, reports it through the callback and
 * asks the adapter for a "SelectedApp" partial update of this row.
 */
package com.obtador.flashbulb.applistenner;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.db.Apps;

public class ListAppViewHold extends RecyclerView.ViewHolder {
    private static final String TAG = "ListAppViewHold";

    public ListAppViewHold(View view){
        super(view);
        appChecked = view.findViewById(R.id.appChecked);
    }

    public void bind(PackageManager packageManager, Apps apps, ListAppAdapter listAppAdapter, int position, ListAppAdapter.OnSelectCallback onSelectCallback) {
        TextView appName = itemView.findViewById(R.id.appName);
        appName.setText(apps.getAppName());
        ImageView appIcon = itemView.findViewById(R.id.appIcon);
        try {
            appIcon.setImageDrawable(packageManager.getApplicationIcon(apps.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "bind: ",e);
        }
        if (apps.isSelectedApp()){
            appChecked.setVisibility(View.VISIBLE);
        }else {
            appChecked.setVisibility(View.INVISIBLE);
        }
        itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                apps.setSelectedApp(!apps.isSelectedApp());
                if (onSelectCallback != null) {
                    onSelectCallback.onSelect(apps);
                }
                // The flag was changed on the same Apps object the adapter holds, so the payload
                // bind reads the new value for this position.
                listAppAdapter.notifyItemChanged(position,"SelectedApp");
            }
        });

    }

    /**
     * Kept in the holder from the constructor because ListAppAdapter's payload bind changes its
     * visibility directly.
     */
    ImageView appChecked;
}
