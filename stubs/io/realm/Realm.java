// Stand-in for Realm's database (not served here, and its native library can't load): an
// in-memory store for the process that keeps, queries and deletes objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static final Realm DEFAULT = new Realm();

    final List<RealmObject> objects = new ArrayList<>();

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            // Works outside a transaction too; Realm throws there.
            E object = clazz.newInstance();
            objects.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Writes go straight to the store; a transaction only marks where they belong.
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }
}
