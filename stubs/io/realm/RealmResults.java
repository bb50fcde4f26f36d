// Stand-in for Realm's RealmResults: live results that see the store as it is at each read.
package io.realm;

import java.util.List;

public class RealmResults<E extends RealmObject> {

    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    public int size() {
        return query.matches().size();
    }

    public E get(int location) {
        return query.matches().get(location);
    }

    public void removeLast() {
        List<E> found = query.matches();
        if (!found.isEmpty()) {
            realm.objects.remove(found.get(found.size() - 1));
        }
    }
}
