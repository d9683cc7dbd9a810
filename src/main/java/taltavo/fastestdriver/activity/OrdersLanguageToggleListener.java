/*
 * Switches the NewOrders screen between Arabic and English. Any value other than "ar" switches to
 * "ar". Fonts and the layout direction change at once, then the activity is recreated in the new
 * language.
 */
package taltavo.fastestdriver.activity;

import android.view.View;

import taltavo.fastestdriver.ui.LocaleUtil;

class OrdersLanguageToggleListener implements View.OnClickListener {
    final NewOrders orders;

    OrdersLanguageToggleListener(NewOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        if (orders.language.equals("ar")) {
            LocaleUtil.applyDefaultFonts(orders, "en");
            orders.language = "en";
            orders.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            LocaleUtil.applyDefaultFonts(orders, "ar");
            orders.language = "ar";
            orders.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The choice is saved under LANG with apply(), which writes asynchronously, before
        // setLanguage and recreate() run.
        orders.prefs.edit().putString("LANG", orders.language).apply();
        orders.setLanguage(orders.language);
        orders.recreate();
    }
}
