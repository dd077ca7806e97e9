// Stand-in for afinal (net.tsz.afinal): a SQL statement with its bound arguments.
package net.tsz.afinal.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class SqlInfo {

    private String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo() {
    }

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addValue(Object value) {
        bindArgs.add(value);
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    /** Never null (SQLiteDatabase.execSQL refuses a null array); empty when nothing is bound. */
    public Object[] getBindArgsAsArray() {
        return bindArgs.toArray();
    }

    public String[] getBindArgsAsStringArray() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object v = bindArgs.get(i);
            // In this stub a null value gives a null entry, and with nothing bound the result is
            // an empty array. afinal's SqlInfo calls toString on every value and returns null when
            // nothing was bound.
            args[i] = v == null ? null : v.toString();
        }
        return args;
    }
}
