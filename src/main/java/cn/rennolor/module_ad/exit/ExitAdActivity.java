/*
 * Full-screen exit ad screen that requests a splash ad into its container as soon as it is
 * created, and closes itself once the ad is dismissed or every source fails. Exposure and click
 * events are reported through advReport, and back presses are swallowed, so the user leaves only
 * through the ad's own flow.
 */
package cn.rennolor.module_ad.exit;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.module_ad.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.statusbar.StatusBarUtil;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.ifmvo.togetherad.core.custom.splashSkip.SplashSkipViewSimple2;
import com.ifmvo.togetherad.core.helper.AdHelperSplash;
import com.ifmvo.togetherad.core.listener.SplashListener;
import com.ifmvo.togetherad.core.utils.ScreenUtil;
import com.ifmvo.togetherad.core.utils.SizeExtKt;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

/**
 * @Description 退出广告，此广告会在手动退出的时候弹出，加载开屏广告
 **/
public class ExitAdActivity extends AppCompatActivity {
    private FrameLayout adContainer;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ad_exit );

        StatusBarUtil.setTranslucentStatus( this );
        StatusBarUtil.setRootViewFitsSystemWindows( this, false );
        StatusBarUtil.setStatusBarDarkTheme( this, true );

        // adContainer must be found before requestSplashAd, which hands it to the splash helper.
        adContainer = findViewById( R.id.adContainer );

        requestSplashAd();
    }

    private void requestSplashAd() {
        // The skip view and the accepted size are set on the shared provider before show, so this
        // request uses them; with a 1080×2400 display where 40 dp is 120 px, the size is
        // 1080×2280.
        CsjProvider.Splash.INSTANCE.setCustomSkipView( new SplashSkipViewSimple2() );
        // Height is screen height minus 40 dp in pixels, cast to int; the width is the full display
        // width.
        CsjProvider.Splash.INSTANCE.setImageAcceptedSize( ScreenUtil.INSTANCE.getDisplayMetricsWidth( this ), ( int ) ( ScreenUtil.INSTANCE.getDisplayMetricsHeight( this ) - SizeExtKt.getDp( 40f ) ) );
        AdHelperSplash.INSTANCE.show( this, "ad_splash", adContainer, new SplashListener() {
            @Override
            public void onAdStartRequest( String platform ) {

            }

            @Override
            public void onAdLoaded( String platform ) {

            }

            @Override
            public void onAdExposure( String platform ) {
                // Exposure is reported with 1 and a click with 2, both under the same ad type.
                ScyhAccountLib.getInstance().advReport( platform, LibUtils.AdverType.ADV_TYPE_VIDEO_FLASH, 1 );
            }

            @Override
            public void onAdDismissed( String platform ) {
                // Closing after dismissal ends the exit flow, since the activity that launched
                // this one already finished itself.
                finish();
            }

            @Override
            public void onAdClicked( String platform ) {
                ScyhAccountLib.getInstance().advReport( platform, LibUtils.AdverType.ADV_TYPE_VIDEO_FLASH, 2 );
            }

            @Override
            public void onAdFailedAll( String platform ) {
                //失败直接退出
                finish();
            }

            @Override
            public void onAdFailed( String platform, String msg ) {

            }
        } );
    }


    /**
     * 禁用返回键
     */
    @Override
    public void onBackPressed() {

    }
}
