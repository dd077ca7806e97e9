/*
 * Generic data-access contract that every DAO interface here extends. Class-based methods address
 * a table through a bean type. The tableId-based methods take a table name with ContentValues and
 * return rows as Map<String, String>. Where-taking methods pair a where string with a String[] of
 * values.
 */
package com.xh.home.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.sqlite.SqlInfo;

public interface IBaseDao {

    // 通用方法
    public void save(Object bean);

    public void saveList(List list);

    /**
     * The where string picks the rows to change; the overload without it takes no selection of its
     * own.
     */
    public void update(Object bean, String where);

    public void update(Object bean);

    /**
     * Sets columns on the table for clazz using a raw set clause together with the where clause
     * and its values.
     */
    public void update(Class<?> clazz, String set, String where, String[] value);

    public void exeSqlInfo(String sql);

    public void deleteObject(Object bean);

    public <T> T findById(Object id, Class<T> clazz);

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] value);

    public <T> List<T> findAll(Class<T> clazz);

    /**
     * Returns only ids as strings, not whole beans.
     */
    public <T> List<String> findAllId(Class<T> clazz);

    public <T> List<String> findAllIdByWhere(Class<T> clazz, String where, String[] value);

    /**
     * The sort string adds an ordering to the matching query.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] value, String sort);

    public <T> List<String> findAllIdByWhere(Class<T> clazz, String where, String[] value, String sort);

    public List<Map<String, String>> listObjectMaps(String tableId, String where, String[] value, String orderBy);

    public void deleteAll(Class<?> clazz);

    /**
     * Returns a long for the inserted row, unlike save, which returns nothing.
     */
    public long addObject(String tableId, ContentValues cv);

    /**
     * Reports its outcome as a boolean, unlike deleteObject(Object), which returns nothing.
     */
    public boolean deleteObject(String tableId, String whereClause, String[] whereArgs);

    public boolean updateObject(String tableid, ContentValues cv, String whereClause, String[] whereArgs);

    public Map<String, String> viewObject(String tableId, String where, String[] value);

    public void deleteById(Class<?> clazz, Object id);

    public void deleteAllByWhere(Class<?> clazz, String where, String[] value);

    /**
     * The three exeSqlInfo overloads take a raw SQL string, a single SqlInfo, or a list of
     * SqlInfo.
     */
    public void exeSqlInfo(List<SqlInfo> sqlInfoList);

    public void dropTable(Class<?> clazz);

    public void exeSqlInfo(SqlInfo sqlInfo);
}
