// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, here only the drawable
// resource id it was made from. BitmapDescriptorFactory makes it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
