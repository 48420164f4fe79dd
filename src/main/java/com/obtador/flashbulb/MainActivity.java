/*
 * Builds the main screen: a paged banner fed by MyBannerAdapter, a second banner of the selected
 * apps, and rows that store flash settings through SPUtils. Two Room observables keep the app
 * banner and the statistics pages current, because each table change emits again and re-renders;
 * onDestroy clears both. When ScyhAccountLib allows ads, a loaded native ad adds one more page.
 * Back shows the dialog returned by onCreate(this) until setExitFlag(true) lets the default
 * handling finish the activity.
 */
package com.obtador.flashbulb;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.rennolor.module_ad.exit.IExit;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;

import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2;
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener;
import com.obtador.flashbulb.adapter.IncomeDetailsBean;
import com.obtador.flashbulb.adapter.MyBannerAdapter;
import com.obtador.flashbulb.applistenner.ListAppActivity;
import com.obtador.flashbulb.applistenner.ListAppBannerAdapter;
import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.AppsRemind;
import com.obtador.flashbulb.util.SPUtils;
import com.obtador.flashbulb.view.PieChartBean;
import com.obtador.flashbulb.view.SetDialog;
import com.youth.banner.Banner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Main screen: torch, pie and bar pages (and a native ad page), the chosen apps, and the flash
 * settings; Back asks before leaving.
 */
public class MainActivity extends CommonActivity implements IExit {
    private static final String TAG = "MainActivity";
    /**
     * Colours are reused in turn, so the sixth app gets the first colour again.
     */
    private static final int[] PIE_COLORS = {R.color.colorPie1, R.color.colorPie2, R.color.colorPie3,
            R.color.colorPie4, R.color.colorPie5};

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Banner pages as layout ids. The list starts with three and grows when an ad loads, so it
     * must stay mutable.
     */
    private final List<Integer> pages = new ArrayList<>(Arrays.asList(
            R.layout.item_banner_1, R.layout.item_banner_use, R.layout.item_banner_times));
    private Banner banner;
    private MyBannerAdapter bannerAdapter;
    private AdHelperNativeExpress2 adHelperNativeExpress2;
    /**
     * While false, Back shows adDialog instead of leaving.
     */
    private boolean isExit = false;
    private AdDialog adDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The one-argument onCreate returns the dialog that onBackPressed shows and onDestroy
        // releases, so it must run before either of those.
        adDialog = onCreate(this);

        banner = findViewById(R.id.banner);
        // The adapter reference is kept so that showStatistics and the ad callback can hand it
        // data later.
        banner.setAdapter(bannerAdapter = new MyBannerAdapter(pages, getPackageManager()));
        Banner appBanner = findViewById(R.id.app_banner);
        // Starts empty; the getSelectApps subscription below fills it with the selected apps.
        appBanner.setAdapter(new ListAppBannerAdapter(new ArrayList<>())).addBannerLifecycleObserver(this);

        // Queries run on the io scheduler and results arrive on the main thread, where views may
        // be touched. An error is only logged, and that stream then ends.
        compositeDisposable.add(AppDataBase.getInstance().appDao().getSelectApps()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(appBanner::setDatas, e -> Log.e(TAG, "getSelectApps: ", e)));
        // Every change to apps_remind redraws both statistics pages.
        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().getAll()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStatistics, e -> Log.e(TAG, "getAll: ", e)));

        SPUtils sp = SPUtils.getInstance();
        // Each switch shows its stored value before its listener is attached, so that initial
        // value is not saved again; every later toggle is written at once.
        bindSwitch(R.id.sw_app, sp.getApp(this), sp::saveApp);
        bindSwitch(R.id.sw_duanxin, sp.getDuanxin(this), sp::saveDuanxin);
        bindSwitch(R.id.sw_liadian, sp.getLiadian(this), sp::saveLiadian);
        bindSwitch(R.id.sw_changgui, sp.getChanggui(this), sp::saveChanggui);
        bindSwitch(R.id.sw_zhengdong, sp.getZhengdong(this), sp::saveZhengdong);
        bindSwitch(R.id.sw_jingyin, sp.getJingyin(this), sp::saveJingyin);
        bindSwitch(R.id.sw_no_disturb, sp.getNoDisturb(this), sp::saveNoDisturb);
        // The quiet-hours begin and end times are stored as "H:mm" text, the form bindTime splits.
        bindTime(R.id.begin_time, R.string.flash_quiet_begin, sp.getBeginTime(this), sp::saveBeginTime);
        bindTime(R.id.end_time, R.string.flash_quiet_end, sp.getEndTime(this), sp::saveEndTime);

        TextView electricity = findViewById(R.id.electricity);
        // Shows the stored threshold. The dialog's start listener only updates this text; the
        // shown code does not save the value here.
        electricity.setText(getString(R.string.flash_battery_threshold, sp.getDianLang(this)));
        electricity.setOnClickListener(v -> {
            ElectricityDialog dialog = new ElectricityDialog(this);
            dialog.setStartListener(progress -> electricity.setText(getString(R.string.flash_battery_threshold, progress)));
            dialog.show();
        });
        findViewById(R.id.flash_set).setOnClickListener(v -> new SetDialog(this).show());
        findViewById(R.id.choose_apps).setOnClickListener(v -> startActivity(new Intent(this, ListAppActivity.class)));
        findViewById(R.id.user_center).setOnClickListener(v -> ScyhAccountLib.getInstance().userCenter(this));

        // Ads are requested only when the account library allows them.
        if (ScyhAccountLib.getInstance().isShowAd()) {
            // Requests a single native ad for the given placement key.
            adHelperNativeExpress2 = new AdHelperNativeExpress2(this, "ad_native_express2_simple", 1);
            adHelperNativeExpress2.getExpress2List(new NativeExpress2Listener() {
                @Override
                public void onAdLoaded(String providerType, List<?> adList) {
                    // The ad page goes last and setDatas resets the banner so it appears; the
                    // first ad in the list goes to the adapter for that page.
                    pages.add(R.layout.item_banner_ad);
                    banner.setDatas(pages);
                    bannerAdapter.setAdObject(adList.get(0), MainActivity.this);
                }

                @Override
                public void onAdFailed(String providerType, String failedMsg) {
                }

                @Override
                public void onAdFailedAll(String failedMsg) {
                }

                @Override
                public void onAdStartRequest(String providerType) {
                }
            });
        }
    }

    /**
     * One pie slice and one bar per counted app; a slice is its share of all flashes in percent.
     */
    private void showStatistics(List<AppsRemind> appsReminds) {
        // The first pass sums the counts and finds the largest. For example, counts 6, 3 and 1
        // give total 10 and max 6.
        int total = 0;
        int max = 0;
        for (AppsRemind appsRemind : appsReminds) {
            total += appsRemind.getTimes();
            max = Math.max(max, appsRemind.getTimes());
        }
        List<PieChartBean> pieChartBeans = new ArrayList<>();
        List<IncomeDetailsBean> incomeDetails = new ArrayList<>();
        for (int i = 0; i < appsReminds.size(); i++) {
            AppsRemind appsRemind = appsReminds.get(i);
            int times = appsRemind.getTimes();
            // Percent of all flashes: 3 of 10 gives 3*100f/10 = 30.0, and the float literal keeps
            // the fraction. An empty list never reaches this line.
            pieChartBeans.add(new PieChartBean(PIE_COLORS[i % PIE_COLORS.length], appsRemind.getAppName(), times * 100f / total));
            // The count is passed both as a number and as text. highest is true for every app that
            // ties the max, so several bars can be marked.
            incomeDetails.add(new IncomeDetailsBean(times, appsRemind.getPackageName(), String.valueOf(times), times == max));
        }
        bannerAdapter.setPieChartBeanList(pieChartBeans);
        bannerAdapter.setIncomeDetails(incomeDetails);
    }

    private interface OnSwitch {
        void save(Context context, boolean isFlash);
    }

    private void bindSwitch(int id, boolean checked, OnSwitch onSwitch) {
        CompoundButton button = findViewById(id);
        button.setChecked(checked);
        // Each toggle is saved right away, with this activity as the Context.
        button.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitch.save(this, isChecked));
    }

    private interface OnTime {
        void save(Context context, String time);
    }

    /**
     * The row shows the stored "H:mm" time; a click opens a picker starting there and saves the pick.
     */
    private void bindTime(int id, int label, String time, OnTime onTime) {
        TextView row = findViewById(id);
        row.setText(getString(label, time));
        // Expects hour and minute around one colon, so "7:05" gives 7 and 5.
        String[] split = time.split(":");
        row.setOnClickListener(v -> new TimePickerDialog(this, (picker, hour, minute) -> {
            // 24-hour time with a zero-padded minute, so hour 7 and minute 5 become "7:05", the
            // form the split above reads back.
            String picked = String.format(Locale.CHINA, "%d:%02d", hour, minute);
            onTime.save(this, picked);
            // Rebinding refreshes the label and installs a listener whose picker starts at the new
            // time, since the old listener kept the old split.
            bindTime(id, label, picked, onTime);
        }, Integer.parseInt(split[0]), Integer.parseInt(split[1]), true).show());
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    public void setExitFlag(boolean isExit) {
        // Once true, the next Back press runs the default handling instead of the dialog.
        this.isExit = isExit;
    }

    @Override
    public void onBackPressed() {
        if (isExit) {
            super.onBackPressed();
        } else {
            adDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes both database streams so that no result reaches this activity's views after it
        // is destroyed.
        compositeDisposable.clear();
        if (adHelperNativeExpress2 != null) {
            adHelperNativeExpress2.destroyAllExpress2Ad();
        }
        // The shared banner ad helper and the exit dialog are released as well.
        AdHelperBanner.INSTANCE.destroy();
        adDialog.onDestroy();
    }
}
