/*
 * View holder for ad rows in item_ad: bind renders the given ad object into the layout's
 * adContainer through AdHelperNativeExpress2 with the NativeExpress2TemplateSimple template and
 * reports events to ScyhAccountLib.
 */
package cn.rennolor.module_ad.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.R;
import cn.rennolor.module_ad.template.NativeExpress2TemplateSimple;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2;
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * listitem is the ad object handed over by the adapter, and the inflated layout must contain
     * adContainer; each bind starts a new show call on that container.
     */
    public void bind(Activity activity, Object listitem) {
        //渲染广告
        AdHelperNativeExpress2.Companion.show(activity, listitem, itemView.findViewById(R.id.adContainer),
                new NativeExpress2TemplateSimple(), new NativeExpress2ViewListener() {
            // Exposure reports code 1 and a click code 2, both under ADV_TYPE_VIDEO_FULL_SCREEN;
            // close and render results are ignored.
            @Override
            public void onAdExposed(String adId) {
                ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 1);
            }

            @Override
            public void onAdClicked(String adId) {
                ScyhAccountLib.getInstance().advReport(adId, LibUtils.AdverType.ADV_TYPE_VIDEO_FULL_SCREEN, 2);
            }

            @Override
            public void onAdClose(String adId) {

            }

            @Override
            public void onAdRenderFailed(String adId) {

            }

            @Override
            public void onAdRenderSuccess(String adId) {

            }
        });
    }

}
