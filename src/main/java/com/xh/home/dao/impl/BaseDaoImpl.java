/*
 * Wraps an SQLite database for the DAOs in this package. It offers insert, delete, update and map
 * queries built on ContentValues, plus entity methods that build SQL through XhSqlBuilder and turn
 * cursor rows into objects through CursorUtils. Every database call opens its own connection from
 * helper and closes it in a finally block, so no connection is held between calls. Exceptions are
 * caught inside each method, which then returns its default: -1, false, an empty map or list, or
 * null. The entity write methods all pass through the exeSqlInfo overloads, which log the SQL
 * through finalDb before running it.
 */
package com.xh.home.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xh.common.db.CursorUtils;
import com.xh.common.db.XhFinalDb;
import com.xh.common.db.XhSqlBuilder;
import com.xh.home.dao.IBaseDao;
import com.xh.home.db.DBHelper;
import com.xh.home.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.sqlite.SqlInfo;
import net.tsz.afinal.db.table.Id;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 默认的基础接口
 */
public class BaseDaoImpl implements IBaseDao {

	/**
	 * Opens the database for every call; it is created once per DAO instance, in the constructor.
	 */
	protected DBHelper helper = null;
	/**
	 * Taken from the helper, so SQL logging, table checks and cursor mapping all use the same
	 * XhFinalDb that the helper holds.
	 */
	protected XhFinalDb finalDb;

	public BaseDaoImpl(Context context){
		helper = new DBHelper(context);
		finalDb = helper.finalDb;
	}
	
	/**
	 * 增加数据
	 * @param table
	 * @param values
	 * @return
	 */
	@Override
	public long addObject(String table, ContentValues values){
		SQLiteDatabase db = null;
		// Stays -1 if getting the database or the insert throws, which matches the value
		// SQLiteDatabase.insert itself returns on failure.
		long rowid = -1;
		try {
			db = helper.getWritableDatabase();
			rowid = db.insert(table, null, values);
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
		return rowid;
	}
	
	/**
	 * 删除数据
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return 
	 */
	@Override
	public boolean deleteObject(String table, String whereClause, String[] whereArgs){
		boolean isDel = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int rowCount =  db.delete(table, whereClause, whereArgs);
			// True only when at least one row matched; zero matches and any exception both give
			// false.
			if (rowCount>0) {
				isDel = true;
			}
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
		return isDel;
	}
	
	/**
	 * 更新数据
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 
	 */
	@Override
	public boolean updateObject(String table, ContentValues values, String whereClause, String[] whereArgs){
		boolean isUpdate = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int rowCount = db.update(table, values, whereClause, whereArgs);
			// Same rule as deleteObject: if no row matches, the result is false.
			if (rowCount>0) {
				isUpdate = true;
			}
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
		return isUpdate;
	}
	
	/**
	 * 查询一条数据
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @return 
	 */
	@Override
	public Map<String, String> viewObject(String table, String selection, String[] selectionArgs){
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// Selects all columns with no grouping, order or limit, and every matching row is read
			// into the same map.
			Cursor cursor = db.query(false, table, null, selection, selectionArgs, null, null, null, null);
			int count = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < count; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
					// Null column values are stored as "", so a caller never gets null for a
					// column that is present in the result.
					if (cols_value == null) {
						cols_value = "";
					}
					// When several rows match, each later row overwrites the earlier values, so
					// the map ends up holding the last row; with no match it stays empty.
					map.put(cols_name, cols_value);		
				}
			}
			cursor.close();
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
		return map;
	}
	
	/**
	 * 查询列表数据
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return 
	 */
	@Override
	public List<Map<String, String>> listObjectMaps(String table, String selection, String[] selectionArgs, String orderBy){
		List<Map<String, String>> listMap = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.query(false, table, null, selection, selectionArgs, null, null, orderBy, null);
			int count = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				// Builds one new map per row, with the same null-to-"" rule as viewObject, and
				// keeps the rows in the cursor order set by orderBy.
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);		
				}
				listMap.add(map);
			}
			cursor.close();
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
		return listMap;
	}

	/**
	 * 执行SqlInfo
	 * @param sqlInfo
	 */
	@Override
	public void exeSqlInfo(SqlInfo sqlInfo) {
		if (sqlInfo != null) {
			// The SQL is logged before it runs, so it is logged even if execSQL then fails.
			finalDb.debugSql(sqlInfo.getSql());
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			LogUtil.i("sava error:sqlInfo is null");
		}
	}

	/**
	 * 批量执行SqlInfo
	 * @param sqlInfoList
	 */
	@Override
	public void exeSqlInfo(List<SqlInfo> sqlInfoList) {
		if (sqlInfoList != null && sqlInfoList.size() > 0) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// All statements share one opened database; an exception stops the loop, so the
				// statements after the failing one are not run.
				for (SqlInfo sqlInfo : sqlInfoList) {
					finalDb.debugSql(sqlInfo.getSql() + ":" + Arrays.toString(sqlInfo.getBindArgsAsArray()));
					db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			LogUtil.i("sava error:sqlInfo is null");
		}
	}

	/**
	 * 执行SQL语句
	 * @param sql
	 */
	@Override
	public void exeSqlInfo(String sql) {
		// Null or empty SQL is only logged and never run.
		if (!TextUtils.isEmpty(sql)) {
			finalDb.debugSql(sql);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.execSQL(sql);
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			LogUtil.i("sava error:sqlInfo is null");
		}
	}

	/**
	 * 删除表
	 * @param cls
	 */
	@Override
	public void dropTable(Class<?> cls){
		TableInfo table = TableInfo.get(cls);
		// The table's existence is checked first, so a missing table produces no DROP statement.
		if (finalDb.tableIsExist(table)) {
			String sql = XhSqlBuilder.getDropTableSql(cls);
			this.exeSqlInfo(sql);
		}
	}

	/**
	 * 保存数据
	 * @param entity
	 */
	@Override
	public void save(Object entity) {
		this.exeSqlInfo(XhSqlBuilder.buildInsertSql(entity));
	}

	/**
	 * 批量保存数据
	 * @param entityList
	 */
	@Override
	public void saveList(List entityList) {
		List<SqlInfo> sqlInfoList = new ArrayList<SqlInfo>();
		// A null list gives an empty batch, and the size check then skips the call, so an empty
		// save does not log an error.
		if (entityList != null) {
			for (Object entity : entityList) {
				sqlInfoList.add(XhSqlBuilder.buildInsertSql(entity));
			}
		}
		if (sqlInfoList.size() > 0) {
			this.exeSqlInfo(sqlInfoList);
		}
	}

	/**
	 * 主键查询
	 * @param id
	 * @param cls
	 * @return
	 */
	@Override
	public <T> T findById(Object id, Class<T> cls) {
		T entity = null;
		SqlInfo sqlInfo = XhSqlBuilder.getSelectSqlAsSqlInfo(cls, id);
		if (sqlInfo != null) {
			finalDb.debugSql(sqlInfo.getSql());
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStringArray());
				cursor.getColumnCount();
				// Only the first row is mapped, because break leaves the loop; if there are no
				// rows, entity stays null.
				while (cursor.moveToNext()) {
					entity = CursorUtils.getEntity(cursor, cls,finalDb);
					break;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return entity;
	}

	/**
	 * 删除全部数据
	 * @param cls
	 */
	@Override
	public void deleteAll(Class<?> cls) {
		String sql = XhSqlBuilder.buildDeleteSql(cls, "");
		finalDb.debugSql(sql);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除数据
	 * @param entity
	 */
	@Override
	public void deleteObject(Object entity) {
		this.exeSqlInfo(XhSqlBuilder.buildDeleteSql(entity));
	}

	/**
	 * 主键删除
	 * @param cls
	 * @param id
	 */
	@Override
	public void deleteById(Class<?> cls, Object id) {
		this.exeSqlInfo(XhSqlBuilder.buildDeleteSql(cls, id));
	}

	/**
	 * 条件删除
	 * @param cls
	 * @param whereSql
	 * @param paramList
	 */
	@Override
	public void deleteAllByWhere(Class<?> cls, String whereSql, String[] paramList) {
		String sql = XhSqlBuilder.buildDeleteSql(cls, whereSql);
		finalDb.debugSql(sql);
		finalDb.dropDb();
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.execSQL(sql,paramList);
			if(TextUtils.isEmpty(whereSql)){
				finalDb.dropTable(cls);
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 依据主键更新
	 * @param entity
	 */
	@Override
	public void update(Object entity) {
		this.exeSqlInfo(XhSqlBuilder.getUpdateSqlAsSqlInfo(entity));
	}

	/**
	 * 自定义字段更新
	 * @param entity
	 * @param strWhere
	 */
	@Override
	public void update(Object entity, String strWhere){
		this.exeSqlInfo(XhSqlBuilder.getUpdateSqlAsSqlInfo(entity, strWhere));
	}

	/**
	 * 自定义更新条件
	 * @param cls
	 * @param strSet
	 * @param strWhere
	 * @param valueString
	 */
	@Override
	public void update(Class<?> cls, String strSet, String strWhere, String[] valueString) {
		this.exeSqlInfo(XhSqlBuilder.getUpdateSql(cls, strSet, strWhere, valueString));
	}

	/**
	 * 列表查询
	 * @param cls
	 * @return
	 */
	@Override
	public <T> List<T> findAll(Class<T> cls) {
		// Passes null for the where text, params and order, so findAllByWhere adds no order
		// clause.
		return findAllByWhere(cls, null, null, null);
	}

	/**
	 * 条件查询
	 * @param cls
	 * @param whereStr
	 * @param parm
	 * @return
	 */
	@Override
	public <T> List<T> findAllByWhere(Class<T> cls, String whereStr, String[] parm) {
		return findAllByWhere(cls, whereStr, parm, null);
	}

	/**
	 * 条件排序查询
	 * @param cls
	 * @param whereStr
	 * @param parm
	 * @param orderSql
	 * @return
	 */
	@Override
	public <T> List<T> findAllByWhere(Class<T> cls, String whereStr, String[] parm, String orderSql) {
		List<T> rsList = new ArrayList<T>();
		String strSQL = XhSqlBuilder.getSelectSQLByWhere(cls, whereStr);
		// Example: orderSql "orderTime asc" gives the select followed by " order by orderTime
		// asc"; null or "" adds nothing.
		if (!TextUtils.isEmpty(orderSql)) {
			strSQL = strSQL + " order by " + orderSql;
		}
		finalDb.debugSql(strSQL);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(strSQL, parm);
			while (cursor.moveToNext()) {
				// Each row becomes one entity, in cursor order; an exception part-way through
				// returns the entities mapped so far.
				T entity = CursorUtils.getEntity(cursor, cls,finalDb);
				rsList.add(entity);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rsList;
	}

	/**
	 * 主键列表查询
	 * @param cls
	 * @return
	 */
	@Override
	public <T> List<String> findAllId(Class<T> cls) {
		return findAllIdByWhere(cls, null, null, null);
	}

	/**
	 * 主键条件查询
	 * @param cls
	 * @param whereStr
	 * @param parm
	 * @return
	 */
	@Override
	public <T> List<String> findAllIdByWhere(Class<T> cls, String whereStr, String[] parm){
		return findAllIdByWhere(cls, whereStr, parm, null);
	}

	/**
	 * 主键条件排序查询
	 * @param cls
	 * @param whereStr
	 * @param parm
	 * @param orderSql
	 * @return
	 */
	@Override
	public <T> List<String> findAllIdByWhere(Class<T> cls, String whereStr, String[] parm, String orderSql) {
		TableInfo table = TableInfo.get(cls);
		Id id = table.getId();
		// The Java type of the id field decides how the first column is read.
		Class<?> dataType = id.getDataType();
		List<String> rsList = new ArrayList<String>();
		// The select names a column literally called id, and the loop reads it as column 0.
		String strSQL = XhSqlBuilder.getSelectSQLByWhere(cls, new String[]{"id"}, whereStr);
		if (!TextUtils.isEmpty(orderSql)) {
			strSQL = strSQL + " order by " + orderSql;
		}
		finalDb.debugSql(strSQL);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(strSQL, parm);
			while (cursor.moveToNext()) {
				String strId = "";
				// int and Integer ids are read with getInt, and long and Long ids with getLong;
				// any other id type adds "" for that row. Example: a long id 42 becomes "42".
				if (dataType == int.class ||  dataType == Integer.class) {
					strId = "" + cursor.getInt(0);
				} else if (dataType == long.class ||  dataType == Long.class) {
					strId = "" + cursor.getLong(0);
				}
				rsList.add(strId);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rsList;
	}
	
}
