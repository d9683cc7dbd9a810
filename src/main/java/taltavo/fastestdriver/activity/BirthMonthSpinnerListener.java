package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The spinner position indexes months, so the array must match the spinner entries in order
 * and length.
 */
class BirthMonthSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    BirthMonthSpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.birthMonth = register.months[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.birthMonth = "0";
    }
}
