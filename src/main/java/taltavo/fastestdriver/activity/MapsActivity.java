/*
 * Hosts a SupportMapFragment and, once the map is ready, shows one marker at a fixed point.
 * getMapAsync hands this activity to the map fragment, which later calls onMapReady with the
 * GoogleMap that is stored in map.
 */
package taltavo.fastestdriver.activity;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import taltavo.fastestdriver.R;

public class MapsActivity extends android.support.v4.app.FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The layout must contain a SupportMapFragment with id map. Otherwise the lookup gives
        // null and this call fails.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Latitude -34, longitude 151. moveCamera jumps there without animation and keeps the
        // current zoom.
        LatLng sydney = new LatLng(-34, 151);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(sydney);
        markerOptions.title("Marker in Sydney");
        map.addMarker(markerOptions);
        map.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }
}
