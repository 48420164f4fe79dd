/*
 * Turns a camera flash on and off, using CameraManager torch mode on newer releases or a legacy
 * Camera with preview on older ones. Static fields carry the manager or camera from openFlash to
 * closeFlash, so close does nothing until open has stored them. A separate thread blinks the flash
 * through openFlash and closeFlash, with on and off durations read from SPUtils, until stopFlashRecycle clears
 * the shared flag.
 */
package com.obtador.flashbulb.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

//打开和关闭闪光灯
public class FlashLight {


    private static Camera camera;
    private static CameraManager manager;
    public static boolean IS_TORCH_ON;

    /**
     * 打开闪光灯
     *
     * @param isBackHothFlash 是否使用第2个摄像头的灯
     */
    public static void openFlash(Context mContext, boolean isBackHothFlash) {
        try {
            // True only from API 24; API 23 and older take the legacy branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {     //7.0及以上使用 CameraManager
                // Kept static so closeFlash can reuse it; closeFlash returns early while it is
                // null.
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE); // 获取CameraManager
                if (manager != null) {
                    // Camera.open(0)-Camera.open（1） > 对应 0 - 1
                    if (isBackHothFlash) {
                        // Camera ids are strings, and "1" is assumed to be the second camera.
                        manager.setTorchMode("1", true); // 打开第2个摄像头的灯
                    } else {
                        manager.setTorchMode("0", true); // 打开第1个摄像头的灯
                    }
                }
            } else {//废弃api
                if (isBackHothFlash) {
                    camera = Camera.open(1);
                } else {
                    camera = Camera.open();
                }
                // The preview is started before the flash parameters are set on the legacy camera.
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }

        } catch (Exception e) {
            // Failures are only printed, so a missing camera or busy device leaves the flash as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * 关闭闪光灯
     *
     * @param isBackHothFlash 是否使用第2个摄像头的灯
     */
    public static void closeFlash(boolean isBackHothFlash) {

        // The same test as openFlash's, so each release closes through the branch that opened.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                // Nothing to turn off if openFlash never obtained the manager.
                if (manager == null) {
                    return;
                }
                if (isBackHothFlash) {
                    manager.setTorchMode("1", false); // 关闭第2个摄像头的灯
                } else {
                    manager.setTorchMode("0", false); // 关闭第1个摄像头的灯
                }
            } catch (Exception e) {
                Log.e("TAG", "closeFlash: ", e);
            }
        } else {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();

            camera.setPreviewCallback(null);

            // Releasing and nulling the camera lets the next openFlash open it again instead of
            // reusing a released instance.
            camera.release();
            camera = null;
        }

    }

    /**
     * Shared by the start and stop calls and read by the loop thread; while it is true a second
     * flashRecycle call returns without starting another thread.
     */
    static volatile boolean isFlashLoop;

    public static void stopFlashRecycle() {
        // The thread sees this only after its current sleep ends, so it can take up to one on or
        // off interval to stop.
        isFlashLoop = false;
    }

    public static void flashRecycle(Context context) {
        if (isFlashLoop) return;
        isFlashLoop = true;
        new FlashLoopThread(context).start();
    }

    private static class FlashLoopThread extends Thread {
        private final Context mContext;

        public FlashLoopThread(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            try {

                // One cycle is off for the stored off time, then on for the stored on time; with
                // both defaults of 50 ms a cycle lasts about 100 ms, roughly ten blinks a second.
                while (isFlashLoop) {
                    closeFlash(false);
                    SystemClock.sleep(SPUtils.getInstance().getFlashOff(mContext));
                    openFlash(mContext, false);
                    SystemClock.sleep(SPUtils.getInstance().getFlashOn(mContext));
                }
                // Closes the flash after the loop exits, so the loop never ends with the flash
                // left on.
                closeFlash(false);
            } catch (Exception e) {
                Log.e("TAG", "run: ", e);
            }
        }
    }

    public boolean open() {

        return false;
    }
}
