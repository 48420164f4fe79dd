/*
 * Paging adapter that weaves up to three ad slots into a paged list: getItemCount adds the slots
 * to the paged count, getItemViewType marks slot positions as AD, and onBindViewHolder binds ad
 * holders to the ad objects in turn while mapping other positions back to a paged index for the
 * subclass. getItemCount caches the paged count in itemCount, which getItemViewType reads, so ad
 * placement follows the last count taken.
 */
package cn.rennolor.module_ad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.R;

import java.util.List;

/**
 * 带广告的分页适配器
 */
public abstract class AdPagingAdapter<T> extends PagingDataAdapter<T, RecyclerView.ViewHolder> {

    /**
     * Ad objects set by setAdObjects; only sizes 1 to 3 add slots, and any other size shows none.
     */
    private List<?> adObjects;

    private Activity activity;

    /**
     * Paged item count without ads, refreshed on each getItemCount call.
     */
    private int itemCount;

    /**
     * View type for ad slots, so getOthersItemViewType must not return 0 or those rows get ad
     * holders.
     */
    private static final int AD = 0;

    /**
     * Counts ad binds so ads rotate; setAdObjects does not reset it.
     */
    private int adIndex = 0;


    public AdPagingAdapter(@NonNull DiffUtil.ItemCallback<T> callback) {
        super(callback);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == AD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view);
        }else{
            return setOthersViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Slots sit after every five items, at combined positions 5, 10 and 15, at most one per ad
        // object; five or fewer items get a single slot at the end. E.g. two ads and 12 items give
        // slots at 5 and 10.
        if (adObjects != null && itemCount > 0) {
            switch (adObjects.size()) {
                case 1:
                    //设置一个广告在内部5个数据时广告自动在最底部
                    if (position == (itemCount <= 5 ? itemCount : 5)) {
                        return AD;
                    }
                    break;
                case 2:
                    if (itemCount <= 5) {
                        if (position == itemCount) {
                            return AD;
                        }
                    } else if (itemCount <= 9) {
                        if (position == 5) {
                            return AD;
                        }
                    } else {
                        if (position == 5) {
                            return AD;
                        }
                        if (position == 10) {
                            return AD;
                        }
                    }
                    break;
                case 3:
                    if (itemCount <= 5) {
                        if (position == itemCount) {
                            return AD;
                        }
                    } else if (itemCount <= 9) {
                        if (position == 5) {
                            return AD;
                        }
                    } else if (itemCount <= 14) {
                        if (position == 5) {
                            return AD;
                        }
                        if (position == 10) {
                            return AD;
                        }
                    } else {
                        if (position == 5) {
                            return AD;
                        }
                        if (position == 10) {
                            return AD;
                        }
                        if (position == 15) {
                            return AD;
                        }
                    }
                    break;
            }
        }
        return getOthersItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // Ads are picked by bind order, not position: with two ads successive binds use 0, 1,
            // 0, 1, so a rebound slot can show a different ad.
            if (adObjects != null) {
                ((AdViewHolder) holder).bind(activity, adObjects.get(adIndex % adObjects.size()));
                adIndex++;
            }
        } else {
            // Subtracts the ad slots before this position; e.g. with a slot at 5, position 7 reads
            // paged item 6.
            int index = position;
            for (int i = 0; i < position; i++) if (getItemViewType(i) == AD) index--;
            // peek reads the loaded item without triggering a page load and may give null for a
            // placeholder.
            T item = peek(index);
            onBindOthersViewHolder(item, holder, position);
        }
    }

    @Override
    public int getItemCount() {
        itemCount = super.getItemCount();
        if (adObjects != null && itemCount > 0) {
            switch (adObjects.size()) {
                case 1:
                    return itemCount + 1;
                case 2:
                    // Matches getItemViewType: ten or more items make room for a second slot at
                    // 10, fifteen or more for a third at 15.
                    return itemCount <= 9 ? itemCount + 1 : itemCount + 2;
                case 3:
                    return itemCount <= 9 ? itemCount + 1 : itemCount <= 14 ? itemCount + 2 : itemCount + 3;
                default:
                    return itemCount;
            }
        } else {
            return itemCount;
        }
    }

    public void setAdObjects(List<?> adObjects, Activity activity) {
        this.adObjects = adObjects;
        this.activity = activity;
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder setOthersViewHolder(ViewGroup parent, int viewType);

    protected abstract int getOthersItemViewType(int position);

    protected abstract void onBindOthersViewHolder(T item, RecyclerView.ViewHolder holder, int position);

}
