// Stand-in for Realm Java, whose native library does not load on a desktop JVM: a small in-memory
// store. It keeps objects per configuration (the file that the configuration names under the
// context's files folder) and per model class, keyed by the @PrimaryKey field, for as long as the
// process lives. A new store holds no older schema, so a configuration's migration never runs.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    static synchronized File getFilesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Throws unless setDefaultConfiguration has run, even after init, unlike Realm, whose init
     * already sets a default configuration.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        String path = defaultConfiguration.getPath();
        Store store = STORES.get(path);
        if (store == null) {
            store = new Store();
            STORES.put(path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * A second instance of the same store throws here while a transaction is open, even on another
     * thread; Realm would block that thread until the transaction ends.
     */
    public void beginTransaction() {
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            store.inTransaction = true;
        }
    }

    /**
     * Writes land in the store as they are made, so committing only ends the transaction; Realm
     * shows writes to other instances only after commit.
     */
    public void commitTransaction() {
        synchronized (store) {
            if (!store.inTransaction) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
            store.inTransaction = false;
        }
    }

    /**
     * Stores a managed copy of the object, replacing the one with the same primary key.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Field values are copied by reference, so linked objects are shared with the caller,
        // whereas Realm copies linked objects into the realm as well.
        E managed = copy(object);
        ((RealmObject) managed).realm = this;
        synchronized (store) {
            checkInTransaction();
            table(object.getClass()).put(primaryKey(object), managed);
        }
        return managed;
    }

    /**
     * Detached copies, which no later change to the store reaches.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copy(object));
        }
        return copies;
    }

    /**
     * The store outlives its instances, so an instance has nothing of its own to release.
     */
    public void close() {
    }

    void delete(RealmModel object) {
        synchronized (store) {
            checkInTransaction();
            table(object.getClass()).remove(primaryKey(object));
        }
    }

    <E extends RealmModel> List<E> findAll(Class<E> clazz, String[] fields, Object[] values) {
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (RealmModel object : table(clazz).values()) {
                boolean matches = true;
                for (int i = 0; i < fields.length && matches; i++) {
                    Object value = read(field(clazz, fields[i]), object);
                    matches = values[i] == null ? value == null : values[i].equals(value);
                }
                if (matches) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    private void checkInTransaction() {
        if (!store.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private Map<Object, RealmModel> table(Class<?> clazz) {
        Map<Object, RealmModel> table = store.tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    private static Object primaryKey(RealmModel object) {
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    return read(f, object);
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object read(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = source.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(copy, f.get(source));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a no-argument constructor: " + source.getClass(), e);
        }
    }

    private static class Store {
        final Map<Class<?>, Map<Object, RealmModel>> tables = new HashMap<>();
        boolean inTransaction;
    }
}
