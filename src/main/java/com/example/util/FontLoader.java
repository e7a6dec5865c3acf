package com.example.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces app-wide with a font from the assets.
 */
public class FontLoader {

    /**
     * staticTypefaceFieldName names a static Typeface field such as "SERIF"; assetPath is the font
     * under assets. A failure is logged and the default face stays.
     */
    public static void overrideFont(Context context, String staticTypefaceFieldName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontLoader", "Cannot replace " + staticTypefaceFieldName + " with " + assetPath, e);
        }
    }
}
