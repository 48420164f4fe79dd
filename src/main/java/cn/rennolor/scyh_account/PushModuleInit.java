package cn.rennolor.scyh_account;

import android.content.Context;

import cn.rennolor.module_manage.IModuleInit;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * The push module: starts push with the key map's "UMAppKey".
 */
public class PushModuleInit implements IModuleInit {
    private final Context context;
    private final Map<String, String> keys;
    private final boolean isDebug;

    public PushModuleInit(Context context, Map<String, String> keys, boolean isDebug) {
        this.context = context;
        this.keys = keys;
        this.isDebug = isDebug;
    }

    @Override
    public void init() {
        UMConfigure.setLogEnabled(isDebug);
        UMConfigure.init(context, keys.get("UMAppKey"), "Umeng");
    }
}
