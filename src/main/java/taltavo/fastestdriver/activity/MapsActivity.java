package taltavo.fastestdriver.activity;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import taltavo.fastestdriver.R;

/**
 * Map screen showing one fixed marker. The map field stays null until the callback below has run.
 */
public class MapsActivity extends android.support.v4.app.FragmentActivity implements com.google.android.gms.maps.e_2 {

    private com.google.android.gms.maps.c_2 map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.a(this);
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 cMap) {
        map = cMap;

        // The point is fixed at latitude -34, longitude 151. No device location is read here.
        LatLng sydney = new LatLng(-34, 151);
        com.google.android.gms.maps.model.f_2 markerOptions = new com.google.android.gms.maps.model.f_2();
        markerOptions.a(sydney);
        markerOptions.a("Marker in Sydney");
        map.a(markerOptions);
        map.a(com.google.android.gms.maps.b_2.a(sydney));
    }
}
