// Stand-in for Realm Java's RealmSchema (see Realm.java and DynamicRealm.java).
package io.realm;

public abstract class RealmSchema {
    public abstract boolean contains(String className);

    public abstract void remove(String className);

    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);
}
