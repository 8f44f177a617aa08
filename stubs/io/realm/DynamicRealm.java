// Stand-in for Realm Java's DynamicRealm (see Realm.java): the type that a migration is handed.
// The in-memory store never runs a migration, so nothing makes one.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}
