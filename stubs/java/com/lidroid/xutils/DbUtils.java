// Stands in for xUtils 2's DbUtils: one SQLite table per class, its String fields as columns, key id.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps only non-static String fields to TEXT columns, keyed by a column named id, while xUtils
 * also maps numbers, booleans and dates, honours its column and id annotations and can
 * auto-increment integer ids.
 */
public class DbUtils {

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Opens a new instance on each call, while xUtils returns one cached per database name.
     */
    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        List<Field> fields = fields(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        try {
            for (int i = 0; i < args.length; i++) {
                names.append(i > 0 ? ",\"" : "\"").append(fields.get(i).getName()).append('"');
                marks.append(i > 0 ? ",?" : "?");
                args[i] = fields.get(i).get(entity);
            }
            db.execSQL("INSERT OR REPLACE INTO " + table(entity.getClass(), fields)
                    + " (" + names + ") VALUES (" + marks + ")", args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized <T> T findById(Class<T> type, Object id) throws DbException {
        List<Field> fields = fields(type);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table(type, fields) + " WHERE id=?",
                    new String[]{String.valueOf(id)});
            if (!cursor.moveToFirst()) {
                return null;
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : fields) {
                field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
            }
            return entity;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private String table(Class<?> type, List<Field> fields) {
        String name = type.getName().replace('.', '_');
        if (!tables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id TEXT PRIMARY KEY");
            for (Field field : fields) {
                if (!"id".equals(field.getName())) {
                    sql.append(",\"").append(field.getName()).append("\" TEXT");
                }
            }
            db.execSQL(sql.append(')').toString());
            tables.add(type);
        }
        return name;
    }
}
