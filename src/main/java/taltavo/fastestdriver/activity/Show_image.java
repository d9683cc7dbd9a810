/*
 * Displays one remote image in a zoomable WebView under a toolbar whose up arrow acts as back. The
 * locale is applied twice: attachBaseContext wraps the base context with the stored LANG (falling
 * back to AppState.language) before the activity exists, and onCreate calls applyLocale before
 * setContentView so the layout inflates with the chosen language and layout direction. The page
 * address is AppState.imageBaseUrl joined to AppState.imageAddress, so both must hold values
 * before this screen starts.
 */
package taltavo.fastestdriver.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.util.Locale;

public class Show_image extends android.support.v7.app.AppCompatActivity {

    private ProgressBar progressBar;

    private SharedPreferences preferences;
    private String language;

    /**
     * Sets the given language as the default locale and resource configuration, then sets layout
     * direction from it on API 17 and up. AppState.language is overwritten with stored LANG
     * (default "en"), not with the argument. For example, with AppState.language "ar" and LANG
     * unset, onCreate applies Arabic yet leaves AppState.language as "en".
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this,lang);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        Configuration config = new Configuration();

        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

    }

    /**
     * Runs before onCreate, so resources obtained through the wrapped context already use the
     * stored language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = preferences.getString("LANG", AppState.language);
        ContextWrapper wrapper = LocaleUtil.wrapContextWithLocale(newBase, language);
        LocaleUtil.applyDefaultFonts(newBase, language);
        super.attachBaseContext(wrapper);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        applyLocale(AppState.language);
        setContentView(R.layout.activity_show_image);

        progressBar=(ProgressBar)findViewById(R.id.progressBar8);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        WebView webView = (WebView) findViewById(R.id.image);

        webView.getSettings().setBuiltInZoomControls(true);
        // Scale 1 together with overview mode and wide viewport starts the page zoomed out to fit
        // the screen width; the built-in zoom controls let the user enlarge it.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);

        // The progress bar is hidden before loading and this class never shows it again.
        progressBar.setVisibility(View.INVISIBLE);
        webView.loadUrl(AppState.imageBaseUrl+AppState.imageAddress);

    }

}
