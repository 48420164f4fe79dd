/*
 * Configures the inherited splash screen with the launcher icon and app name, no logo resource, no
 * animation and no background drawable, and returns READ_PHONE_STATE as its permission list.
 */
package com.obtador.flashbulb;

import android.Manifest;
import android.graphics.drawable.Drawable;

import cn.rennolor.module_ad.ADSplashActivity;

public class SplashActivity extends ADSplashActivity {



    @Override public int setLogoRes() {return 0;}

    @Override public int setIconRes() {return R.mipmap.ic_launcher;}

    @Override public String setAppName() {return getString(R.string.app_name);}

    @Override public boolean isAnimator() {return false;}

    @Override public Drawable setRootBackground() {return null;}

    @Override
    protected String[] setPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
