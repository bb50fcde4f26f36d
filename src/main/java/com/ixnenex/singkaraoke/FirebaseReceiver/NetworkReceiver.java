/*
 * Handles broadcasts: when the device has no active network that is connected or connecting, it
 * posts the string "o" on the default EventBus for subscribers to act on. onReceive stores the
 * context before calling isOnline, because isOnline reads it to get the ConnectivityManager.
 */
package com.ixnenex.singkaraoke.FirebaseReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    Context con;

    private final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onReceive(final Context context, Intent intent) {
        con = context;
        if (!isOnline()) {
            eventBus.post("o");
        }
    }


    public boolean isOnline(){
        ConnectivityManager cm =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so this counts as offline.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }



}
