/*
 * Supplies the exit confirmation flow for activities: the default onCreate builds the dialog and
 * wires its buttons to the exit flag. reallyExit either hands off to the exit ad screen or falls
 * back to the implementor's onBackPressed.
 */
package cn.rennolor.module_ad.exit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.rennolor.module_ad.R;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;

/**
 * @Description 接口类，定义退出接口
 **/
public interface IExit {

    default String setDialogMessage( Context context ) {
        return context.getString( R.string.ad_you_sure_exit );
    }

    void setExitFlag( boolean flag );

    void onBackPressed();

    //初始化 tip Dialog
    default AdDialog onCreate( Activity activity ) {
        AdDialog adDialog = new AdDialog( activity );
        adDialog.setTitle( R.string.ad_Tips );
        adDialog.setMessage( setDialogMessage( activity ) );
        adDialog.setOnClickBottomListener(new AdDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                adDialog.dismiss();   //关闭dialog
                // The flag must be set before reallyExit, so the fallback onBackPressed performs
                // the real back action instead of showing the dialog again.
                setExitFlag( true );
                reallyExit( activity );
            }

            @Override
            public void onNegativeClick() {
                // Resetting to false keeps later back presses showing the dialog.
                setExitFlag( false );
                adDialog.dismiss();
            }
        });
        return adDialog;
    }

    /**
     * 执行退出
     */
    default void reallyExit( Activity activity ) {
        if( ScyhAccountLib.getInstance().isShowAd() ){
            activity.startActivity( new Intent( activity, ExitAdActivity.class ) );
            activity.finish();
        }else{
            onBackPressed();
        }
    }
}
