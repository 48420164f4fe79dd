/*
 * Drives a banner whose data items are layout resource IDs. getItemViewType returns the ID itself,
 * onCreateHolder inflates it as the page, and bind branches on the same ID to set up a torch
 * toggle, a pie chart, a per-app bar list or a native ad. The pages' data lives in adapter fields.
 * Each setter stores its value and calls notifyDataSetChanged, so visible pages rebind with the
 * new values. The ad page passes whatever ad object and activity are set at bind time, null before
 * setAdObject is called.
 */
package com.obtador.flashbulb.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.template.NativeExpress2TemplateSimple;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.util.FlashLight;
import com.obtador.flashbulb.view.PieChart;
import com.obtador.flashbulb.view.PieChartBean;
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2;
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<Integer, MyBannerAdapter.BannerViewHolder> {

    public MyBannerAdapter(List<Integer> mDatas, PackageManager packageManager) {
        super(mDatas);
        this.packageManager = packageManager;
    }

    /**
     * 根据不同的ViewType创建不同的ViewHolder
     */
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource ID taken straight from the data by getItemViewType, so it
        // can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new MyBannerAdapter.BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
        // The fields are read at each bind, not captured at construction, so a setter followed by
        // its notifyDataSetChanged refreshes the pages.
        holder.bind(data,pieChartBeanList,packageManager,incomeDetails,adObject,activity);
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the banner's adapter position to an index in the data list and returns that item,
        // the layout ID, as the view type.
        int realPosition = getRealPosition(position);
        return getData(realPosition);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View view){
            super(view);
        }

        public void bind(Integer data, List<PieChartBean> pieChartBeans, PackageManager packageManager, List<IncomeDetailsBean> incomeDetails, Object adObject, Activity activity) {
            // data is compared against layout IDs, and an ID matching none of the four branches
            // leaves the page unbound.
            if (data== R.layout.item_banner_1){


                ImageView torch_btn = itemView.findViewById(R.id.torch_btn);

                torch_btn.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // FlashLight.IS_TORCH_ON is shared state and is flipped only after the
                        // torch call, so the button image and the flag change together.
                        if (!FlashLight.IS_TORCH_ON){
                            FlashLight.openFlash(itemView.getContext(), false);
                            torch_btn.setBackgroundResource(R.drawable.button_on);
                        }else{
                            FlashLight.closeFlash(false);
                            torch_btn.setBackgroundResource(R.drawable.button_off);
                        }
                        FlashLight.IS_TORCH_ON=!FlashLight.IS_TORCH_ON;
                    }
                });




            }else if (data == R.layout.item_banner_use){
                PieChart pieChart = itemView.findViewById(R.id.pie_chart);

                // A null or empty list leaves the chart as it was, with no data set.
                if (pieChartBeans==null||pieChartBeans.size()==0){

                }else{
                    pieChart.setDate(pieChartBeans);
                }

            }else if (data == R.layout.item_banner_times){
                RecyclerView incomeList = itemView.findViewById(R.id.list);
                ImageView noData = itemView.findViewById(R.id.no_data);

                // With no data the placeholder is shown, but any adapter set on the list by an
                // earlier bind stays attached.
                if (incomeDetails == null || incomeDetails.size() == 0){
                    noData.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.GONE);
                    // A new BarGraphAdapter is built on each bind, so bar scaling is recomputed
                    // from the current list every time the page rebinds.
                    incomeList.setAdapter(new BarGraphAdapter(incomeDetails,packageManager));
                }


            }else if (data==R.layout.item_banner_ad){
                FrameLayout adContainer =itemView.findViewById(R.id.adContainer);
                // Clicks report code 2 and exposures report code 1, both under the full-screen
                // video ad type; the close and render callbacks do nothing.
                AdHelperNativeExpress2.Companion.show(activity, adObject, adContainer, new NativeExpress2TemplateSimple(), new NativeExpress2ViewListener() {
                    @Override
                    public void onAdClicked(String type) {
                        ScyhAccountLib.getInstance().advReport(type, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 2);
                    }
                    @Override
                    public void onAdExposed(String type) {
                        ScyhAccountLib.getInstance().advReport(type, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 1);
                    }

                    @Override
                    public void onAdClose(String type) {

                    }

                    @Override
                    public void onAdRenderFailed(String type) {

                    }

                    @Override
                    public void onAdRenderSuccess(String type) {

                    }
                });
            }

        }
    }


    /**
     * Data for the item_banner_use page, null until setPieChartBeanList is called.
     */
    private List<PieChartBean> pieChartBeanList;

    public void setPieChartBeanList(List<PieChartBean> pieChartBeanList) {
        this.pieChartBeanList = pieChartBeanList;
        notifyDataSetChanged();
    }

    /**
     * Ad object and host activity handed to the ad helper when the item_banner_ad page binds.
     */
    private Object adObject;
    private Activity activity;
    public void setAdObject(Object adObject, Activity activity) {
        this.adObject = adObject;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Given to each BarGraphAdapter so it can look up app icons by package name.
     */
    private final PackageManager packageManager;

    public void setIncomeDetails(List<IncomeDetailsBean> incomeDetails) {
        this.incomeDetails = incomeDetails;
        notifyDataSetChanged();
    }

    /**
     * Data for the item_banner_times page, null until setIncomeDetails is called.
     */
    private List<IncomeDetailsBean> incomeDetails;
}
