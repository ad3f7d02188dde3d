// Stand-in for Google Maps. It keeps the markers added, which getMarkers() reads
// back, and the camera's position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(null);

    /**
     * Returns nothing, unlike Maps, which returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraPosition update) {
        cameraPosition = update;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
