package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the tapped job from AppState.jobs into AppState's single-job fields, then opens the
 * screen that fits the job's status.
 */
class AcceptedItemClickListener implements AdapterView.OnItemClickListener {
    final Accepted accepted;

    AcceptedItemClickListener(Accepted accepted) {
        this.accepted = accepted;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes AppState.jobs, so the list must be in the order the adapter shows.
        taltavo.fastestdriver.data.AppState.destinationPlaceType = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationPlaceType;
        taltavo.fastestdriver.data.AppState.destinationArea = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationArea;
        taltavo.fastestdriver.data.AppState.destinationBlock = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationBlock;
        taltavo.fastestdriver.data.AppState.destinationStreet = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationStreet;
        taltavo.fastestdriver.data.AppState.destinationJadda = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationJadda;
        taltavo.fastestdriver.data.AppState.destinationBuildingNumber = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationBuildingNumber;
        taltavo.fastestdriver.data.AppState.destinationFloor = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationFloor;
        taltavo.fastestdriver.data.AppState.destinationJadda = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationJadda;
        taltavo.fastestdriver.data.AppState.destinationExtraInfo = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationExtraInfo;
        taltavo.fastestdriver.data.AppState.orderId = taltavo.fastestdriver.data.AppState.jobs.get(position).id;
        taltavo.fastestdriver.data.AppState.jobId = Integer.parseInt(taltavo.fastestdriver.data.AppState.orderId);
        taltavo.fastestdriver.data.AppState.statusDriver = taltavo.fastestdriver.data.AppState.jobs.get(position).statusDriver;
        taltavo.fastestdriver.data.AppState.updatedAt = taltavo.fastestdriver.data.AppState.jobs.get(position).updatedAt;
        taltavo.fastestdriver.data.AppState.pickupAddress = taltavo.fastestdriver.data.AppState.jobs.get(position).pickupAddress;
        taltavo.fastestdriver.data.AppState.destinationPhone = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationPhone;
        taltavo.fastestdriver.data.AppState.paid = taltavo.fastestdriver.data.AppState.jobs.get(position).paid;
        taltavo.fastestdriver.data.AppState.phoneNumber = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationPhone;
        taltavo.fastestdriver.data.AppState.destinationLatitude = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationLatitude;
        taltavo.fastestdriver.data.AppState.destinationLongitude = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationLongitude;
        taltavo.fastestdriver.data.AppState.pickupName = taltavo.fastestdriver.data.AppState.jobs.get(position).pickupName;
        taltavo.fastestdriver.data.AppState.pickupLatitude = taltavo.fastestdriver.data.AppState.jobs.get(position).pickupLatitude;
        taltavo.fastestdriver.data.AppState.pickupLongitude = taltavo.fastestdriver.data.AppState.jobs.get(position).pickupLongitude;
        taltavo.fastestdriver.data.AppState.pickupPhone = taltavo.fastestdriver.data.AppState.jobs.get(position).pickupPhone;
        taltavo.fastestdriver.data.AppState.driverName = taltavo.fastestdriver.data.AppState.jobs.get(position).driverName;
        taltavo.fastestdriver.data.AppState.destinationName = taltavo.fastestdriver.data.AppState.jobs.get(position).destinationName;
        taltavo.fastestdriver.data.AppState.customerName = taltavo.fastestdriver.data.AppState.jobs.get(position).customerName;
        // Place type, area and block are joined with single spaces. For example, "Villa", "East"
        // and "4" give "Villa East 4".
        taltavo.fastestdriver.data.AppState.addressSummary = taltavo.fastestdriver.data.AppState.destinationPlaceType +
                " " + taltavo.fastestdriver.data.AppState.destinationArea + " " + taltavo.fastestdriver.data.AppState.destinationBlock;
        taltavo.fastestdriver.data.AppState.pickupDescription = taltavo.fastestdriver.data.AppState.jobs.get(position).notes;
        taltavo.fastestdriver.data.AppState.orderNumber = taltavo.fastestdriver.data.AppState.jobs.get(position).orderNumber;
        taltavo.fastestdriver.data.AppState.startTime = taltavo.fastestdriver.data.AppState.jobs.get(position).startTime;
        taltavo.fastestdriver.data.AppState.routeText = taltavo.fastestdriver.data.AppState.jobs.get(position).routeText;
        taltavo.fastestdriver.data.AppState.paymentInfo = taltavo.fastestdriver.data.AppState.jobs.get(position).paymentInfo;
        taltavo.fastestdriver.data.AppState.status = taltavo.fastestdriver.data.AppState.jobs.get(position).status;
        taltavo.fastestdriver.data.AppState.totalPrice = taltavo.fastestdriver.data.AppState.jobs.get(position).totalPrice;
        taltavo.fastestdriver.data.AppState.paymentMethod = taltavo.fastestdriver.data.AppState.jobs.get(position).paymentMethod;
        taltavo.fastestdriver.data.AppState.imageAddress = taltavo.fastestdriver.data.AppState.jobs.get(position).imageAddress;
        taltavo.fastestdriver.data.AppState.photoCaption = taltavo.fastestdriver.data.AppState.jobs.get(position).photoCaption;
        taltavo.fastestdriver.data.AppState.photoLabel = taltavo.fastestdriver.data.AppState.jobs.get(position).photoLabel;
        taltavo.fastestdriver.data.AppState.photo = taltavo.fastestdriver.data.AppState.jobs.get(position).photo;

        // The status picks the next screen: "onway" opens Complete, "completed" stays here, and
        // any other value opens Onway_Start.
        if (taltavo.fastestdriver.data.AppState.statusDriver.equals("onway")) {
            // Both branches that leave set jobSelected true and jobActive false, then finish
            // Accepted so Back does not return to the list.
            taltavo.fastestdriver.data.AppState.jobSelected = true;
            taltavo.fastestdriver.data.AppState.jobActive = false;
            accepted.startActivity(new Intent(accepted, Complete.class));
            accepted.finish();
        } else if (taltavo.fastestdriver.data.AppState.status.equals("completed")) {

            // A completed job opens nothing, but the AppState fields above have already been
            // overwritten with its data.
            return;
        } else {
            taltavo.fastestdriver.data.AppState.jobSelected = true;
            taltavo.fastestdriver.data.AppState.jobActive = false;
            accepted.startActivity(new Intent(accepted, Onway_Start.class));
            accepted.finish();
        }
    }
}
