/*
 * Keeps Setting.selectedMonth in step with a spinner. A selection copies the entry of months at
 * the same index, and losing the selection stores "0".
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

class SettingMonthSelectedListener implements AdapterView.OnItemSelectedListener {
    final Setting setting;

    SettingMonthSelectedListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position must be a valid index into months.
        setting.selectedMonth = setting.months[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        setting.selectedMonth = "0";
    }
}
