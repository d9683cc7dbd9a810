/*
 * Keeps Setting.selectedDay in step with a spinner. A selection copies the entry of days at the
 * same index, and losing the selection stores "0".
 */
package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

class SettingDaySelectedListener implements AdapterView.OnItemSelectedListener {
    final Setting setting;

    SettingDaySelectedListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position must be a valid index into days.
        setting.selectedDay = setting.days[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        setting.selectedDay = "0";
    }
}
