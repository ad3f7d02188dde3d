// Stand-in for Google Maps. An update is the
// camera position it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    /**
     * Maps returns a CameraUpdate instead.
     */
    public static CameraPosition newLatLng(LatLng latLng) {
        return new CameraPosition(latLng);
    }
}
