// Stand-in for Realm's RealmQuery: conditions on fields read by name, evaluated against the
// store each time the results are read.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean accepts(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, new Condition() {
            public boolean accepts(Object v) {
                // A null value throws NullPointerException here, whereas Realm's equalTo accepts
                // null and matches null fields.
                return value.equals(v);
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value) {
        return add(field, new Condition() {
            public boolean accepts(Object v) {
                return v != null && v.toString().contains(value);
            }
        });
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String field, Condition condition) {
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.objects) {
            if (clazz.isInstance(object) && accepts(object)) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    private boolean accepts(RealmObject object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                // An unknown field name fails here only when results are read, not when the
                // condition is added, as in Realm.
                Field field = clazz.getDeclaredField(fields.get(i));
                field.setAccessible(true);
                if (!conditions.get(i).accepts(field.get(object))) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
