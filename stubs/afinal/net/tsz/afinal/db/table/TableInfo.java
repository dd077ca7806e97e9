// Stand-in for afinal (net.tsz.afinal): the table of an annotated bean class, read by reflection.
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table name comes from @Table (else the class name with dots as underscores). The key is the
 * field marked @Id (column from the annotation, else the field name), else a field named "id" or
 * "_id". Every other non-static, non-transient field of type String, int, long, Integer or Long
 * is a column named like its field, superclass fields included.
 */
public class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final String tableName;
    private Id id;
    private final List<Property> properties = new ArrayList<Property>();

    private TableInfo(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0 ? table.name() : cls.getName().replace('.', '_');
        Field idField = null;
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isPlainType(f.getType())) {
                    continue;
                }
                fields.add(f);
                net.tsz.afinal.annotation.sqlite.Id ann = f.getAnnotation(net.tsz.afinal.annotation.sqlite.Id.class);
                if (ann != null) {
                    idField = f;
                    id = new Id(ann.column().length() > 0 ? ann.column() : f.getName(), f);
                }
            }
        }
        if (id == null) {
            for (Field f : fields) {
                if (f.getName().equals("id") || f.getName().equals("_id")) {
                    idField = f;
                    id = new Id(f.getName(), f);
                    break;
                }
            }
        }
        if (id == null) {
            throw new IllegalArgumentException(cls.getName() + " has no @Id or id field");
        }
        for (Field f : fields) {
            if (f != idField) {
                properties.add(new Property(f.getName(), f));
            }
        }
    }

    public static TableInfo get(Class<?> cls) {
        TableInfo info = CACHE.get(cls);
        if (info == null) {
            info = new TableInfo(cls);
            CACHE.put(cls, info);
        }
        return info;
    }

    private static boolean isPlainType(Class<?> t) {
        // Only String, int and long fields become columns in this stub; afinal also maps the other
        // primitive types, their wrappers and Date fields.
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public String getTableName() {
        return tableName;
    }

    public Id getId() {
        return id;
    }

    /** The columns other than the key, in field order. */
    public List<Property> getPropertyList() {
        return Collections.unmodifiableList(properties);
    }

    /** The key or column property for a column name, or null. */
    public Property getProperty(String column) {
        if (id.getColumn().equals(column)) {
            return id;
        }
        for (Property p : properties) {
            if (p.getColumn().equals(column)) {
                return p;
            }
        }
        return null;
    }
}
