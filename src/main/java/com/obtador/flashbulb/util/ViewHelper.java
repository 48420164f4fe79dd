/*
 * Static View helpers whose bodies are empty, so each call returns without changing the view.
 */
package com.obtador.flashbulb.util;

import android.view.View;

public class ViewHelper {
    public static void setTranslationX(View view, float padding) {
    }

    public static void setScaleX(View view, float scale) {
    }

    public static void setScaleY(View view, float scale) {
    }
}
