// Stand-in for the Google Maps SDK's initializer (MapsInitializer), under the name the app's code
// uses. The stand-in map needs no setup, so it does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class d_2 {
    public static void a(Context context) {
    }
}
