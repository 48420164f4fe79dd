/*
 * Shows a branded splash screen and then moves the app on to the update screen or the main screen.
 * Subclasses supply the icon, app name, background, logo and whether the icon animates. onCreate
 * builds the view and then starts the permission check. The permission callback reaches the
 * activity only through the shared weak reference and asks AdUtil for a splash ad. Every ad
 * outcome except a load ends in goToMain, which first checks whether the update screen is needed.
 */
package cn.rennolor.module_ad

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import cn.rennolor.module_ad.DefaultImp.DefaultSplashListenerImp
import cn.rennolor.scyh_account.ScyhAccountLib
import cn.rennolor.scyh_account.permission.PermissionActivity
import cn.rennolor.scyh_account.permission.RequestPermissions
import cn.rennolor.scyh_account.statusbar.StatusBarUtil
import cn.rennolor.scyh_account.ui.LibUpdate
import cn.rennolor.scyh_account.utils.LibSpCache

import java.lang.ref.WeakReference

/**
 * 欢迎界面 - 广告处理，并获取动态权限
 */

abstract class ADSplashActivity : PermissionActivity() {
    // Back is ignored while the splash screen is showing
    override fun onBackPressed() {

    }

    /**
     * Assigned in onCreate before the permission callback is built; reading it before onCreate
     * throws because it is lateinit.
     */
    private lateinit var weakReference: WeakReference<ADSplashActivity>
    /**
     * Bound to the main looper, so the delayed goToMain posted on the no-ad path runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each hook is read once in onCreate: icon and logo are drawable resource ids, and isAnimator
     * decides whether the icon flips.
     */
    abstract fun setIconRes(): Int
    abstract fun setAppName(): String
    abstract fun setRootBackground(): Drawable
    abstract fun isAnimator(): Boolean
    abstract fun setLogoRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_ad)

        // This must run before the callback below is created, since the callback captures this
        // reference.
        weakReference = WeakReference(this)

        // ---------- [StatusBar] ----------
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setStatusBarDarkTheme(this, true)


        // ---------- [RequestPermissions to check and request the permissions] ----------
        // the callback requests the splash ad once the permission result is known
        RequestPermissions.getInstance().permissionsInit(this, MyPermissionCallback(weakReference))
        val icon = findViewById<ImageView>(R.id.icon)
        icon.setImageResource(setIconRes())

        val appName = findViewById<TextView>(R.id.app_name)
        appName.text = setAppName()

        if (isAnimator()){
            //使用属性动画的形式
            val animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.icon), "rotationY", 0f, 180f)
            // Turns the icon from 0 to 180 degrees about its vertical axis over 2000 ms, so it
            // ends showing its reverse side.
            animator.duration = 2000
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }

        val root = findViewById<ConstraintLayout>(R.id.root)
        root.background = setRootBackground()

        val logo = findViewById<ImageView>(R.id.logo)
        logo.setImageResource(setLogoRes())
    }

    /**
     * Opens the update screen if an update is pending and reminded, otherwise the main activity.
     */

    fun goToMain() {
        // Both conditions must hold: the library reports a pending update and the stored reminder
        // flag is set. If either is false, the main screen opens instead.
        if (ScyhAccountLib.getInstance().isNeedUpdate() && LibSpCache.getInstance(this).getReminderUpdate()) {
            startActivity(Intent(this, LibUpdate::class.java))
            finish()
        } else {
            try {
                // Builds an action Intent from the string stored by AdUtil.adInit. If no activity
                // matches, or adInit was never called, the exception is logged and the splash
                // stays open without finishing.
                startActivity(Intent(AdUtil.instance.mainActivityFullName))
                finish()
            } catch (e: Exception) {
                Log.e("ADSplashActivity", "goToMain: ", e)
            }
        }
    }

    /**
     * Both callbacks request the same splash ad with the same listener behaviour. The only
     * difference is that denied first shows a long toast.
     */
    class MyPermissionCallback(private val weakReference: WeakReference<ADSplashActivity>) : RequestPermissions.OnPermissionCallback {
        override fun denied() {

            // If the activity has already been collected, no toast is shown and no ad is
            // requested.
            val act = weakReference.get() ?: return
            Toast.makeText(act, act.getString(R.string.ad_title_permissions), Toast.LENGTH_LONG).show()
            // The ad is placed in the adContainer frame. The anonymous listener holds act strongly
            // until the ad flow ends.
            AdUtil.instance.requestSplashAd(weakReference, act.findViewById<FrameLayout>(R.id.adContainer), object : DefaultSplashListenerImp {
                override fun onAdLoaded(providerType: String) {
                    // The info layout becomes visible only once an ad has actually loaded.
                    val info = act.findViewById<RelativeLayout>(R.id.info)
                    info.visibility = View.VISIBLE
                }

                // Leaves the splash as soon as the ad is dismissed.
                override fun onAdDismissed(providerType: String) {
                    act.goToMain()
                }

                // Called once all providers have failed, and moves on immediately with no delay.
                override fun onAdFailedAll(failedMsg: String?) {
                    act.goToMain()
                }

                override fun onNoAd() {
                    // With no ad, the splash is kept on screen for one second before moving on.
                    act.handler.postDelayed({ act.goToMain() }, 1000)
                }

            })
        }

        override fun allGranted() {
            // Same early return as denied when the activity is gone.
            val act = weakReference.get() ?: return
            AdUtil.instance.requestSplashAd(weakReference, act.findViewById<FrameLayout>(R.id.adContainer), object : DefaultSplashListenerImp {
                override fun onAdLoaded(providerType: String) {
                    val info = act.findViewById<RelativeLayout>(R.id.info)
                    info.visibility = View.VISIBLE
                }

                override fun onAdDismissed(providerType: String) {
                    act.goToMain()
                }

                override fun onAdFailedAll(failedMsg: String?) {
                    act.goToMain()
                }

                override fun onNoAd() {
                    // This is the path taken when AdUtil decides ads are off. The splash then
                    // stays for 1000 ms before goToMain.
                    act.handler.postDelayed({ act.goToMain() }, 1000)
                }
            })
        }
    }
}
