/*
 * Switches the ChangePassword screen between Arabic and English. It applies the fonts and layout
 * direction for the new language, saves the choice under the "LANG" preference, applies the locale
 * and recreates the activity so every view reloads its text.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.ui.LocaleUtil;

class ChangePasswordLanguageToggleListener implements View.OnClickListener {
    final ChangePassword changePassword;

    ChangePasswordLanguageToggleListener(ChangePassword activity) {
        changePassword = activity;
    }

    @Override
    public void onClick(View view) {
        // Any value other than "ar" switches to Arabic, including "en" and any other stored code.
        if (changePassword.language.equals("ar")) {
            LocaleUtil.applyDefaultFonts(changePassword, "en");
            changePassword.language = "en";
            changePassword.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            LocaleUtil.applyDefaultFonts(changePassword, "ar");
            changePassword.language = "ar";
            changePassword.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        changePassword.preferences.edit().putString("LANG", changePassword.language).apply();
        changePassword.setLocale(changePassword.language);
        changePassword.recreate();
    }
}
