/*
 * Accumulates the parts of one SQL statement: where clauses, set clauses and the values for their
 * placeholders, each kept in call order. A caller adds clauses and their values side by side. Once
 * everything is in, it reads getSetSql, getWhereSql and getParams.
 */
package com.xh.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects where clauses (joined with " and "), set clauses (joined with ","), and the values of
 * their "?" placeholders in the order they are added: set values first when both are used.
 */
public class Condition {

    private final List<String> wheres = new ArrayList<String>();
    private final List<String> sets = new ArrayList<String>();
    /**
     * One list serves both kinds of clause, so its order alone decides which value binds which
     * "?".
     */
    private final List<String> paramList = new ArrayList<String>();

    /** An empty clause (such as an empty sub-condition's where) is skipped. */
    public void addWheres(String where) {
        if (where != null && where.trim().length() > 0) {
            wheres.add(where);
        }
    }

    public void addSets(String set) {
        if (set != null && set.trim().length() > 0) {
            sets.add(set);
        }
    }

    /**
     * A null value is added as it is, unlike a null clause.
     */
    public void addParams(String param) {
        paramList.add(param);
    }

    public void addParams(List<String> params) {
        if (params != null) {
            paramList.addAll(params);
        }
    }

    /** "" when no clause was added. */
    public String getWhereSql() {
        return join(wheres, " and ");
    }

    public String getSetSql() {
        return join(sets, ",");
    }

    /**
     * This is the live list, not a copy, so adding to it changes what getParams returns.
     */
    public List<String> getParamList() {
        return paramList;
    }

    /** Never null: an empty array when no value was added. */
    public String[] getParams() {
        return paramList.toArray(new String[0]);
    }

    /**
     * divide goes only between parts: ["a=?", "b=?"] with " and " gives "a=? and b=?", a single
     * part gives itself, and none gives "".
     */
    private static String join(List<String> parts, String divide) {
        StringBuilder buf = new StringBuilder();
        for (String part : parts) {
            if (buf.length() > 0) {
                buf.append(divide);
            }
            buf.append(part);
        }
        return buf.toString();
    }
}
