/*
 * Lists the jobs the server reports with status "canceled" in an expandable list. onCreateView
 * builds a JSON request body once and starts FetchOrdersTask, which POSTs it to baseUrl +
 * "getJobs" in the background and stores the raw reply in the response field. onPostExecute then
 * parses that reply on the UI thread into AppState.Job objects in the shared static jobs list.
 * OrdersAdapter reads the same list, with one group row and one detail child per job, so jobs must
 * be filled before the adapter is attached. A failed request or bad JSON goes to showError, which
 * reveals the retry button.
 */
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

public class CancelledFragment extends Fragment {
    ExpandableListView ordersList;
    private OrdersAdapter adapter;
    /**
     * requestBody is built once in onCreateView and reused by every fetch. response is written by
     * the background task and read afterwards in onPostExecute.
     */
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
        // Until an adapter with groups is attached, the list shows emptyView in its place, so this
        // text is what the user sees while the first fetch runs.
        ordersList.setEmptyView(emptyView);

        // The retry button stays hidden until a fetch fails or the server answers with status -1.
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new RefreshClickListener(this));

        // Created here but attached only once a reply with at least one job has filled jobs.
        adapter = new OrdersAdapter();

        // The body is {"api_token": <token>, "status": "canceled"}. If put fails, the exception is
        // only printed and the body keeps whatever keys were already added.
        JSONObject json = new JSONObject();
        try {
            json.put("api_token",apiToken);
            json.put("status","canceled");
        }catch (JSONException e){ e.printStackTrace(); }
        requestBody = String.valueOf(json);

        // Started with no arguments. The task takes its input from the requestBody field, so that
        // field must be set before this call.
        new FetchOrdersTask().execute();

        return view;
    }

    /**
     * Runs on the UI thread, from onPostExecute. It leaves the retry button as the only way
     * forward and also shows the connection error in a dialog on the hosting activity.
     */
    public void showError(){
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.connectionError);
        ordersList.setEmptyView(emptyView);
        DialogHelper.showMessage(getActivity(),R.string.connectionError);
    }

    /**
     * Raw AsyncTask. As an inner class it reads and writes the fragment's fields directly instead
     * of passing values through params and the result.
     */
    class FetchOrdersTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Cleared first so that a reply from an earlier run cannot survive a retry that fails.
            response = null;
            try {
                URL link = new URL(baseUrl+"getJobs");
                URLConnection connection = link.openConnection();
                // With output enabled, an HTTP connection sends the request as a POST, and the
                // UTF-8 JSON body is written before any reply is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type","application/json; charset=utf-8");
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
                writer.write(requestBody);
                writer.flush();
                writer.close();
                InputStreamReader reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bReader = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String line;
                // Lines are joined without separators. Newlines are only whitespace in JSON, so
                // parsing is unaffected.
                while ((line = bReader.readLine()) != null){
                    builder.append(line);
                }
                bReader.close();
                reader.close();
                // Only a complete read assigns response. After a failed read the field keeps
                // the null set at the start of this task.
                response = builder.toString();
                return null;
            }catch (MalformedURLException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // response is null when this fetch did not complete.
            if(response != null){
                try {
                    // Surrounding whitespace is trimmed before parsing. Text that is not a JSON
                    // object throws and ends in showError.
                    JSONObject reply = new JSONObject(response.trim());
                    if (response != null) {
                        // Status 1 means the reply carries a "data" array. It is read as text and
                        // parsed again, so it works whether the server sends an array or a string
                        // holding one.
                        if (reply.getInt("status") == 1){
                            JSONArray jobsArray = new JSONArray(reply.getString("data"));
                            // The shared list is emptied before it is refilled, so the adapter
                            // never mixes jobs from two fetches.
                            jobs.clear();
                            if (jobsArray.length() > 0) {
                                for (int i = 0; i < jobsArray.length(); ++i) {
                                    JSONObject jobData = jobsArray.getJSONObject(i);
                                    AppState.Job job = new AppState.Job();

                                    job.id = jobData.getString("id");
                                    job.uniqueNumber = jobData.getString("unique_number");
                                    job.pickupName = jobData.getString("pickup_name");
                                    job.pickupPhone = jobData.getString("pickup_phone");
                                    job.pickupAddress = jobData.getString("pickup_address");
                                    job.pickupLatitude = jobData.getString("pickup_latitude");
                                    job.pickupLongitude = jobData.getString("pickup_longitude");
                                    job.destinationName = jobData.getString("destination_name");
                                    job.destinationPhone = jobData.getString("destination_phone");
                                    // getInt and getDouble throw on a missing or non-numeric
                                    // value, as getString does on a missing key. One bad job sends
                                    // the whole reply to the catch and showError.
                                    job.paid = jobData.getInt("paid");
                                    job.paymentMethod = jobData.getInt("payment_method");
                                    job.totalPrice = jobData.getDouble("total_price");
                                    // A JSON null read through getString arrives as the text
                                    // "null". It is stored as an empty string.
                                    job.imageAddress = (jobData.getString("image_address").equals(null) || jobData.getString("image_address").equals("null")) ? "" : jobData.getString("image_address");

                                    // The area name follows the app language: "en" reads name_en
                                    // and any other language reads name_ar. A "null" name becomes
                                    // "-".
                                    JSONObject area = new JSONObject(String.valueOf(jobData.getJSONObject("destination_area")));
                                    if (language.equals("en"))
                                        job.destinationArea = !area.getString("name_en").equals("null") ? area.getString("name_en") : "-";
                                    else
                                        job.destinationArea = !area.getString("name_ar").equals("null") ? area.getString("name_ar") : "-";

                                    // Each optional destination part is stored as "-" when the
                                    // server sends null, so the display never shows "null".
                                    job.destinationBlock =  jobData.getString("destination_block").equals("null") ? "-" : jobData.getString("destination_block");
                                    job.destinationStreet = jobData.getString("destination_street").equals("null") ? "-" : jobData.getString("destination_street");
                                    job.destinationJadda = jobData.getString("destination_jadda").equals("null") ? "-" : jobData.getString("destination_jadda");
                                    job.destinationBuildingNumber = jobData.getString("destination_building_number").equals("null") ? "-" : jobData.getString("destination_building_number");
                                    job.destinationPlaceType = jobData.getString("destination_place_type").equals("null") ? "-" : jobData.getString("destination_place_type");
                                    job.destinationFloor = jobData.getString("destination_floor").equals("null") ? "-" : jobData.getString("destination_floor");
                                    job.destinationExtraInfo = jobData.getString("destination_extra_info").equals("null") ? "-" : jobData.getString("destination_extra_info");

                                    job.destinationLatitude = jobData.getString("destination_latitude");
                                    job.destinationLongitude = jobData.getString("destination_longitude");
                                    // The full address joins the "-" versions, so a null part
                                    // shows as "-"; the area is its name in the current language.
                                    // The address line joins the raw strings.
                                    job.destinationFullAddress = job.destinationArea+" , "+job.destinationBlock+" , "+job.destinationStreet+" , "+job.destinationJadda;
                                    job.destinationAddressLine = jobData.getString("destination_street")+" , "+jobData.getString("destination_building_number")+" , "+jobData.getString("destination_floor")+" , "+jobData.getString("destination_extra_info");
                                    job.statusDriver = jobData.getString("status_driver");
                                    job.status = jobData.getString("status");
                                    job.updatedAt = jobData.getString("updated_at");
                                    jobs.add(job);
                                }
                                // The list appears only now, after every job is parsed. The retry
                                // button keeps its current visibility.
                                progressBar.setVisibility(View.INVISIBLE);
                                ordersList.setAdapter(adapter);
                            } else{
                                // An empty array shows the server's own message as the empty text,
                                // with no retry offered.
                                emptyView.setText(reply.getString("message"));
                                ordersList.setEmptyView(emptyView);
                                progressBar.setVisibility(View.INVISIBLE);
                                retryButton.setVisibility(View.INVISIBLE);
                            }
                        } else if (reply.getInt("status") == -1) {
                            emptyView.setText(R.string.notorder);
                            ordersList.setEmptyView(emptyView);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        }else if (reply.getInt("status") == 205){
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
     * Group position is the index into the shared jobs list. getChild and getGroup return null and
     * every id is 0, so rows are built only from jobs.get(groupPosition).
     */
    class OrdersAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new detail row is inflated from row_completed_details on every call.
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_completed_details,null);

            TextView pickupAddressText = (TextView)row.findViewById(R.id.textView7);
            TextView destinationAddressText = (TextView)row.findViewById(R.id.textView9);
            TextView priceText = (TextView)row.findViewById(R.id.textView17);
            TextView paymentMethodText = (TextView)row.findViewById(R.id.textView13);
            TextView paidText = (TextView)row.findViewById(R.id.textView15);

            // The price is formatted by formatPrice, its digits are passed through localizeDigits,
            // and then a space and the currency are appended.
            priceText.setText(localizeDigits(formatPrice(jobs.get(groupPosition).totalPrice))+" "+currency);
            // Payment method 1 shows the myfatourah label and 2 the cash label. For both, paid 1
            // shows a green yes and paid 0 a red no. Any other value leaves the layout's default
            // text.
            if(jobs.get(groupPosition).paymentMethod == 1){
                paymentMethodText.setText(R.string.myfatourah);
                if(jobs.get(groupPosition).paid == 1){
                    paidText.setText(R.string.yes2);
                    paidText.setTextColor(getResources().getColor(R.color.lightgreen));
                } else {if(jobs.get(groupPosition).paid == 0){
                    paidText.setText(R.string.no2);
                    paidText.setTextColor(getResources().getColor(R.color.red));
                }}
            } else {if(jobs.get(groupPosition).paymentMethod == 2){
                paymentMethodText.setText(R.string.cash);
                if(jobs.get(groupPosition).paid == 1){
                    paidText.setText(R.string.yes2);
                    paidText.setTextColor(getResources().getColor(R.color.lightgreen));
                } else {if(jobs.get(groupPosition).paid == 0){
                    paidText.setText(R.string.no2);
                    paidText.setTextColor(getResources().getColor(R.color.red));
                }}
            }}

            // A pickup address that came through as the text "null" is shown as "-".
            if(jobs.get(groupPosition).pickupAddress.equals("null")||jobs.get(groupPosition).pickupAddress.equals(null)||jobs.get(groupPosition).pickupAddress == null)
                pickupAddressText.setText("-");
            else
                pickupAddressText.setText(jobs.get(groupPosition).pickupAddress);

            // destinationFullAddress is always joined with " , " separators, so it matches "null"
            // only if built that way. Null parts already show as "-".
            if(jobs.get(groupPosition).destinationFullAddress.equals("null")||jobs.get(groupPosition).destinationFullAddress.equals(null)||jobs.get(groupPosition).destinationFullAddress == null)
                destinationAddressText.setText("-");
            else
                destinationAddressText.setText(jobs.get(groupPosition).destinationFullAddress);

            return row;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each job expands to exactly one detail row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // Read on every layout pass, so the count follows the latest contents of jobs.
            return jobs.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_completed,null);
            TextView statusText = (TextView)row.findViewById(R.id.textViewstatus);
            TextView jobIdText = (TextView)row.findViewById(R.id.textView4);
            TextView pickupNameText = (TextView)row.findViewById(R.id.textView7);
            TextView destinationNameText = (TextView)row.findViewById(R.id.textView9);
            TextView destinationDateText = (TextView)row.findViewById(R.id.textView11);
            TextView pickupDateText = (TextView)row.findViewById(R.id.textView5);

            // The id line is the updatedAt text with localized digits, then "-", then the job id.
            jobIdText.setText(localizeDigits(jobs.get(groupPosition).updatedAt)+"-"+jobs.get(groupPosition).id);

            if(jobs.get(groupPosition).pickupName.equals("null")||jobs.get(groupPosition).pickupName.equals(null)||jobs.get(groupPosition).pickupName == null)
                pickupNameText.setText("-");
            else
                pickupNameText.setText(jobs.get(groupPosition).pickupName);

            destinationNameText.setText(jobs.get(groupPosition).destinationName);
            jobIdText.setText(localizeDigits(jobs.get(groupPosition).updatedAt)+"-"+jobs.get(groupPosition).id);
            destinationDateText.setText(jobs.get(groupPosition).updatedAt);
            // The status column shows the driver-side status, not the job's status field.
            statusText.setText(jobs.get(groupPosition).statusDriver);
            pickupDateText.setText(jobs.get(groupPosition).updatedAt);
            return row;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are all 0, so they are declared unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The detail row only displays data and does not react to taps.
            return false;
        }
    }
}
