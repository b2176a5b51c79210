/*
 * Keeps the most recent network location while started, and requests updates only if coarse
 * location permission is granted. getLastLocation returns that cached fix, which stays null until
 * the first update arrives.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationModule extends BaseModule implements LocationListener {
    private Location lastLocation;

    @Override
    protected final boolean onInitialize(Context context) {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // A zero minimum time and distance ask for every update the network provider sends.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        // Ends the updates asked for in onInitialize; a later start asks again.
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Only the newest fix is kept; each update replaces the one before.
        lastLocation = location;
    }

    public final Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public final void onProviderDisabled(String provider) {
    
    }

    @Override
    public final void onProviderEnabled(String provider) {
    
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    
    }
}
