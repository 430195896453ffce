/*
 * Turns each connectivity broadcast into one callback per listener: the active network's state is
 * read once, then every listener added so far gets the same verdict, in the order added.
 */
package com.syverio.elinuprewards.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; on each broadcast it tells its
 * listeners whether a connected network exists.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Duplicates are kept, so a listener added twice is told twice; nothing in this class ever
     * removes one.
     */
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as disconnected, so listeners get
        // networkUnavailable rather than no call.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = networkInfo != null && networkInfo.isConnected();

        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
