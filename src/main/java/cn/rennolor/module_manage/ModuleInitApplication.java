package cn.rennolor.module_manage;

import android.app.Application;

import cn.rennolor.module_ad.AdUtil;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.SharedPreferencesHelper;

import java.util.Map;

/**
 * The app's start: setModules adds the modules, then all of them are started.
 */
public abstract class ModuleInitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        setModules();
        ModuleManageImp.getInstance().initModules();
    }

    /**
     * Adds the account module and the ad module; an override calls super and adds its own.
     */
    protected void setModules() {
        ModuleManageImp moduleManageImp = ModuleManageImp.getInstance();
        moduleManageImp.addModule(() -> ScyhAccountLib.initLib(this, setAppId(), isDebug(), setMainActivityFullName()));
        moduleManageImp.addModule(() -> {
            AdUtil.getInstance().adInit(this, setAppNameAndAdKey(), setMainActivityFullName());
            // LibAbout shows this version.
            new SharedPreferencesHelper(this, "vision_config").put("ad_vision", AdUtil.getInstance().getVision());
        });
    }

    protected abstract Map<String, String> setUMKey();

    protected abstract Map<String, String> setAppNameAndAdKey();

    protected abstract boolean isDebug();

    protected abstract String setMainActivityFullName();

    protected abstract String setAppId();
}
