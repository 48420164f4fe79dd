/*
 * Shows one Apps item per banner page using the item_list_app_banner layout. The list is handed to
 * the banner base class, and binding is delegated to ListAppBannerViewHold.
 */
package com.obtador.flashbulb.applistenner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.db.Apps;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ListAppBannerAdapter extends BannerAdapter<Apps , ListAppBannerViewHold> {


    public ListAppBannerAdapter(List<Apps > datas) {
        super(datas);
    }


    @Override
    public ListAppBannerViewHold onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_app_banner, parent, false);
        return new ListAppBannerViewHold(view);
    }

    /**
     * Each page depends only on its Apps item, so position and size are not used.
     */
    @Override
    public void onBindView(ListAppBannerViewHold holder, Apps data, int position, int size) {
        holder.bind(data);
    }
}
