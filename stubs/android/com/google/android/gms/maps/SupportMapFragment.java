// Stand-in for the Google Maps SDK's SupportMapFragment: a support Fragment whose view is a
// stand-in MapView; callbacks given before the view exists are handed on once it does.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<e_2> pending = new ArrayList<>();
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        for (e_2 callback : pending) {
            mapView.a(callback);
        }
        pending.clear();
        return mapView;
    }

    public void a(e_2 callback) {
        if (mapView != null) {
            mapView.a(callback);
        } else {
            pending.add(callback);
        }
    }
}
