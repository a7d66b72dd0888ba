/*
 * Static helpers that choose between older and newer Android APIs by the running SDK level, for
 * reading a color resource and for testing whether a string is null or empty.
 */
package com.ralretro.chessboard;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;

public class CompatUtils {

    @SuppressWarnings("deprecation")
    public static int getColorCompat(Resources res, int id){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return getColorModern(res, id);
        } else {
            return getColorLegacy(res, id);
        }
    }

    @SuppressWarnings("deprecation")
    private static int getColorLegacy(Resources res, int id){
        return res.getColor(id);
    }

    @TargetApi(23)
    private static int getColorModern(Resources res, int id){
        // A null theme means no theme attributes are resolved for this color.
        return res.getColor(id, null);
    }

    public static boolean isNullOrEmpty(String s){
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            return isEmptyModern(s);
        } else {
            // The null check runs first, so equals is never called on null.
            return s == null || s.equals("");
        }
    }

    @TargetApi(9)
    private static boolean isEmptyModern(String s){
        return (s == null || s.isEmpty());
    }

}
