// Stand-in for the Google Maps SDK's MapsInitializer. The stand-in map needs no setup, so it does
// nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
