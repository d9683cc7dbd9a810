package taltavo.fastestdriver.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.LocaleUtil;

/**
 * Privacy policy screen, opened from AboutUS. The text is a resource in the app's two languages.
 * Back and the up arrow return to AboutUS, which PrivacyClickListener leaves open.
 */
public class Privacy extends AppCompatActivity {

    /**
     * Takes "LANG" from the default preferences, falling back to AppState.language, and wraps the
     * base context so the layout inflates in that language and direction.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String language = prefs.getString("LANG", AppState.language);
        Context context = LocaleUtil.wrapContextWithLocale(base, language);
        LocaleUtil.applyDefaultFonts(base, language);
        super.attachBaseContext(context);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
