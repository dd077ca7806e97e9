// Stand-in for afinal (net.tsz.afinal): one column of a bean's table, bound to its field.
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;

public class Property {

    private final String column;
    private final Field field;

    public Property(String column, Field field) {
        this.column = column;
        this.field = field;
        field.setAccessible(true);
    }

    public String getColumn() {
        return column;
    }

    public Class<?> getDataType() {
        return field.getType();
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setValue(Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
