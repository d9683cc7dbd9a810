package taltavo.fastestdriver.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Keeps Setting.selectedYear in step with the spinner. items must follow the spinner's order and
 * hold only Strings, or the cast fails.
 */
class SettingYearSelectedListener implements AdapterView.OnItemSelectedListener {
    final Setting setting;
    final ArrayList items;

    SettingYearSelectedListener(Setting setting, ArrayList items) {
        this.setting = setting;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        setting.selectedYear = (String) items.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection, the value falls back to the string "0".
        setting.selectedYear = "0";
    }
}
