// Stand-in for the Google Maps SDK's marker icons (BitmapDescriptorFactory and the descriptor it
// makes), under the name the app's code uses: an icon is the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class b_2 {
    final int resourceId;

    private b_2(int resourceId) {
        this.resourceId = resourceId;
    }

    public static b_2 a(int resourceId) {
        return new b_2(resourceId);
    }
}
