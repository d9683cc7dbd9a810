/*
 * Lists the driver's notifications fetched from the server. onCreate applies the locale, binds the
 * views and builds a JSON body holding the API and device tokens. It then starts
 * NotificationFetchTask, which POSTs that body in the background and keeps the reply in
 * responseText. On the UI thread it refills the shared AppState.notifications list, which
 * NotificationAdapter reads row by row. A missing or unparsable reply ends in a connection error
 * dialog, and leaving the screen always goes to NewOrders.
 */
package taltavo.fastestdriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;
import taltavo.fastestdriver.ui.LocaleUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity {
    private TextView emptyText;
    private ListView listView;
    private NotificationAdapter adapter;
    private ProgressBar progressBar;
    /**
     * JSON text posted by NotificationFetchTask. It is built once in onCreate from requestBody.
     */
    private String requestJson;
    /**
     * Raw reply body. It is set only when the whole read succeeds, so after a failed first request
     * it stays null, and onPostExecute treats that as no reply.
     */
    private String responseText;
    private JSONObject requestBody;
    private SharedPreferences prefs;

    /**
     * Shown when no reply comes or it does not parse. A touch outside does not close it, so only its
     * button or the back key does.
     */
    private void showConnectionErrorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_view);

        TextView messageText = (TextView) dialog.findViewById(R.id.txt);
        Button retryButton = (Button) dialog.findViewById(R.id.btn);

        messageText.setText(R.string.connectionError);
        retryButton.setText(R.string.gotit);
        // The button's listener gets both this activity and the dialog it belongs to.
        retryButton.setOnClickListener(new NotificationRetryListener(this, dialog));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window background is made transparent after show(), so the default dialog frame is
        // not drawn behind the layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Must run after setContentView. Before that, findViewById finds nothing and these fields stay
     * null.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.notiflist);
        emptyText = (TextView) findViewById(R.id.textView105);
        progressBar = (ProgressBar) findViewById(R.id.progressBar10);
    }

    /**
     * Sets fonts, the default Locale and the resource configuration from lang.
     */
    public void setLocale(String lang) {
        LocaleUtil.applyDefaultFonts(this, lang);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // AppState.language is overwritten with the stored LANG value, default "en", while the
        // resources follow lang. For example, lang "ar" with no stored value gives Arabic
        // resources but AppState.language "en".
        AppState.language = prefs.getString("LANG", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        // The first update uses a fresh Configuration holding only the locale. The second rereads
        // the live configuration to add the layout direction, which setLayoutDirection only
        // supports from API 17.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the same path as the back key, so it also lands on
        // NewOrders.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens NewOrders and finishes this screen, whatever screen opened it.
        startActivity(new Intent(this, NewOrders.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the window may lay out beyond the screen's decor bounds, so content can
        // extend under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The locale is applied before setContentView so the inflated layout picks up its strings
        // and direction.
        setLocale(AppState.language);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        bindViews();
        // The list shows emptyText whenever it has no adapter or its adapter is empty, so
        // emptyText is visible until items arrive.
        listView.setEmptyView(emptyText);
        progressBar.setVisibility(View.VISIBLE);
        // The adapter wraps AppState.notifications itself, so whatever onPostExecute puts into
        // that list is what the rows show.
        adapter = new NotificationAdapter(this, android.R.layout.simple_list_item_1, AppState.notifications);

        // If a put throws, the error is only printed and that key is left out of the request.
        requestBody = new JSONObject();
        try {
            requestBody.put("api_token", AppState.apiToken);
            requestBody.put("device_token", AppState.pushyToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJson = String.valueOf(requestBody);
        // The network call runs off the main thread, and onPostExecute handles the reply on the UI
        // thread.
        new NotificationFetchTask().execute();
    }

    /**
     * The parameters are not used. The result is passed through the responseText field rather than
     * the return value.
     */
    class NotificationFetchTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Plain concatenation, so baseUrl must end with its path separator.
                // setDoOutput(true) makes the request a POST with the JSON as its body.
                URL url = new URL(AppState.baseUrl + "notifications");
                URLConnection connection = url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json; charset=utf-8");
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                out.write(requestJson);
                out.flush();
                out.close();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                // Lines are joined without newlines, which keeps a JSON reply intact.
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                inputStreamReader.close();
                responseText = sb.toString();

            } catch (MalformedURLException e) {
                // On any failure the error is only printed, and responseText keeps its earlier
                // value.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // No response at all is shown as an empty list under the connection error dialog.
            if (responseText != null) {
                try {
                    JSONArray items = new JSONArray();
                    // The shared list is emptied before parsing, so it ends up empty if the reply
                    // fails to parse.
                    AppState.notifications.clear();
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Status 1 fills the list and 205 means there are none. Any other status
                    // hides the progress bar and shows the server's message.
                    if (jsonObject.getInt("status") == 1) {
                        items = jsonObject.getJSONArray("data");
                        for (int i = 0; i < items.length(); i++) {
                            AppState.NotificationItem notificationItem = new AppState.NotificationItem();
                            // Each array element is copied through its string form into a new
                            // JSONObject.
                            JSONObject item = new JSONObject(String.valueOf(items.getJSONObject(i)));
                            // Only the exact value "en" picks the English fields, and any other
                            // value picks the Arabic ones. optString gives "" for an absent key.
                            if (AppState.language.equals("en")) {
                                notificationItem.title = item.optString("notification_title_en");
                                notificationItem.message = item.optString("notification_message_en");
                            } else {
                                notificationItem.title = item.optString("notification_title_ar");
                                notificationItem.message = item.optString("notification_message_ar");

                            }
                            notificationItem.createdAt = item.optString("created_at");
                            AppState.notifications.add(notificationItem);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        // The adapter is attached only here. With status 205 or another error
                        // status, the list keeps showing emptyText.
                        listView.setAdapter(adapter);
                    } else if (jsonObject.getInt("status") == 205) {
                        emptyText.setText(getResources().getString(R.string.nonotif));
                        listView.setEmptyView(emptyText);
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        DialogHelper.showTextDialog(Notification.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any failure here, such as malformed JSON or a missing status, data or
                    // message key, ends in the connection error dialog.
                    showConnectionErrorDialog();
                }
            } else {
                emptyText.setText(getResources().getString(R.string.nonotif));
                listView.setEmptyView(emptyText);
                progressBar.setVisibility(View.INVISIBLE);
                showConnectionErrorDialog();
            }
        }
    }

    /**
     * Rows come straight from AppState.notifications by position rather than from getItem, so that
     * list and the adapter's backing list must be the same object.
     */
    class NotificationAdapter extends ArrayAdapter {
        public NotificationAdapter(Context context, int resource, ArrayList<AppState.NotificationItem> notifications) {
            super(context, resource, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, and the row is inflated
            // without a parent.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_notification, null);
            TextView titleView = (TextView) rowView.findViewById(R.id.textView41);
            TextView messageView = (TextView) rowView.findViewById(R.id.textView104);
            TextView dateView = (TextView) rowView.findViewById(R.id.textView45);
            titleView.setText(AppState.notifications.get(position).title);
            messageView.setText(AppState.notifications.get(position).message);
            dateView.setText(AppState.notifications.get(position).createdAt);
            return rowView;
        }
    }
}
