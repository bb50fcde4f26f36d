// Stand-in for the Firebase Realtime Database (not served here): the database is the folder
// <firebase dir> on this machine, <firebase dir> being the system property firebase.dir, else
// "firebase" in the system temp folder.
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        File root = new File(System.getProperty("firebase.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase").getPath()));
        return new DatabaseReference(new File(root, path));
    }
}
