package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The expiry day indexes the same days array and falls back to "0" when nothing is
 * selected.
 */
class ExpiryDaySpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    ExpiryDaySpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.licenseExpiryDay = register.days[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.licenseExpiryDay = "0";
    }
}
