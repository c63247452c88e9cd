/*
 * Application subclass holding one static reference to the Activity currently on screen.
 */
package net.miderex.xc;

import android.app.Activity;
import android.app.Application;

public class MyApplication extends Application {
    /** 当前显示的界面 */
    public static Activity CURRENT_ACTIVITY;
}
