package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's DbUtils: keeps beans in an SQLite database, a table per bean class
 * (named after the class) with a text column per non-static field; the int field "id" is the
 * auto-increment key. Values always go in as bound parameters; a condition compares with "=".
 */
public class DbUtils {

    private static final String DATABASE_NAME = "xUtils.db";

    private static final String KEY = "id";

    /** One open database for the application, as every caller shares it. */
    private static DbUtils instance;

    private final Context context;

    private final SQLiteOpenHelper helper;

    private DbUtils(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DbUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Inserts the bean as a new row and sets the new row's key back into its id field. */
    public void save(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : fields(entity.getClass())) {
                if (!KEY.equals(field.getName())) {
                    Object value = field.get(entity);
                    values.put(field.getName(), value == null ? null : String.valueOf(value));
                }
            }
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            keyField(entity.getClass()).setInt(entity, (int) rowId);
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    /** Deletes the bean's row, found by its id. */
    public void delete(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            int id = keyField(entity.getClass()).getInt(entity);
            db.delete(tableName(entity.getClass()), KEY + " = ?", new String[] { String.valueOf(id) });
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    /** The first bean that meets the selector's condition, or null when none does. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        String where = null;
        String[] args = null;
        if (selector.getColumn() != null) {
            String column = selector.getColumn();
            String operator = selector.getOperator().trim();
            boolean known = false;
            for (Field field : fields(entityType)) {
                known |= field.getName().equals(column);
            }
            if (!known || !operator.equals("=")) {
                throw new DbException("Unknown condition " + column + " " + operator + " on " + entityType.getName());
            }
            if (selector.getValue() == null) {
                where = quote(column) + " IS NULL";
            } else {
                where = quote(column) + " = ?";
                args = new String[] { String.valueOf(selector.getValue()) };
            }
        }
        List<T> found = query(entityType, where, args, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            SQLiteDatabase db = table(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = fields(entityType);
            try (Cursor cursor = db.query(tableName(entityType), null, where, args, null, null, KEY, limit)) {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, KEY.equals(field.getName()) ? cursor.getInt(index) : cursor.getString(index));
                        }
                    }
                    result.add(entity);
                }
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The database, with the class's table created when it is not there yet. */
    private SQLiteDatabase table(Class<?> entityType) throws DbException {
        keyField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType))
                .append(" (").append(KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(entityType)) {
            if (!KEY.equals(field.getName())) {
                sql.append(", ").append(quote(field.getName())).append(" TEXT");
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String tableName(Class<?> entityType) {
        return quote(entityType.getName().replace('.', '_').replace('$', '_'));
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Field keyField(Class<?> entityType) throws DbException {
        for (Field field : fields(entityType)) {
            if (KEY.equals(field.getName()) && field.getType() == int.class) {
                return field;
            }
        }
        throw new DbException(entityType.getName() + " has no int field \"id\"");
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
