// Stand-in for Realm Java's RealmObject (see Realm.java): a model object, managed once the store
// holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * The Realm whose store holds this object; null while it is unmanaged.
     */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.delete(this);
        realm = null;
    }
}
