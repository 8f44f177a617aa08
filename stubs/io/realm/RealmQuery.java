// Stand-in for Realm Java's RealmQuery (see Realm.java): equality conditions on named fields.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects equalTo pairs for Realm.findAll to match.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * String values only, unlike Realm Java's typed overloads.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.findAll(clazz, fields.toArray(new String[0]), values.toArray()));
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
