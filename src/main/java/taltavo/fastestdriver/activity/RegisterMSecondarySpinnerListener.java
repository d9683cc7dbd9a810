package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The second maker choice reads the same makerOptions array as the first, so both spinners must
 * share its order.
 */
class RegisterMSecondarySpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;

    RegisterMSecondarySpinnerListener(Register register) {
        this.register = register;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.selectedMakerSecondary = register.makerOptions[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        register.selectedMakerSecondary = "0";
    }
}
