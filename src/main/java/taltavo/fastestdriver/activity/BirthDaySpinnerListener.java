package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores days[position] as birthDay, so days must line up with the spinner entries.
 */
class BirthDaySpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    BirthDaySpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.birthDay = register.days[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.birthDay = "0";
    }
}
