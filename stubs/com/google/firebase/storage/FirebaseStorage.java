// Stand-in for Firebase Storage (not served here): the bucket gs://bucket/path is the folder
// <firebase dir>/bucket/path on this machine, <firebase dir> being the system property
// firebase.dir, else "firebase" in the system temp folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Any string is accepted; Firebase rejects malformed URLs.
     */
    public StorageReference getReferenceFromUrl(String url) {
        File root = new File(System.getProperty("firebase.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase").getPath()));
        return new StorageReference(new File(root, url.replaceFirst("^gs://", "")));
    }
}
