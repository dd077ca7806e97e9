/*
 * Maps the cursor's current row onto a new bean, using the afinal table description of the bean's
 * class to match column names to fields. Only that row is read: the caller moves and closes the
 * cursor.
 */
package com.xh.common.db;

import android.database.Cursor;

import net.tsz.afinal.db.table.Property;
import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Constructor;

public class CursorUtils {

    /**
     * Builds a cls bean from the cursor's current row: each column that names a key or column of
     * cls's table is read by the field's type; other columns are skipped. SQL NULL leaves the field
     * at its default. finalDb is not needed to read plain columns.
     */
    public static <T> T getEntity(Cursor cursor, Class<T> cls, XhFinalDb finalDb) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            // This lets a bean whose no-argument constructor is not public be built. A class
            // without one fails with NoSuchMethodException, rethrown unchecked.
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            TableInfo table = TableInfo.get(cls);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Property p = table.getProperty(cursor.getColumnName(i));
                if (p != null && !cursor.isNull(i)) {
                    p.setValue(entity, read(cursor, i, p.getDataType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only int and long fields, boxed or not, are read as numbers; every other type is given the
     * column's text.
     */
    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        }
        return cursor.getString(i);
    }
}
