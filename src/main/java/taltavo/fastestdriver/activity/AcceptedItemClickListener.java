/*
 * When a row in Accepted's job list is tapped, copies that job's fields from AppState.jobs into
 * the flat AppState fields that later screens read. It then picks the next screen from the job's
 * status. An onway driver status leads to Complete, a completed job stays on this screen, and any
 * other status leads to Onway_Start. Both moves set jobSelected and clear jobActive before
 * finishing Accepted.
 */
package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import taltavo.fastestdriver.common.AppState;

class AcceptedItemClickListener implements AdapterView.OnItemClickListener {
    final Accepted accepted;

    AcceptedItemClickListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter position indexes AppState.jobs directly, so the list must hold the same jobs
        // in the same order as the rows shown.
        AppState.destinationPlaceType = AppState.jobs.get(position).destinationPlaceType;
        AppState.destinationArea = AppState.jobs.get(position).destinationArea;
        AppState.destinationBlock = AppState.jobs.get(position).destinationBlock;
        AppState.destinationStreet = AppState.jobs.get(position).destinationStreet;
        AppState.destinationJadda = AppState.jobs.get(position).destinationJadda;
        AppState.destinationBuildingNumber = AppState.jobs.get(position).destinationBuildingNumber;
        AppState.destinationFloor = AppState.jobs.get(position).destinationFloor;
        AppState.destinationJadda = AppState.jobs.get(position).destinationJadda;
        AppState.destinationExtraInfo = AppState.jobs.get(position).destinationExtraInfo;
        AppState.orderId = AppState.jobs.get(position).id;
        // orderId must hold a decimal integer: "105" gives jobId 105, while any other text makes
        // parseInt throw before any screen change.
        AppState.jobId = Integer.parseInt(AppState.orderId);
        AppState.statusDriver = AppState.jobs.get(position).statusDriver;
        AppState.updatedAt = AppState.jobs.get(position).updatedAt;
        AppState.pickupAddress = AppState.jobs.get(position).pickupAddress;
        AppState.destinationPhone = AppState.jobs.get(position).destinationPhone;
        AppState.paid = AppState.jobs.get(position).paid;
        // phoneNumber receives the destination phone, which is the number Complete's dial button
        // hands to the dialer.
        AppState.phoneNumber = AppState.jobs.get(position).destinationPhone;
        AppState.destinationLatitude = AppState.jobs.get(position).destinationLatitude;
        AppState.destinationLongitude = AppState.jobs.get(position).destinationLongitude;
        AppState.pickupName = AppState.jobs.get(position).pickupName;
        AppState.pickupLatitude = AppState.jobs.get(position).pickupLatitude;
        AppState.pickupLongitude = AppState.jobs.get(position).pickupLongitude;
        AppState.pickupPhone = AppState.jobs.get(position).pickupPhone;
        AppState.driverName = AppState.jobs.get(position).driverName;
        AppState.destinationName = AppState.jobs.get(position).destinationName;
        AppState.customerName = AppState.jobs.get(position).customerName;
        // Joins the three destination fields already copied above with single spaces: "Villa",
        // "North" and "4" give "Villa North 4", and a null part shows as "null".
        AppState.addressSummary = AppState.destinationPlaceType +
                " " + AppState.destinationArea + " " + AppState.destinationBlock;
        AppState.pickupDescription = AppState.jobs.get(position).notes;
        AppState.orderNumber = AppState.jobs.get(position).orderNumber;
        AppState.startTime = AppState.jobs.get(position).startTime;
        AppState.routeText = AppState.jobs.get(position).routeText;
        AppState.paymentInfo = AppState.jobs.get(position).paymentInfo;
        AppState.status = AppState.jobs.get(position).status;
        AppState.totalPrice = AppState.jobs.get(position).totalPrice;
        AppState.paymentMethod = AppState.jobs.get(position).paymentMethod;
        AppState.imageAddress = AppState.jobs.get(position).imageAddress;
        AppState.photoCaption = AppState.jobs.get(position).photoCaption;
        AppState.photoLabel = AppState.jobs.get(position).photoLabel;
        AppState.photo = AppState.jobs.get(position).photo;

        // statusDriver is tested before status, so a job whose driver status is onway opens
        // Complete even if its status reads completed.
        if (AppState.statusDriver.equals("onway")) {
            AppState.jobSelected = true;
            AppState.jobActive = false;
            // finish closes Accepted, so going back from Complete does not return to this list.
            accepted.startActivity(new Intent(accepted, Complete.class));
            accepted.finish();
        } else if (AppState.status.equals("completed")) {

            // No screen opens here, but every field copied above stays in AppState.
            return;
        } else {
            AppState.jobSelected = true;
            AppState.jobActive = false;
            accepted.startActivity(new Intent(accepted, Onway_Start.class));
            accepted.finish();
        }
    }
}
