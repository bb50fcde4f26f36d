package com.ixnenex.singkaraoke.Realm;

import io.realm.Realm;

/**
 * Holds the one Realm that the screens and adapters share.
 */
public class RealControler {

    private static RealControler instance;
    private final Realm realm;

    private RealControler() {
        // Opened once and shared by every caller; it is not closed here.
        realm = Realm.getDefaultInstance();
    }

    /**
     * Lazily built without synchronization, so first use must come from one thread. The Realm it
     * holds belongs to that thread.
     */
    public static RealControler getInstance() {
        if (instance == null) {
            instance = new RealControler();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }
}
