package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Works like BirthYearSpinnerListener but writes licenseExpiryYear. items must follow the
 * spinner's order.
 */
class ExpiryYearSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;
    final ArrayList items;

    ExpiryYearSpinnerListener(Register register, ArrayList items) {
        this.register = register;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.licenseExpiryYear = (String) items.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the expiry year falls back to "0".
        register.licenseExpiryYear = "0";
    }
}
