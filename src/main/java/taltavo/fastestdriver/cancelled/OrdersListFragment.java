/*
 * Loads the driver's jobs that the server reports under status "completed" and shows them as an
 * expandable list with one details row per job. onCreateView builds a JSON body with the API token
 * and that status, then starts FetchOrdersTask, which writes the body to the "getJobs" endpoint
 * off the main thread and keeps the raw reply in the response field. onPostExecute parses that
 * reply into the shared static AppState.jobs list and attaches OrdersAdapter, or puts a message in
 * the empty view and may show the retry button. OrdersAdapter reads AppState.jobs by position, so
 * it only sees what the last successful parse stored there.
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

/**
 * The view fields are set in onCreateView and then used by FetchOrdersTask and showError, so the
 * task must not finish before onCreateView has assigned them. Since the task is started at the end
 * of onCreateView, this holds.
 */
public class OrdersListFragment extends Fragment
{
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them from
     * saved state.
     */
    public OrdersListFragment()
    {

    }

    TextView emptyView;
    ExpandableListView ordersList;
    private OrdersAdapter adapter;
    Button retryButton;
    ProgressBar progressBar;
    /**
     * Built once in onCreateView before the task starts, and read by doInBackground on the worker
     * thread.
     */
    private String requestBody;
    /**
     * Written on the worker thread and read in onPostExecute on the main thread. AsyncTask makes
     * sure doInBackground finishes before onPostExecute runs.
     */
    private String response;

    // Creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_completed_frag, container, false);
        ordersList = (ExpandableListView) rootView.findViewById(R.id.listcompleted);
        emptyView= (TextView) rootView.findViewById(R.id.textView38);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar4);
        retryButton = (Button) rootView.findViewById(R.id.button16);
        // The list shows the empty view while no adapter is set or the adapter has no groups,
        // which covers the time before a load finishes.
        ordersList.setEmptyView(emptyView);
        // The retry button stays hidden until a failed load or a status of -1 shows it.
        retryButton.setVisibility(View.INVISIBLE);

        // The listener is handed this fragment.
        retryButton.setOnClickListener(new RetryClickListener(this));

         // Created now, but set on the list only after a load returns at least one job.
         adapter=new OrdersAdapter();
        // The body looks like {"api_token":<token>,"status":"completed"}.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",AppState.apiToken);
            jsonObject.put("status","completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf calls the JSONObject's toString, which gives compact JSON text.
        this.requestBody = String.valueOf(jsonObject);
        new FetchOrdersTask().execute();

        return rootView;
    }
    /**
     * Neither the parameters nor the result are used. Data moves through the requestBody and
     * response fields instead.
     */
    class FetchOrdersTask extends AsyncTask<Object, Void, Object>
    {
        @Override
        protected Object doInBackground(Object... params)
        {
            // Network errors are only logged. Response is cleared first, so after a failed load it
            // is null, and onPostExecute decides what to show from it.
            response = null;
            try
            {
                // "getJobs" is appended straight onto baseUrl, so baseUrl must already end with
                // the path separator.
                URL url = new URL(AppState.baseUrl + "getJobs");
                URLConnection conn = url.openConnection();
                // On an HTTP connection, asking for output makes the request a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("content-type", "application/json; charset=utf-8");

                // The body is encoded as UTF-8 to match the charset given in the content-type
                // header.
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write(requestBody);
                writer.flush();
                // Closing the writer finishes the body before getInputStream sends the request and
                // waits for the reply.
                writer.close();

                // No charset is given, so the platform default is used. On Android that is UTF-8.
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder builder = new StringBuilder();
                // readLine drops line breaks, so a reply split over several lines is joined into
                // one string. JSON tolerates this because newlines are only whitespace between its
                // tokens.
                String line; while ((line = bufferedReader.readLine()) != null) builder.append(line);

                bufferedReader.close();
                inputStreamReader.close();

                response = builder.toString();
            }
            catch (MalformedURLException e){e.printStackTrace();}
            catch (IOException e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Null means this load read no reply. This is shown as a connection error.
            if (response != null)
            {
                try
                {
                    // Whitespace around the reply is trimmed before parsing. A reply that is not a
                    // JSON object throws JSONException and ends in showError.
                    JSONObject responseJson = new JSONObject(response.trim());
                    if (response != null)
                    {
                        // A missing or non-numeric "status" also throws and leads to showError. A
                        // status other than 1, -1 or 205 changes nothing on screen, so the
                        // progress bar stays visible.
                        if (responseJson.getInt("status") == 1)
                        {
                            // getString returns the JSON text of "data" whether it is an array or
                            // a string holding one, and that text is then parsed again as an
                            // array.
                            JSONArray jobsJsonArray = new JSONArray(responseJson.getString("data"));

                            // Clearing first makes a repeat load replace the jobs instead of
                            // adding to them. The adapter reads this same list.
                            AppState.jobs.clear();

                            if (jobsJsonArray.length() > 0)
                            {
                                for (int i = 0; i < jobsJsonArray.length(); i++)
                                {
                                    // Any missing key or wrongly typed value in a job throws
                                    // JSONException partway through the loop. The jobs added
                                    // before it stay in AppState.jobs, the adapter is not
                                    // attached, and showError runs.
                                    JSONObject jobJson = jobsJsonArray.getJSONObject(i);
                                    AppState.Job job = new AppState.Job();
                                    job.id = jobJson.getString("id");
                                    job.uniqueNumber = jobJson.getString("unique_number");
                                    job.pickupName = jobJson.getString("pickup_name");
                                    job.pickupPhone = jobJson.getString("pickup_phone");
                                    job.pickupAddress = jobJson.getString("pickup_address");
                                    job.pickupLatitude = jobJson.getString("pickup_latitude");
                                    job.pickupLongitude = jobJson.getString("pickup_longitude");
                                    job.destinationName = jobJson.getString("destination_name");
                                    job.destinationPhone = jobJson.getString("destination_phone");
                                    job.paid = jobJson.getInt("paid");
                                    job.paymentMethod = jobJson.getInt("payment_method");
                                    job.totalPrice = jobJson.getDouble("total_price");
                                    // A JSON null comes back from getString as the text "null",
                                    // and that case is stored as an empty string.
                                    job.imageAddress =!jobJson.getString("image_address").equals(null) && !jobJson.getString("image_address").equals("null") ? jobJson.getString("image_address") : "";
                                    // destination_area must be a JSON object. It is copied through
                                    // its text form before its names are read.
                                    JSONObject areaJson=new JSONObject(String.valueOf(jobJson.getJSONObject("destination_area")));
                                    // Only "en" picks name_en. Any other language, for example
                                    // "fr", uses name_ar. A null name becomes "-".
                                    if(AppState.language.equals("en")){
                                        if(!areaJson.getString("name_en").equals("null"))
                                            job.destinationArea=areaJson.getString("name_en");
                                        else
                                            job.destinationArea="-";
                                    }else{
                                        if(!areaJson.getString("name_ar").equals("null"))
                                            job.destinationArea=areaJson.getString("name_ar");
                                        else
                                            job.destinationArea="-";
                                    }
                                    // Each optional address part maps a JSON null, read as "null",
                                    // to "-", so the views never show the word null for these
                                    // parts.
                                    if(jobJson.getString("destination_block").equals("null"))
                                        job.destinationBlock="-";
                                    else
                                        job.destinationBlock=jobJson.getString("destination_block");

                                    if(jobJson.getString("destination_street").equals("null"))
                                        job.destinationStreet="-";
                                    else
                                        job.destinationStreet=jobJson.getString("destination_street");

                                    if(jobJson.getString("destination_jadda").equals("null"))
                                        job.destinationJadda="-";
                                    else
                                        job.destinationJadda=jobJson.getString("destination_jadda");

                                    if(jobJson.getString("destination_building_number").equals("null"))
                                        job.destinationBuildingNumber="-";
                                    else
                                        job.destinationBuildingNumber=jobJson.getString("destination_building_number");

                                    if(jobJson.getString("destination_place_type").equals("null"))
                                        job.destinationPlaceType="-";
                                    else
                                        job.destinationPlaceType=jobJson.getString("destination_place_type");

                                    if(jobJson.getString("destination_floor").equals("null"))
                                        job.destinationFloor="-";
                                    else
                                        job.destinationFloor=jobJson.getString("destination_floor");

                                    if(jobJson.getString("destination_extra_info").equals("null"))
                                        job.destinationExtraInfo="-";
                                    else
                                        job.destinationExtraInfo=jobJson.getString("destination_extra_info");

                                    job.destinationLatitude=jobJson.getString("destination_latitude");
                                    job.destinationLongitude=jobJson.getString("destination_longitude");
                                    // Only area, block, street and jadda go into the full address,
                                    // joined by " , ". For example, area "A", block "3", street
                                    // "12" and a null jadda give "A , 3 , 12 , -".
                                    job.destinationFullAddress=job.destinationArea+" , "+job.destinationBlock+" , "+job.destinationStreet+" , "+job.destinationJadda;
                                    job.statusDriver=jobJson.getString("status_driver");
                                    job.status=jobJson.getString("status");
                                    job.updatedAt=jobJson.getString("updated_at");
                                    AppState.jobs.add(job);
                                }
                                // The retry button is left as it was here, so after a successful
                                // retry it keeps whatever visibility the failed load gave it.
                                progressBar.setVisibility(View.INVISIBLE);

                                // Setting the adapter makes the list build its rows from
                                // AppState.jobs, which replaces the empty view.
                                ordersList.setAdapter(adapter);

                            }
                            else
                            {
                                // An empty data array shows the server's own message and no retry
                                // button.
                                emptyView.setText(responseJson.getString("message"));
                                ordersList.setEmptyView(emptyView);
                                progressBar.setVisibility(View.INVISIBLE);
                                retryButton.setVisibility(View.INVISIBLE);
                            }
                        }
                        else if (responseJson.getInt("status") == -1)
                        {
                            // Status -1 shows the server's message and offers retry.
                            emptyView.setText(responseJson.getString("message"));
                            ordersList.setEmptyView(emptyView);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        }
                        else if (responseJson.getInt("status") == 205)
                        {
                            // Status 205 shows a fixed string resource instead of a message from
                            // the server.
                            emptyView.setText(R.string.notorder);
                            ordersList.setEmptyView(emptyView);
                            progressBar.setVisibility(View.INVISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                        }


                    }
                }
                catch (JSONException e)
                {
                    // This runs for malformed JSON as well as for missing or wrongly typed fields.
                    showError();
                    e.printStackTrace();
                }
            }
            else
            {
                showError();
            }
        }
    }
    /**
     * Marks a load as failed. It hides the progress bar, shows retry, puts the connection-error
     * text in the empty view and also opens a dialog with the same text on the fragment's
     * activity.
     */
    public void showError()
    {
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.connectionError);
        ordersList.setEmptyView(emptyView);
        DialogHelper.showMessage(OrdersListFragment.this.getActivity(), R.string.connectionError);
    }
    /**
     * One group per job in AppState.jobs, each with a single details child. Rows are found by
     * position only, so getGroup, getChild and the ids are placeholders.
     */
    class OrdersAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            // Reading the size at call time means the count follows AppState.jobs after each
            // refill.
            return AppState.jobs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every job has exactly one details row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds returns false, so the list cannot tell rows apart by
            // id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. Inflating with a
            // null parent means the layout's root layout parameters are not applied.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.row_completed, null);
            TextView statusText=(TextView)row.findViewById(R.id.textViewstatus);
            TextView jobIdText=(TextView)row.findViewById(R.id.textView4);
            TextView pickupNameText=(TextView)row.findViewById(R.id.textView7);
            TextView destinationNameText=(TextView)row.findViewById(R.id.textView9);
            TextView destinationDateText=(TextView)row.findViewById(R.id.textView11);
            TextView pickupDateText=(TextView)row.findViewById(R.id.textView5);

            // The heading is the digit-localized updatedAt, then "-", then the job id.
            jobIdText.setText(AppState.localizeDigits(AppState.jobs.get(groupPosition).updatedAt) + "-" +AppState.jobs.get(groupPosition).id);
            // A JSON-null pickup name, stored as "null", is shown as "-".
            if(!AppState.jobs.get(groupPosition).pickupName.equals("null"))
                pickupNameText.setText(AppState.jobs.get(groupPosition).pickupName);
            else
                pickupNameText.setText("-");
            destinationNameText.setText(AppState.jobs.get(groupPosition).destinationName);
            jobIdText.setText(AppState.localizeDigits(AppState.jobs.get(groupPosition).updatedAt) + "-" +AppState.jobs.get(groupPosition).id);
            // Both date views show updatedAt as received, without localizing its digits.
            destinationDateText.setText(AppState.jobs.get(groupPosition).updatedAt);
            statusText.setText(AppState.jobs.get(groupPosition).statusDriver);

            pickupDateText.setText(AppState.jobs.get(groupPosition).updatedAt);
            return row;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View detailsView = inflater.inflate(R.layout.row_completed_details, null);

            TextView pickupAddressText=(TextView)detailsView.findViewById(R.id.textView7);
            TextView destinationAddressText=(TextView)detailsView.findViewById(R.id.textView9);
            TextView priceText=(TextView)detailsView.findViewById(R.id.textView17);
            TextView paymentMethodText=(TextView)detailsView.findViewById(R.id.textView13);
            TextView paidText=(TextView)detailsView.findViewById(R.id.textView15);

            // The price passes through formatPrice and then localizeDigits, and the currency is
            // appended after a space.
            priceText.setText(AppState.localizeDigits(AppState.formatPrice(AppState.jobs.get(groupPosition).totalPrice)) + " " + AppState.currency);
            // A paymentMethod of 1 or 2 chooses the method label. Inside each, paid 1 shows a
            // green yes and paid 0 shows a red no. Any other value leaves the layout's default
            // text and color.
            if(AppState.jobs.get(groupPosition).paymentMethod==1){
                paymentMethodText.setText(R.string.myfatourah);
                if(AppState.jobs.get(groupPosition).paid==1) {
                    paidText.setText(R.string.yes2);
                    int color = getResources().getColor(R.color.lightgreen);
                    paidText.setTextColor(color);
                }else if(AppState.jobs.get(groupPosition).paid==0){
                    paidText.setText(R.string.no2);
                    int color = getResources().getColor(R.color.red);
                    paidText.setTextColor(color);
                }
            }else if(AppState.jobs.get(groupPosition).paymentMethod==2){
                paymentMethodText.setText(R.string.cash);
                if(AppState.jobs.get(groupPosition).paid==1) {
                    paidText.setText(R.string.yes2);
                    int color = getResources().getColor(R.color.lightgreen);
                    paidText.setTextColor(color);
                }else if(AppState.jobs.get(groupPosition).paid==0){
                    paidText.setText(R.string.no2);
                    int color = getResources().getColor(R.color.red);
                    paidText.setTextColor(color);
                }
            }
            // A JSON-null pickup address, stored as "null", is shown as "-".
            if(!AppState.jobs.get(groupPosition).pickupAddress.equals("null"))
                  pickupAddressText.setText(AppState.jobs.get(groupPosition).pickupAddress);
            else
                pickupAddressText.setText("-");

            // destinationFullAddress always contains " , " separators, so it never equals "null"
            // and is always shown as built.
            if(!AppState.jobs.get(groupPosition).destinationFullAddress.equals("null"))
                destinationAddressText.setText(AppState.jobs.get(groupPosition).destinationFullAddress);
            else
                destinationAddressText.setText("-");

            return detailsView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The details row only displays information and cannot be selected.
            return false;
        }
    }

}
