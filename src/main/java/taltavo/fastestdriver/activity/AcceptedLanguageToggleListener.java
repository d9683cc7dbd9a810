/*
 * Toggles the accepted-job screen between Arabic and English. Any code other than "ar" switches to
 * Arabic. Fonts and layout direction follow the choice, which is then saved before the activity is
 * rebuilt.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.ui.LocaleUtil;

class AcceptedLanguageToggleListener implements View.OnClickListener {
    final Accepted accepted;

    AcceptedLanguageToggleListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onClick(View view) {
        if (accepted.langCode.equals("ar")) {
            LocaleUtil.applyDefaultFonts(accepted, "en");
            accepted.langCode = "en";
            accepted.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            LocaleUtil.applyDefaultFonts(accepted, "ar");
            accepted.langCode = "ar";
            accepted.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Saved under "LANG" with apply(), which updates the in-memory preferences at once and
        // writes to disk later, before applyLocale and recreate run.
        accepted.prefs.edit().putString("LANG", accepted.langCode).apply();
        accepted.applyLocale(accepted.langCode);
        accepted.recreate();
    }
}
