/*
 * Turns a bean class's afinal table description into SQL. Create and drop statements come back as
 * plain strings. Insert, update, delete and select-by-key come back as SqlInfo, which pairs the
 * statement with its values. Columns and values are always walked in getPropertyList order, which
 * keeps each "?" next to its value. Caller fragments pass through where(), which drops blank ones.
 */
package com.xh.common.db;

import net.tsz.afinal.db.sqlite.SqlInfo;
import net.tsz.afinal.db.table.Id;
import net.tsz.afinal.db.table.Property;
import net.tsz.afinal.db.table.TableInfo;

/**
 * Builds SQL for afinal-annotated beans (see TableInfo). Values always go in as bound arguments;
 * where and set strings are taken as given, with their own "?" placeholders.
 */
public class XhSqlBuilder {

    /**
     * An int/long key is INTEGER PRIMARY KEY AUTOINCREMENT, any other key TEXT PRIMARY KEY; the
     * other columns carry no declared type.
     */
    public static String getCreatTableSQL(Class<?> cls) {
        return getCreatTableBakSQL(cls, TableInfo.get(cls).getTableName());
    }

    /** The create statement of cls's table under another name (for copying a table). */
    public static String getCreatTableBakSQL(Class<?> cls, String tableName) {
        TableInfo table = TableInfo.get(cls);
        Id id = table.getId();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");
        // The key's SQL type follows Id.isAutoIncrement, not the field's Java type. The table name
        // is spliced in raw, so it must be a valid identifier.
        sql.append(id.getColumn()).append(id.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (Property p : table.getPropertyList()) {
            sql.append(",").append(p.getColumn());
        }
        return sql.append(" )").toString();
    }

    public static String getDropTableSql(Class<?> cls) {
        return "DROP TABLE IF EXISTS " + TableInfo.get(cls).getTableName();
    }

    /** Every non-null column; a null (not yet generated) key is left to SQLite. */
    public static SqlInfo buildInsertSql(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        SqlInfo sqlInfo = new SqlInfo();
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object idValue = table.getId().getValue(entity);
        // A key of 0 on an auto-increment table also counts as unset, so SQLite assigns it; the
        // cast assumes such a key is numeric. Example: key 0, name "a" and age null give INSERT
        // INTO t (name) VALUES (?) with ["a"].
        if (idValue != null && !(table.getId().isAutoIncrement() && ((Number) idValue).longValue() == 0)) {
            cols.append(table.getId().getColumn());
            marks.append("?");
            sqlInfo.addValue(idValue);
        }
        for (Property p : table.getPropertyList()) {
            Object value = p.getValue(entity);
            if (value != null) {
                // A comma is added only once cols holds something, which also covers a skipped
                // key.
                cols.append(cols.length() > 0 ? "," : "").append(p.getColumn());
                marks.append(marks.length() > 0 ? "," : "").append("?");
                sqlInfo.addValue(value);
            }
        }
        sqlInfo.setSql("INSERT INTO " + table.getTableName() + " (" + cols + ") VALUES (" + marks + ")");
        return sqlInfo;
    }

    public static String buildDeleteSql(Class<?> cls, String strWhere) {
        return "DELETE FROM " + TableInfo.get(cls).getTableName() + where(strWhere);
    }

    public static SqlInfo buildDeleteSql(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        // Deletes by key alone; the entity's other field values play no part.
        return buildDeleteSql(entity.getClass(), table.getId().getValue(entity));
    }

    public static SqlInfo buildDeleteSql(Class<?> cls, Object idValue) {
        TableInfo table = TableInfo.get(cls);
        SqlInfo sqlInfo = new SqlInfo("DELETE FROM " + table.getTableName() + " WHERE " + table.getId().getColumn() + "=?");
        sqlInfo.addValue(idValue);
        return sqlInfo;
    }

    /** Sets every column (nulls included) of the row with the entity's key. */
    public static SqlInfo getUpdateSqlAsSqlInfo(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        // The key value is added after the set values, matching the order of the "?" marks. Fields
        // name and age give UPDATE t SET name=?,age=? WHERE id=? bound to [name, age, key].
        SqlInfo sqlInfo = getUpdateSqlAsSqlInfo(entity, table.getId().getColumn() + "=?");
        sqlInfo.addValue(table.getId().getValue(entity));
        return sqlInfo;
    }

    /** Sets every column (nulls included) of the rows matching strWhere, which takes no arguments. */
    public static SqlInfo getUpdateSqlAsSqlInfo(Object entity, String strWhere) {
        TableInfo table = TableInfo.get(entity.getClass());
        SqlInfo sqlInfo = new SqlInfo();
        StringBuilder sets = new StringBuilder();
        for (Property p : table.getPropertyList()) {
            sets.append(sets.length() > 0 ? "," : "").append(p.getColumn()).append("=?");
            // Null values are bound too, so a field left null clears its column.
            sqlInfo.addValue(p.getValue(entity));
        }
        sqlInfo.setSql("UPDATE " + table.getTableName() + " SET " + sets + where(strWhere));
        return sqlInfo;
    }

    /** values bind the placeholders of strSet then of strWhere, in order. */
    public static SqlInfo getUpdateSql(Class<?> cls, String strSet, String strWhere, String[] values) {
        SqlInfo sqlInfo = new SqlInfo("UPDATE " + TableInfo.get(cls).getTableName() + " SET " + strSet + where(strWhere));
        // With null values nothing is bound, so strSet and strWhere must then hold no "?".
        if (values != null) {
            for (String v : values) {
                sqlInfo.addValue(v);
            }
        }
        return sqlInfo;
    }

    public static SqlInfo getSelectSqlAsSqlInfo(Class<?> cls, Object idValue) {
        TableInfo table = TableInfo.get(cls);
        SqlInfo sqlInfo = new SqlInfo("SELECT * FROM " + table.getTableName() + " WHERE " + table.getId().getColumn() + "=?");
        sqlInfo.addValue(idValue);
        return sqlInfo;
    }

    public static String getSelectSQLByWhere(Class<?> cls, String strWhere) {
        return "SELECT * FROM " + TableInfo.get(cls).getTableName() + where(strWhere);
    }

    public static String getSelectSQLByWhere(Class<?> cls, String[] columns, String strWhere) {
        StringBuilder cols = new StringBuilder();
        // Column names are joined as given, with no quoting.
        for (String c : columns) {
            cols.append(cols.length() > 0 ? "," : "").append(c);
        }
        return "SELECT " + cols + " FROM " + TableInfo.get(cls).getTableName() + where(strWhere);
    }

    /**
     * null, "" or only spaces give no WHERE at all, so the statement covers every row.
     */
    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }
}
