package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the afinal ORM's FinalDb (not served by Maven Central): a small working replacement over
 * Android SQLite. An entity is a class with a no-argument constructor; each String/int/long/boolean field is a
 * column, the field "id" is the primary key. Only the members the app calls are here.
 */
public class FinalDb {

    private static final java.util.Map<String, FinalDb> instances = new java.util.HashMap<>();
    private final SQLiteDatabase db;
    private final Context app;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(Context context, String name) {
        app = context.getApplicationContext();
        db = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int o, int n) {
            }
        }.getWritableDatabase();
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb fdb = instances.get(dbName);
        if (fdb == null || !fdb.db.isOpen() || fdb.app != context.getApplicationContext()) {
            fdb = new FinalDb(context, dbName);
            instances.put(dbName, fdb);
        }
        return fdb;
    }

    public static FinalDb create(Context context) {
        return create(context, "afinal.db");
    }

    /** Inserts the entity, or replaces the row with the same id. */
    public void save(Object entity) {
        checkTable(entity.getClass());
        // INSERT OR REPLACE lets a repeated id overwrite its row, where afinal's plain insert
        // fails; afinal also leaves an int id out so SQLite numbers the row, while here the
        // field's value (0 for a new object) is stored as given.
        db.insertWithOnConflict(table(entity.getClass()), null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Object entity) {
        // This inserts the entity when no row has its id; afinal's update only rewrites an
        // existing row.
        save(entity);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> list = findAllByWhere(clazz, "id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** Rows matching where (with ? placeholders for args), in insertion order. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(clazz), null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(item, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void deleteById(Class<?> clazz, Object id) {
        deleteByWhere(clazz, "id = ?", String.valueOf(id));
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        checkTable(clazz);
        db.delete(table(clazz), where, args);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                // afinal also maps float, double and Date fields; this stub skips them.
                if (t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                        || t == boolean.class || t == Boolean.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private ContentValues values(Object entity) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object o = f.get(entity);
                if (o == null) v.putNull(f.getName());
                else if (o instanceof Boolean) v.put(f.getName(), (Boolean) o ? 1 : 0);
                else v.put(f.getName(), String.valueOf(o));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    private void checkTable(Class<?> clazz) {
        String name = table(clazz);
        if (tables.contains(name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        boolean hasId = false;
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id")) {
                hasId = true;
                continue;
            }
            sql.append(f.getName()).append(", ");
        }
        // A class without an "id" field gets a hidden rowkey column here; afinal throws for a
        // missing id field instead.
        sql.append(hasId ? "id PRIMARY KEY)" : "rowkey INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL(sql.toString());
        tables.add(name);
    }
}
