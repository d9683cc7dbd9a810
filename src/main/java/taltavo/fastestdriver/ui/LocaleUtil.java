/*
 * Switches a context's language and picks app-wide fonts by language. wrapContextWithLocale
 * returns a context whose configuration uses the requested language. applyDefaultFonts sends the
 * font for "ar" or "en" to TypefaceUtil.
 */
package taltavo.fastestdriver.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.N)
public class LocaleUtil {
  public static ContextWrapper wrapContextWithLocale(Context context, String newLocale) {
    Resources res = context.getResources();
    Configuration configuration = res.getConfiguration();
    Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? configuration.getLocales().get(0)
                    : configuration.locale;
    // An empty code leaves the context untouched, and only the language is compared: with a
    // current locale of en_US, "en" changes nothing while "ar" builds a new Locale.
    if (!newLocale.equals("")) {
      if (!locale.getLanguage().equals(newLocale)) {
        locale = new Locale(newLocale);

        // This also changes the JVM default locale for the whole process.
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          configuration.setLocale(locale);
        } else {
          configuration.locale = locale;
        }
        // From API 17 a new configuration context is created; earlier versions update the shared
        // resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          context = context.createConfigurationContext(configuration);
        } else {
          res.updateConfiguration(configuration,
              context.getResources().getDisplayMetrics());
        }
      }
    }
    return new ContextWrapper(context);
  }

  public static void applyDefaultFonts(Context context, String lang) {
    String font="";
    if(lang.equals("ar")){
        font="vazir.ttf";
    }else if(lang.equals("en")){
      font="bahnschrift.ttf";
    }else{
      return;
    }
    TypefaceUtil.applyFontFromAsset(context,"DEFAULT", font);
    TypefaceUtil.applyFontFromAsset(context,"MONOSPACE", font);
    TypefaceUtil.applyFontFromAsset(context,"SERIF", font);
    TypefaceUtil.applyFontFromAsset(context,"SANS_SERIF", font);

  }
}
