package com.obtador.flashbulb;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;

import cn.rennolor.module_manage.ModuleInitApplication;
import cn.rennolor.module_manage.ModuleManageImp;
import cn.rennolor.scyh_account.PushModuleInit;

import com.obtador.flashbulb.service.LiveService;

import java.util.Map;

/**
 * Starts LiveService as soon as the process starts, and feeds the ModuleInitApplication base its
 * configuration through the overridden setters. It also registers a push module built from the
 * same key map and debug flag.
 */
public class FlashApplication extends ModuleInitApplication {

    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only set once onCreate has run, so code reading it earlier sees null.
        application = this;

        Intent intent = new Intent(this, LiveService.class);
        // From API 26 on, startService from the background is restricted; startForegroundService
        // requires the service to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected Map<String, String> setUMKey() {
        Map<String, String> map = new ArrayMap<>();
        map.put("UMAppKey", "YOUR_UMENG_APP_KEY");
        return map;
    }

    @Override
    protected void setModules() {
        super.setModules();
        ModuleManageImp moduleManageImp = ModuleManageImp.getInstance();
        // setUMKey builds a new map on every call. isDebug passes BuildConfig.DEBUG, which is
        // false in this build.
        moduleManageImp.addModule(new PushModuleInit(this, setUMKey(), isDebug()));
    }

    @Override
    protected Map<String, String> setAppNameAndAdKey() {
        Map<String, String> map = new ArrayMap<>();
        map.put("应用名称", getString(R.string.app_name));
        map.put("穿山甲广告ID", "YOUR_PANGLE_APP_ID");
        map.put("穿山甲Banner广告ID", "YOUR_PANGLE_BANNER_ID");
        map.put("穿山甲开屏广告ID", "YOUR_PANGLE_SPLASH_ID");
        map.put("穿山甲激励广告ID", "YOUR_PANGLE_REWARD_ID");
        map.put("穿山甲插屏ID", "YOUR_PANGLE_INTERSTITIAL_ID");
        map.put("穿山甲原生ID", "YOUR_PANGLE_NATIVE_ID");
        return map;
    }

    @Override
    protected boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    protected String setMainActivityFullName() {
        return MainActivity.class.getName();
    }

    @Override
    protected String setAppId() {
        return "flash";
    }
}
