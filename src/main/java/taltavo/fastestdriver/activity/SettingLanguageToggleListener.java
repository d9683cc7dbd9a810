/*
 * Switches the Setting screen between Arabic and English. Any value other than "ar" switches to
 * "ar". Fonts and the layout direction change at once, then the activity is recreated in the new
 * language.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.ui.LocaleUtil;

class SettingLanguageToggleListener implements View.OnClickListener {
    final Setting setting;

    SettingLanguageToggleListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (setting.language.equals("ar")) {
            LocaleUtil.applyDefaultFonts(setting, "en");
            setting.language = "en";
            setting.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            LocaleUtil.applyDefaultFonts(setting, "ar");
            setting.language = "ar";
            setting.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The choice is saved under LANG with apply(), which writes asynchronously, before
        // setLanguage and recreate() run.
        setting.prefs.edit().putString("LANG", setting.language).apply();
        setting.setLanguage(setting.language);
        setting.recreate();
    }
}
