/*
 * Handles a tap on an order in the NewOrders list. It copies that job's fields from AppState.jobs
 * into the single-order fields of AppState, then opens AcceptJob and finishes NewOrders. No intent
 * extras are attached, so the chosen order travels only through AppState, and these fields are
 * filled before startActivity.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import taltavo.fastestdriver.common.AppState;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final NewOrders newOrders;

    OrderItemClickListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Copy the chosen order into the shared state before opening it.
        AppState.orderId = AppState.jobs.get(position).id;
        // The id string must be a decimal integer: "42" gives a jobId of 42, while a non-numeric
        // id throws NumberFormatException before AcceptJob is opened.
        AppState.jobId = Integer.parseInt(AppState.orderId);
        AppState.customerName = AppState.jobs.get(position).customerName;
        AppState.pickupAddress = AppState.jobs.get(position).pickupAddress;
        AppState.pickupArea = AppState.jobs.get(position).pickupArea;
        AppState.pickupName = AppState.jobs.get(position).pickupName;
        AppState.pickupPhone = AppState.jobs.get(position).pickupPhone;
        AppState.destinationArea = AppState.jobs.get(position).destinationArea;
        AppState.destinationName = AppState.jobs.get(position).destinationName;
        AppState.dateYear = AppState.jobs.get(position).dateYear;
        AppState.dateMonth = AppState.jobs.get(position).dateMonth;
        AppState.dateDay = AppState.jobs.get(position).dateDay;
        AppState.paymentMethod = AppState.jobs.get(position).paymentMethod;
        AppState.totalPrice = AppState.jobs.get(position).totalPrice;
        AppState.paid = AppState.jobs.get(position).paid;
        AppState.status = AppState.jobs.get(position).status;
        AppState.updatedAt = AppState.jobs.get(position).updatedAt;
        // dateText joins year, month and day with single spaces, so parts Y, M and D give "Y M D".
        AppState.dateText = (new StringBuilder()).append(AppState.dateYear).append(" ").append(AppState.dateMonth).append(" ").append(AppState.dateDay).toString();
        AppState.destinationBlock = AppState.jobs.get(position).destinationBlock;
        AppState.destinationStreet = AppState.jobs.get(position).destinationStreet;
        // The job's notes field feeds pickupDescription.
        AppState.pickupDescription = AppState.jobs.get(position).notes;
        AppState.destinationBuildingNumber = AppState.jobs.get(position).destinationBuildingNumber;
        AppState.destinationJadda = AppState.jobs.get(position).destinationJadda;
        AppState.destinationFloor = AppState.jobs.get(position).destinationFloor;
        AppState.destinationExtraInfo = AppState.jobs.get(position).destinationExtraInfo;
        AppState.pickupDetail = AppState.jobs.get(position).pickupDetail;
        AppState.statusText = AppState.jobs.get(position).statusText;
        AppState.imageAddress = AppState.jobs.get(position).imageAddress;
        AppState.paymentNote = AppState.jobs.get(position).paymentNote;
        AppState.extraNote = AppState.jobs.get(position).extraNote;
        AppState.photoLabel = AppState.jobs.get(position).photoLabel;
        // orderSelected is raised and ordersLoading cleared just before leaving, marking that one
        // order is now chosen.
        AppState.orderSelected = true;
        AppState.ordersLoading = false;
        Intent intent = new Intent(newOrders, AcceptJob.class);
        newOrders.startActivity(intent);
        newOrders.finish();
    }
}
