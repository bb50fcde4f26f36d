// Stand-in for Firebase Messaging's RemoteMessage: a message with nothing in it.
package com.google.firebase.messaging;

public class RemoteMessage {
}
