/*
 * Supplies fixed configuration answers, except copy-paste permission, which is read from the GD
 * application config map.
 */
package com.privenex.porting.config;

import android.content.Context;
import android.content.Intent;

import com.solmetro.gd.GDAndroid;

public class PLConfig
{
    public static boolean isGoodViewer()
    {
        return true;
    }

    public static Intent getPrintIntent(Context context)
    {
        return null;
    }

    public static boolean getConfigKeyCopyPasteOn()
    {
        // The value stored under copyPasteOn is cast to Boolean, then unboxed to a primitive on
        // return.
        final Boolean boolCopyPasteOn = (Boolean) GDAndroid.getInstance().getApplicationConfig().get("copyPasteOn");
        return boolCopyPasteOn;
    }
}
