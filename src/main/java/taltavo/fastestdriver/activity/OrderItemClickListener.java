package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import taltavo.fastestdriver.state.AppState;

/**
 * Copies the tapped order into AppState, then opens AcceptJob in place of NewOrders.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final NewOrders newOrders;

    OrderItemClickListener(NewOrders neworders) {
        newOrders = neworders;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Copy the chosen order into the shared state before opening it.
        AppState.orderId = AppState.orderItems.get(position).orderId;
        AppState.customerName = AppState.orderItems.get(position).customerName;
        AppState.pickupAddress = AppState.orderItems.get(position).pickupAddress;
        AppState.pickupArea = AppState.orderItems.get(position).pickupArea;
        AppState.pickupName = AppState.orderItems.get(position).pickupName;
        AppState.pickupPhone = AppState.orderItems.get(position).pickupPhone;
        AppState.destinationArea = AppState.orderItems.get(position).destinationArea;
        AppState.destinationName = AppState.orderItems.get(position).destinationName;
        AppState.dateYear = AppState.orderItems.get(position).dateYear;
        AppState.dateMonth = AppState.orderItems.get(position).dateMonth;
        AppState.dateDay = AppState.orderItems.get(position).dateDay;
        AppState.paymentMethod = AppState.orderItems.get(position).paymentMethod;
        AppState.totalPrice = AppState.orderItems.get(position).totalPrice;
        AppState.paid = AppState.orderItems.get(position).paid;
        AppState.status = AppState.orderItems.get(position).status;
        AppState.updatedAt = AppState.orderItems.get(position).updatedAt;
        // dateYear, dateMonth and dateDay joined by single spaces, with no padding.
        AppState.dateText = (new StringBuilder()).append(AppState.dateYear).append(" ").append(AppState.dateMonth).append(" ").append(AppState.dateDay).toString();
        AppState.destinationBlock = AppState.orderItems.get(position).destinationBlock;
        AppState.destinationStreet = AppState.orderItems.get(position).destinationStreet;
        AppState.pickupDescription = AppState.orderItems.get(position).pickupDescription;
        AppState.destinationBuilding = AppState.orderItems.get(position).destinationBuilding;
        AppState.destinationJadda = AppState.orderItems.get(position).destinationJadda;
        AppState.destinationFloor = AppState.orderItems.get(position).destinationFloor;
        AppState.destinationExtra = AppState.orderItems.get(position).destinationExtra;
        AppState.pickupDetail = AppState.orderItems.get(position).pickupDetail;
        AppState.statusText = AppState.orderItems.get(position).statusText;
        AppState.photoUrl = AppState.orderItems.get(position).photoUrl;
        AppState.paymentNote = AppState.orderItems.get(position).paymentNote;
        AppState.extraNote = AppState.orderItems.get(position).extraNote;
        AppState.photoLabel = AppState.photoList.get(position).photoLabel;
        // Marks an order as chosen and clears the loading flag before leaving the list.
        AppState.orderSelected = true;
        AppState.ordersLoading = false;
        Intent intent = new Intent(newOrders, AcceptJob.class);
        newOrders.startActivity(intent);
        newOrders.finish();
    }
}
