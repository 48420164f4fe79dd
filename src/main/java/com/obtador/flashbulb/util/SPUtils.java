/*
 * Stores the app's flash settings as typed getter and setter pairs over one
 * SharedPreferencesHelper backed by the "flash_set" file. Each pair shares a string key, and each
 * getter supplies the default returned when nothing has been saved. The single instance is reached
 * through getInstance, and the helper is built on the first call that supplies a Context.
 */
package com.obtador.flashbulb.util;

import android.content.Context;

import cn.rennolor.scyh_account.utils.SharedPreferencesHelper;

public class SPUtils {
    /**
     * Created lazily; only the first call's context is used, and only through
     * getApplicationContext, so a passed Activity is not held.
     */
    private SharedPreferencesHelper sharedPreferencesHelper=null;


    private SPUtils(){
    }

    public static SPUtils getInstance(){
        return SPUtilsHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen only once.
     */
    private static class SPUtilsHolder{
        private static final SPUtils instance = new SPUtils();
    }

    private SharedPreferencesHelper getSharedPreferencesHelper(Context context){
        if (sharedPreferencesHelper==null){
            sharedPreferencesHelper= new SharedPreferencesHelper(context.getApplicationContext(),"flash_set");
        }
        return sharedPreferencesHelper;
    }

    public boolean getApp(Context context) {
        // The cast assumes the stored value has the same type as the default, here Boolean;
        // default false means app flashing is off until saved.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("app",false);
    }
    public void saveApp(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("app",isFlash);
    }

    public void saveDuanxin(Context context ,boolean isFlash){
        getSharedPreferencesHelper(context).put("duanxin",isFlash);
    }
    public boolean getDuanxin(Context context) {
        // Defaults to true, so SMS flashing is on until the user turns it off.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("duanxin",true);
    }
    public boolean getChanggui(Context context) {
        // Read by the call receiver for the normal ringer mode; true by default.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("changgui",true);
    }

    public void saveChanggui(Context context ,boolean isFlash){
        getSharedPreferencesHelper(context).put("changgui",isFlash);
    }

    public boolean getZhengdong(Context context) {
        // Read by the call receiver and the notification service for vibrate mode; true by default.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("zhengdong",true);
    }

    public void saveZhengdong(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("zhengdong",isFlash);
    }

    public boolean getJingyin(Context context) {
        // Read by the call receiver for silent mode; true by default.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("jingyin",true);
    }
    public void saveJingyin(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("jingyin",isFlash);
    }

    public boolean getShanguang(Context context) {
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("shanguang",false);
    }
    public void saveShanguang(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("shanguang",isFlash);
    }

    public boolean getKaiqi(Context context) {
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("kaiqi",true);
    }
    public void saveKaiqi(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("kaiqi",isFlash);
    }

    public boolean getLiadian(Context context) {
        // Master switch checked by the call receiver before the ringer-mode switches; true by
        // default.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("liadian",true);
    }
    public void saveLiadian(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("liadian",isFlash);
    }

    public int getDianLang(Context context) {
        // Battery percent below which call flashing is skipped, default 20; the key is spelled
        // "dianlaing" in both the getter and the saver, and the two must stay identical.
        return (int)getSharedPreferencesHelper(context).getSharedPreference("dianlaing",20);
    }
    public void saveDianLang(Context context ,int dianlang){
        getSharedPreferencesHelper(context).put("dianlaing",dianlang);
    }

    public int getFlashOn(Context context) {
        // Milliseconds the flash stays on in each blink cycle; the loop passes this value straight
        // to SystemClock.sleep.
        return (int)getSharedPreferencesHelper(context).getSharedPreference("flash_on",50);
    }
    public void saveFlashOn(Context context ,int dianlang){
        getSharedPreferencesHelper(context).put("flash_on",dianlang);
    }

    public int getFlashOff(Context context) {
        // Milliseconds the flash stays off in each blink cycle, default 50.
        return (int)getSharedPreferencesHelper(context).getSharedPreference("flash_off",50);
    }
    public void saveFlashOff(Context context ,int dianlang){
        getSharedPreferencesHelper(context).put("flash_off",dianlang);
    }

    public int getFlashSms(Context context) {
        // Integer setting whose default is 1 when nothing has been saved.
        return (int)getSharedPreferencesHelper(context).getSharedPreference("flash_sms",1);
    }
    public void saveFlashSms(Context context ,int flashSms){
        getSharedPreferencesHelper(context).put("flash_sms",flashSms);
    }

    //勿扰 开启时间
    public String getBeginTime(Context context) {
        // Stored and returned as a plain "H:mm" style string; nothing here parses or validates it.
        return (String)getSharedPreferencesHelper(context).getSharedPreference("begin_time","8:00");
    }
    public void saveBeginTime(Context context,String begin){
        getSharedPreferencesHelper(context).put("begin_time",begin);
    }

    public String getEndTime(Context context) {
        // Same string form as the begin time, default "22:00".
        return (String)getSharedPreferencesHelper(context).getSharedPreference("end_time","22:00");
    }
    public void saveEndTime(Context context,String begin){
        getSharedPreferencesHelper(context).put("end_time",begin);
    }
    //是否开启勿扰
    public boolean getNoDisturb(Context context) {
        // Off by default, so the begin and end times only matter once this is saved as true.
        return (boolean)getSharedPreferencesHelper(context).getSharedPreference("no_disturb",false);
    }
    public void saveNoDisturb(Context context,boolean isFlash){
        getSharedPreferencesHelper(context).put("no_disturb",isFlash);
    }

}
