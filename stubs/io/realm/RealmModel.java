// Stand-in for Realm Java's RealmModel (see Realm.java): the marker of a stored model class.
package io.realm;

public interface RealmModel {
}
