/*
 * Switches the Archived screen between Arabic and English. Any current value other than "ar"
 * switches to "ar". Fonts and the window's layout direction change at once, then the activity is
 * recreated so every view is rebuilt in the new language.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.ui.LocaleUtil;

class ArchivedLanguageToggleListener implements View.OnClickListener {
    final Archived archived;

    ArchivedLanguageToggleListener(Archived archived) {
        this.archived = archived;
    }

    @Override
    public void onClick(View v) {
        if (archived.language.equals("ar")) {
            LocaleUtil.applyDefaultFonts(archived, "en");
            archived.language = "en";
            archived.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            LocaleUtil.applyDefaultFonts(archived, "ar");
            archived.language = "ar";
            archived.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The choice is saved under LANG with apply(), which writes asynchronously, before
        // setAppLanguage and recreate() run.
        archived.prefs.edit().putString("LANG", archived.language).apply();
        archived.setAppLanguage(archived.language);
        archived.recreate();
    }
}
