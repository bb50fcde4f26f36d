/*
 * Hooks into Firebase Cloud Messaging delivery, but onMessageReceived has an empty body, so
 * incoming messages cause no action here.
 */
package com.ixnenex.singkaraoke.FirebaseReceiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
