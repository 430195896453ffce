package com.syverio.elinuprewards.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Wraps the fused location provider for updates every 20 seconds and for a one-off last known
 * location. Both need fine location permission.
 */
public class FusedLocation {

    public static final String TAG = "TEST.FusedLocation";

    //Global fields
    private Context mContext;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocation;
    private GetFusedLocation mGetCurrentLocation;
    private GetLastLocation mGetLastLocation;
    private FusedLocationProviderClient mFusedLastLocation;

    /**
     * For the class to be used, a context has to be specified. Inside the builder,
     * the Fused location provider is also initialised.
     *
     * @param context
     */
    public FusedLocation(Context context) {
        mContext = context;
        buildFusedCall();
    }

    /**
     * Builds no client and sets no context; the location methods rely on what the context
     * constructor sets up.
     */
    public FusedLocation() {
    }

    /**
     * In the builder we initialise and build the locationCallback, the locationRequest and the
     * fused location client
     */
    private void buildFusedCall() {

        //1. Prepare the locationCallback
        mLocationCallback = new LocationCallback() {
            // The listener is set in startGettingLocation before updates are requested, so it is
            // present when results arrive.
            @Override
            public void onLocationResult(LocationResult locationResult) {
                //When the location has been fetched, we'll pass the result back
                mGetCurrentLocation.onLocationResult(locationResult);
            }
        };

        //2. Prepare the location request
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000); //get location every 20 seconds
        // Equal to the interval, so updates requested by other apps are not delivered here faster
        // than every 20 seconds.
        mLocationRequest.setFastestInterval(20000); //fastest interval 20 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //detect a highly accurate location

        //3. Finally, build the fused location client call
        mFusedLocation = LocationServices.getFusedLocationProviderClient(mContext);

    }

    public void startGettingLocation(GetFusedLocation getCurrentLocation) {
        mGetCurrentLocation = getCurrentLocation;
        // Without fine location permission no updates are requested and the listener is never
        // called.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Results are delivered through the looper of the thread that calls this method.
            mFusedLocation.requestLocationUpdates(mLocationRequest, mLocationCallback
                    , Looper.myLooper());
        }
    }

    public void stopGettingLocation() {
        // Guarded because the no-argument constructor leaves the client null.
        if (mFusedLocation != null)
            mFusedLocation.removeLocationUpdates(mLocationCallback);
    }

    public void getLastKnownLocation(GetLastLocation getLastLocation) {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mGetLastLocation = getLastLocation;

        // Without permission this returns early and the listener is never called.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Permission can be revoked between the check and the call, which throws
        // SecurityException; that case is only logged.
        try{
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // The task is passed on unchecked; it may have failed or hold a null location
                    // when none is cached.
                    mGetLastLocation.onCompleteLocation(task);
                }
            });
        }catch (SecurityException e){
            Log.d(TAG, "getLastKnownLocation: lost location permission: " + e.getMessage());
        }


    }

    public interface GetFusedLocation {
        void onLocationResult(LocationResult locationResult);
    }

    public interface GetLastLocation{
        void onCompleteLocation(@NonNull Task<Location> task);
    }

}
