/*
 * Adapter over one list that mixes content items with ad objects: an element whose class equals
 * setClassType() is a content row handled by the subclass, any other element is an ad row rendered
 * by AdViewHolder. The caller places the ads in the list, so each position maps straight to one
 * list element.
 */
package cn.rennolor.module_ad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.R;

import java.util.List;

/**
 * 带广告的适配器
 */
public abstract class BaseAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Object> listData;

    private final Activity activity;

    /**
     * View type for ad rows, so getOthersItemViewType must return something other than 110.
     */
    protected final int adViewType = 110;

    public BaseAdAdapter(Activity activity, List<Object> items) {
        this.listData = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            return setOthersViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // The element at this position is itself the ad object passed to bind.
            if (listData != null) {
                //绑定广告数据
                ((AdViewHolder) holder).bind(activity, listData.get(position));
            }

        } else {
            bindOthersViewHolder(holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (listData != null) {
            // Class equality is exact, so an instance of a subclass of the content type counts as
            // an ad; e.g. with setClassType() returning a content class, any other object in the
            // list becomes an ad row.
            if (listData.get(position).getClass().equals(setClassType())) {
                return getOthersItemViewType(position);
            } else {
                return adViewType;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Replaces the list reference and redraws all rows, since no finer change is known.
     */
    public void setListData(List<Object> items) {
        listData = items;
        notifyDataSetChanged();
    }

    /**
     * 自己定义的itemViewHolder类型
     */
    protected abstract RecyclerView.ViewHolder setOthersViewHolder(ViewGroup parent, int viewType);

    /**
     * 获取自己定义的itemViewType类型, 这里return viewType
     */
    protected abstract int getOthersItemViewType(int position);

    protected abstract void bindOthersViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract Class<?> setClassType();

}
