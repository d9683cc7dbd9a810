package taltavo.fastestdriver.cancelled;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import taltavo.fastestdriver.R;
import taltavo.fastestdriver.common.AppState;
import taltavo.fastestdriver.ui.DialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static taltavo.fastestdriver.common.AppState.apiToken;
import static taltavo.fastestdriver.common.AppState.baseUrl;
import static taltavo.fastestdriver.common.AppState.currency;
import static taltavo.fastestdriver.common.AppState.formatPrice;
import static taltavo.fastestdriver.common.AppState.jobs;
import static taltavo.fastestdriver.common.AppState.language;
import static taltavo.fastestdriver.common.AppState.localizeDigits;

/**
 * Lists cancelled jobs. The rows come from the getJobs endpoint filtered by status "canceled" and
 * are stored in the shared AppState.jobs list. Each job is one group with a single detail child.
 */
public class CancelledFragment extends Fragment {
    ExpandableListView ordersList;
    private OrdersAdapter adapter;
    private String requestBody, response;
    ProgressBar progressBar;
    TextView emptyView;
    Button retryButton;

    public CancelledFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancelled_frag, container, false);
        ordersList = (ExpandableListView)view.findViewById(R.id.listcompleted);
        emptyView = (TextView)view.findViewById(R.id.textView38);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar4);
        retryButton = (Button) view.findViewById(R.id.button16);
        // This TextView stands in for the list whenever it has no adapter or no rows. The same
        // view shows the wait text, the server message and the error text.
        ordersList.setEmptyView(emptyView);

        // Stays hidden until a failure or "-1" status makes a retry meaningful.
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new RefreshClickListener(this));

        adapter = new OrdersAdapter();

        // The body is built once per view creation, and every later fetch, including retries,
        // sends it unchanged. If a put throws, the body holds only the fields added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("api_token",apiToken);
            json.put("status","canceled");
        }catch (JSONException o){ o.printStackTrace(); }
        requestBody = String.valueOf(json);

        new FetchOrdersTask().execute();

        return view;
    }

    /**
     * Shared failure path: stops the spinner, offers retry, and reports the error both inline and
     * in a dialog.
     */
    public void showError(){
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.connectionError);
        ordersList.setEmptyView(emptyView);
        DialogHelper.showMessage(getActivity(),R.string.connectionError);
    }

    /**
     * The result travels through the response field, not the task's return value. onPostExecute
     * runs on the UI thread and reads that field.
     */
    class FetchOrdersTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            response = null;
            try {
                URL link = new URL(baseUrl+"getJobs");
                URLConnection connection = link.openConnection();
                // Setting doOutput and then writing the body makes an HTTP connection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type","application/json; charset=utf-8");
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();
                // No charset is given, so the reply is decoded with the platform default.
                InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bReader = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks. The lines are joined with nothing between them,
                // which JSON tolerates because line breaks there are only whitespace.
                while ((line = bReader.readLine()) != null){
                    builder.append(line);
                }
                bReader.close();
                reader.close();
                // Only a complete read assigns response. After a failed read the field keeps
                // the null set at the start of this task.
                response = builder.toString();
                return null;
            }catch (MalformedURLException o){
                o.printStackTrace();
            }catch (IOException o){
                o.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // response is null when this fetch did not complete.
            if(response != null){
                try {
                    JSONObject obj = new JSONObject(response.trim());
                    if (response != null) {
                        // Status 1 carries data. Status -1 means no orders and shows retry. Status
                        // 205 means no orders and hides retry. Any other status leaves the screen
                        // unchanged, with the spinner still running.
                        if (obj.getInt("status") == 1){
                            // getString returns the array's JSON text, so this parses whether
                            // "data" is an array or a string holding one.
                            JSONArray arr = new JSONArray(obj.getString("data"));
                            // Cleared before refilling so repeated fetches don't duplicate rows.
                            // This also runs for an empty array, so other screens reading jobs see
                            // it emptied.
                            jobs.clear();
                            if (arr.length() > 0) {
                                for (int i = 0; i < arr.length(); ++i) {
                                    JSONObject job = arr.getJSONObject(i);
                                    AppState.Job j = new AppState.Job();

                                    // A missing key throws and the whole reply ends in showError.
                                    // Jobs added before that key stay in the shared list, but no
                                    // adapter is set.
                                    j.id = job.getString("id");
                                    j.uniqueNumber = job.getString("unique_number");
                                    j.pickupName = job.getString("pickup_name");
                                    j.pickupPhone = job.getString("pickup_phone");
                                    j.pickupAddress = job.getString("pickup_address");
                                    j.pickupLatitude = job.getString("pickup_latitude");
                                    j.pickupLongitude = job.getString("pickup_longitude");
                                    j.destinationName = job.getString("destination_name");
                                    j.destinationPhone = job.getString("destination_phone");
                                    j.paid = job.getInt("paid");
                                    j.paymentMethod = job.getInt("payment_method");
                                    j.totalPrice = job.getDouble("total_price");
                                    // A JSON null read through getString comes back as the text
                                    // "null". That text maps to an empty image address here.
                                    j.imageAddress = (job.getString("image_address").equals(null) || job.getString("image_address").equals("null")) ? "" : job.getString("image_address");

                                    // The area name follows the app language: "en" gets name_en,
                                    // anything else gets name_ar. A null name shows as "-".
                                    JSONObject area = new JSONObject(String.valueOf(job.getJSONObject("destination_area")));
                                    if (language.equals("en"))
                                        j.destinationArea = !area.getString("name_en").equals("null") ? area.getString("name_en") : "-";
                                    else
                                        j.destinationArea = !area.getString("name_ar").equals("null") ? area.getString("name_ar") : "-";

                                    // Address parts that are JSON null display as "-".
                                    j.destinationBlock =  job.getString("destination_block").equals("null") ? "-" : job.getString("destination_block");
                                    j.destinationStreet = job.getString("destination_street").equals("null") ? "-" : job.getString("destination_street");
                                    j.destinationJadda = job.getString("destination_jadda").equals("null") ? "-" : job.getString("destination_jadda");
                                    j.destinationBuildingNumber = job.getString("destination_building_number").equals("null") ? "-" : job.getString("destination_building_number");
                                    j.destinationPlaceType = job.getString("destination_place_type").equals("null") ? "-" : job.getString("destination_place_type");
                                    j.destinationFloor = job.getString("destination_floor").equals("null") ? "-" : job.getString("destination_floor");
                                    j.destinationExtraInfo = job.getString("destination_extra_info").equals("null") ? "-" : job.getString("destination_extra_info");

                                    j.destinationLatitude = job.getString("destination_latitude");
                                    j.destinationLongitude = job.getString("destination_longitude");
                                    // The full address joins the "-" versions, so a null part
                                    // shows as "-"; the area is its name in the current language.
                                    // The address line joins the raw strings.
                                    j.destinationFullAddress = j.destinationArea+" , "+j.destinationBlock+" , "+j.destinationStreet+" , "+j.destinationJadda;
                                    j.destinationAddressLine = job.getString("destination_street")+" , "+job.getString("destination_building_number")+" , "+job.getString("destination_floor")+" , "+job.getString("destination_extra_info");
                                    j.statusDriver = job.getString("status_driver");
                                    j.status = job.getString("status");
                                    j.updatedAt = job.getString("updated_at");
                                    jobs.add(j);
                                }
                                // The adapter is attached only after jobs is filled, since the
                                // group count is read from jobs.size().
                                progressBar.setVisibility(View.INVISIBLE);
                                ordersList.setAdapter(adapter);
                            } else{
                                emptyView.setText(obj.getString("message"));
                                ordersList.setEmptyView(emptyView);
                                progressBar.setVisibility(View.INVISIBLE);
                                retryButton.setVisibility(View.INVISIBLE);
                            }
                        } else if (obj.getInt("status") == -1) {
                            emptyView.setText(R.string.notorder);
                            ordersList.setEmptyView(emptyView);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        }else if (obj.getInt("status") == 205){
                            emptyView.setText(R.string.notorder);
                            ordersList.setEmptyView(emptyView);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }catch (JSONException e){
                    showError();
                    e.printStackTrace();
                }
            } else showError();
        }
    }

    /**
     * Group and child positions index the shared jobs list directly. It must not change while the
     * list is shown.
     */
    class OrdersAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view is not reused.
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_completed_details,null);

            TextView pickup_address = (TextView)row.findViewById(R.id.textView7);
            TextView destination_address = (TextView)row.findViewById(R.id.textView9);
            TextView price = (TextView)row.findViewById(R.id.textView17);
            TextView paymethod = (TextView)row.findViewById(R.id.textView13);
            TextView paid = (TextView)row.findViewById(R.id.textView15);

            // The price is formatted, its digits are localized, and then the currency is appended.
            price.setText(localizeDigits(formatPrice(jobs.get(i).totalPrice))+" "+currency);
            // Payment method 1 or 2 with paid 1 or 0 each get a label and colour. Any other value
            // leaves the layout's default text.
            if(jobs.get(i).paymentMethod == 1){
                paymethod.setText(R.string.myfatourah);
                if(jobs.get(i).paid == 1){
                    paid.setText(R.string.yes2);
                    paid.setTextColor(getResources().getColor(R.color.lightgreen));
                } else {if(jobs.get(i).paid == 0){
                    paid.setText(R.string.no2);
                    paid.setTextColor(getResources().getColor(R.color.red));
                }}
            } else {if(jobs.get(i).paymentMethod == 2){
                paymethod.setText(R.string.cash);
                if(jobs.get(i).paid == 1){
                    paid.setText(R.string.yes2);
                    paid.setTextColor(getResources().getColor(R.color.lightgreen));
                } else {if(jobs.get(i).paid == 0){
                    paid.setText(R.string.no2);
                    paid.setTextColor(getResources().getColor(R.color.red));
                }}
            }}

            // JSON null arrives as the text "null" and is shown as "-".
            if(jobs.get(i).pickupAddress.equals("null")||jobs.get(i).pickupAddress.equals(null)||jobs.get(i).pickupAddress == null)
                pickup_address.setText("-");
            else
                pickup_address.setText(jobs.get(i).pickupAddress);

            if(jobs.get(i).destinationFullAddress.equals("null")||jobs.get(i).destinationFullAddress.equals(null)||jobs.get(i).destinationFullAddress == null)
                destination_address.setText("-");
            else
                destination_address.setText(jobs.get(i).destinationFullAddress);

            return row;
        }

        @Override
        public int getChildrenCount(int i) {
            // Every job expands to exactly one details row.
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return jobs.size();
        }

        @Override
        public long getGroupId(int i) {
            // All ids are 0; hasStableIds returning false keeps the list from relying on them.
            return 0;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_completed,null);
            TextView status = (TextView)row.findViewById(R.id.textViewstatus);
            TextView jobID = (TextView)row.findViewById(R.id.textView4);
            TextView pickupName = (TextView)row.findViewById(R.id.textView7);
            TextView drName = (TextView)row.findViewById(R.id.textView9);
            TextView drDate = (TextView)row.findViewById(R.id.textView11);
            TextView pDate = (TextView)row.findViewById(R.id.textView5);

            jobID.setText(localizeDigits(jobs.get(i).updatedAt)+"-"+jobs.get(i).id);

            if(jobs.get(i).pickupName.equals("null")||jobs.get(i).pickupName.equals(null)||jobs.get(i).pickupName == null)
                pickupName.setText("-");
            else
                pickupName.setText(jobs.get(i).pickupName);

            drName.setText(jobs.get(i).destinationName);
            jobID.setText(localizeDigits(jobs.get(i).updatedAt)+"-"+jobs.get(i).id);
            drDate.setText(jobs.get(i).updatedAt);
            // Shows the driver-side status string exactly as the server sent it.
            status.setText(jobs.get(i).statusDriver);
            pDate.setText(jobs.get(i).updatedAt);
            return row;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }
    }
}
