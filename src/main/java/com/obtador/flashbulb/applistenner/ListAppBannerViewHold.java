/*
 * Puts an Apps item's name into a banner page, looking the text view up on every bind rather than
 * keeping it in the holder.
 */
package com.obtador.flashbulb.applistenner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.db.Apps;

public class ListAppBannerViewHold  extends RecyclerView.ViewHolder{
    public ListAppBannerViewHold(View view){
        super(view);
    }

    public void bind(Apps apps) {
        TextView appName = itemView.findViewById(R.id.appName);
        appName.setText(apps.getAppName());
        ImageView appIcon = itemView.findViewById(R.id.appIcon);
    }
}
