/*
 * Reads screen size, density and orientation from the display metrics and configuration, and sets
 * requested orientation and system UI flags on an activity. Two size sources are used: the
 * context's display metrics, which leave out system decorations such as the navigation bar, and
 * the display's real metrics, which include them. The soft button bar size is the difference
 * between the two. The full-size getters, getScreenProportion and getScreenOrientation are
 * combined in the media sizing code to fit content to the whole panel.
 */
package com.brimemex.myprivatesocial.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

public class ScreenUtility {

    /**
     * Selects which dimension getScreenSizeDP converts to density-independent pixels.
     */
    public enum ScreenSide implements Serializable {
        HEIGHT,
        WIDTH
    }

    /**
     * if android >= 4.2, it gets the navigation bar height
     */
    public static int getSoftButtonsBarHeight(Activity activity) {

        // getRealMetrics exists only from API 17, so older devices skip the measurement and report
        // 0.
        final int minApiForNavBarScreenHeightVariation = 17;

        int navigationBarHeight = 0;

        if(Build.VERSION.SDK_INT >= minApiForNavBarScreenHeightVariation) {

            // Uses the orientation on screen: portrait compares heights, landscape compares
            // widths.
            if(getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT){

                DisplayMetrics metrics = new DisplayMetrics();
                Display d = activity.getWindowManager().getDefaultDisplay();
                d.getMetrics(metrics);

                int screenHeigthWithNoNavigationBar = metrics.heightPixels;

                d = activity.getWindowManager().getDefaultDisplay();
                d.getRealMetrics(metrics);
                int screenHeigthWithNavigationBar = metrics.heightPixels;

                // With a real height of 1920 and a usable height of 1794, the bar is 126 pixels;
                // when the two match, as on devices without on-screen buttons, the result stays 0.
                if(screenHeigthWithNavigationBar > screenHeigthWithNoNavigationBar){

                    navigationBarHeight = screenHeigthWithNavigationBar - screenHeigthWithNoNavigationBar;
                }
            }
            else{

                // In landscape the difference is taken across widths and returned as the bar size.
                DisplayMetrics metrics = new DisplayMetrics();
                Display d = activity.getWindowManager().getDefaultDisplay();
                d.getMetrics(metrics);
                int screenWidthWithNoNavigationBar = metrics.widthPixels;

                d = activity.getWindowManager().getDefaultDisplay();
                d.getRealMetrics(metrics);
                int screenWidthWithNavigationBar = metrics.widthPixels;

                if(screenWidthWithNavigationBar > screenWidthWithNoNavigationBar){

                    navigationBarHeight = screenWidthWithNavigationBar - screenWidthWithNoNavigationBar;
                }
            }
        }

        return navigationBarHeight;
    }

    public static Float getScreenSizeDP(Context context, ScreenSide screenSide){

        // Returns null for a null context or side. Pixels divided by density give dp: 1080 pixels
        // at density 3.0 is 360 dp.
        if(context != null && screenSide != null) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            float dpHeight;
            float dpWidth;

            switch (screenSide) {

                case HEIGHT:
                    dpHeight = metrics.heightPixels / metrics.density;
                    return dpHeight;

                case WIDTH:
                    dpWidth = metrics.widthPixels / metrics.density;
                    return dpWidth;

                // Not reached with the two current constants; it falls back to width.
                default:
                    dpWidth = metrics.widthPixels / metrics.density;
                    return dpWidth;
            }
        }
        else{
            return null;
        }
    }

    public static void showScreenSizeInDP(Context context){

        // Shows width then height as Float text, such as 360.0X640.0.
        String toShow = "" + getScreenSizeDP(context, ScreenSide.WIDTH) + "X" + getScreenSizeDP(context, ScreenSide.HEIGHT);

        Toast.makeText(context, toShow, Toast.LENGTH_LONG).show();
    }

    /**
     * Usable area from the resources, which can be smaller than getFullScreenWidth because system
     * bars are left out.
     */
    public static int getScreenWidthPixels(Context context){

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context){

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Real metrics include system bars, so on a phone with on-screen buttons this is larger than
     * getScreenHeightPixels.
     */
    public static int getFullScreenHeight(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getFullScreenWidth(Activity activity){

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDensityDpi(Context context) {

        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Ensures actual screen orientation, and not just the screen rotate one.
     */
    public static int getScreenOrientation(Context context) {

        // Returns a Configuration constant such as ORIENTATION_PORTRAIT, describing how the screen
        // is laid out now.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * @return A representation of the current screen orientation
     */
    public static int getAppliedScreenOrientation(Activity activity) {

        // Returns the ActivityInfo request, such as SCREEN_ORIENTATION_LANDSCAPE or UNSPECIFIED,
        // which may differ from what is shown; compare it only with ActivityInfo constants.
        return activity.getRequestedOrientation();
    }

    public static void hideNavigation(Activity activity){

        View decorView = activity.getWindow().getDecorView();

        // Hides the navigation bar and lets content lay out under it, keeping the system UI flags
        // already set on the decor view.
        int newUiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(newUiOptions);
    }

    public static Double getScreenProportion(Activity activity){

        try{
            // Long side over short side, by the orientation on screen: 1920 × 1080 in portrait
            // gives 1.78. Any failure returns null.
            if(getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {

                return (double) ScreenUtility.getFullScreenHeight(activity) / (double) ScreenUtility.getFullScreenWidth(activity);
            }
            else{
                return (double) ScreenUtility.getFullScreenWidth(activity) / (double) ScreenUtility.getFullScreenHeight(activity);
            }
        }
        catch (Exception e){

            e.printStackTrace();
            return null;
        }
    }

    public static void lock(Activity activity){

        // SCREEN_ORIENTATION_LOCKED holds the current rotation, and unlock returns control to the
        // user's rotation setting; a null activity is ignored by both.
        if(activity != null) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    public static void unlock(Activity activity){

        if(activity != null) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
}
