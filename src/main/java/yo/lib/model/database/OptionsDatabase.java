/*
 * Keeps the SQLite tables for landscape infos, the showcase and its groups, and maps entities to
 * rows by reflection. toValues turns public fields into column values, and query builds entities
 * back through parse. Both DAOs share this one helper and so also share runInTransaction. init
 * must run before geti returns anything, and Host.onCreate calls it first.
 */
package yo.lib.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import yo.lib.model.landscape.cache.LandscapeDao;
import yo.lib.model.landscape.cache.ShowcaseDao;

/**
 * The options database. An entity's public fields are its columns; object fields are kept as JSON
 * text.
 */
public class OptionsDatabase extends SQLiteOpenHelper {
    /**
     * Null until init runs; each init call replaces it.
     */
    private static OptionsDatabase ourInstance;
    private final Gson myGson = new Gson();
    private final LandscapeDao myLandscapeDao = new LandscapeDao(this);
    private final ShowcaseDao myShowcaseDao = new ShowcaseDao(this);

    private OptionsDatabase(Context context) {
        // Schema version 1 with an empty onUpgrade, so onCreate's tables are made only when the
        // file is new.
        super(context, "options.db", null, 1);
    }

    /** Opens the database of the app's Context; called at the app's start. */
    public static synchronized void init(Context context) {
        ourInstance = new OptionsDatabase(context);
    }

    public static synchronized OptionsDatabase geti() {
        return ourInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must equal the entities' public field names, because toValues and query
        // both match columns to fields by name.
        db.execSQL("CREATE TABLE landscape_info (landscapeId TEXT PRIMARY KEY, isNew INTEGER, isNotified INTEGER, "
                + "isReloadPending INTEGER, timestamp INTEGER, landscapeOrientationInfo TEXT, portraitOrientationInfo TEXT, "
                + "filesExpirationGmt INTEGER)");
        db.execSQL("CREATE TABLE showcase (id INTEGER PRIMARY KEY, groupCount INTEGER, versionTimestamp TEXT, "
                + "versionCheckTimestamp INTEGER, isFirstLoad INTEGER)");
        // This table has no key, so CONFLICT_REPLACE never applies and each group insert adds a
        // row.
        db.execSQL("CREATE TABLE showcase_group (groupId INTEGER, showcaseId INTEGER, serverInfo TEXT, localInfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public LandscapeDao landscapeDao() {
        return myLandscapeDao;
    }

    public ShowcaseDao showcaseDao() {
        return myShowcaseDao;
    }

    /**
     * If body throws, setTransactionSuccessful is skipped, endTransaction rolls back and the
     * exception propagates. Writes that body makes on this thread through this helper join the
     * transaction.
     */
    public void runInTransaction(Runnable body) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            body.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the entity, replacing a row of the same key. */
    public void insert(String table, Object entity) {
        getWritableDatabase().insertWithOnConflict(table, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getFields()) {
                Object value = field.get(entity);
                // Booleans become 1 or 0, numbers and strings stay as they are, and other objects
                // become JSON; for example, isNew true is stored as 1 and a GroupLocalInfo as its
                // JSON object.
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                } else if (value != null && !(value instanceof Number) && !(value instanceof String)) {
                    value = myGson.toJson(value);
                }
                // Every value is put as text; INTEGER columns turn numeric text back into numbers.
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Needs a public no-argument constructor and a result column for every public field, or it
     * throws. Extra columns are ignored, and no rows gives an empty list.
     */
    public <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> entities = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getFields()) {
                    // getString gives an INTEGER column's value as text, for example 42 as "42",
                    // and gives NULL as null.
                    String text = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    field.set(entity, parse(text, field.getType()));
                }
                entities.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return entities;
    }

    private Object parse(String text, Class<?> type) {
        // A null is returned as it is, so a primitive field needs a non-NULL column for field.set
        // to accept the value.
        if (text == null || type == String.class) {
            return text;
        }
        if (type == boolean.class) {
            // toValues stored booleans as 1 or 0, so only "1" reads as true.
            return text.equals("1");
        }
        if (type == long.class) {
            return Long.parseLong(text);
        }
        if (type == int.class) {
            return Integer.parseInt(text);
        }
        // Any other type, such as a List or an OrientationInfo, is read back from its JSON.
        return myGson.fromJson(text, type);
    }
}
