/*
 * Loads a font from the app's assets and installs it in place of a system typeface through
 * reflection on Typeface's static fields, so text in the default families picks it up. Reflection
 * failures are printed and leave the fonts as they were.
 */
package taltavo.fastestdriver.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtil {
    public static void applyFontFromAsset(Context context, String fieldName, String fontPath){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        overrideSystemFont(fieldName, typeface);
    }

    /**
     * Using reflection to override default typeface
     */
    protected static void overrideSystemFont(String defaultFontNameToOverride, Typeface customTypeface) {
        // From API 21 fieldName is not used: the whole sSystemFontMap is replaced by a new map
        // holding only "sans-serif", so each of the four calls in LocaleUtil.applyDefaultFonts
        // installs the same one-entry map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Map<String, Typeface> systemFontMap = new HashMap<String, Typeface>();
            systemFontMap.put("sans-serif", customTypeface);
            try {
                final Field staticField = Typeface.class
                        .getDeclaredField("sSystemFontMap");
                staticField.setAccessible(true);
                staticField.set(null, systemFontMap);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }else {
            try{
                // Before API 21 the named static field, such as DEFAULT or SERIF, is set directly,
                // with null as the target because the field is static.
                final Field staticField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
                staticField.setAccessible(true);
                staticField.set(null,customTypeface);
            }catch(NoSuchFieldException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }
        }
    }
}
