package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Keeps birthYear in step with the spinner. The position indexes items, so items must be in
 * the adapter's order.
 */
class BirthYearSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Register register;
    final ArrayList items;

    BirthYearSpinnerListener(Register register, ArrayList items) {
        this.register = register;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        register.birthYear = (String) items.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the field falls back to "0".
        register.birthYear = "0";
    }
}
