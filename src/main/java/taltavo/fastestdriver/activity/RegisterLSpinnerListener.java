package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores lineOptions[position] as selectedLine, so lineOptions must line up with the spinner
 * entries.
 */
class RegisterLSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    RegisterLSpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.selectedLine = register.lineOptions[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.selectedLine = "0";
    }
}
