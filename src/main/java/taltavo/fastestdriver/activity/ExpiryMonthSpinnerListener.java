package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The expiry month reads the same months array as the birth month, so both spinners must
 * share its order.
 */
class ExpiryMonthSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    ExpiryMonthSpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.licenseExpiryMonth = register.months[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.licenseExpiryMonth = "0";
    }
}
