/*
 * Defines the generic persistence contract that every other service interface here extends. It
 * covers saving, updating, deleting and finding entities by object, by id or by a where clause
 * with its arguments, and listing ids.
 */
package com.xh.home.service;

import java.util.List;

public interface IBaseService {

	public void save(Object obj);
	
	public void saveList(List list);
	
	public void update(Object obj);
	
	/**
	 * Declared without public, but interface members are public anyway.
	 */
	void update(Object obj, String where);
	
	public void update(Class<?> clazz, String setString, String where, String[] whereArgs);

	public void deleteObject(Object obj);

	public void deleteById(Class<?> clazz, Object id);

	public void deleteAll(Class<?> clazz);
	
	public void deleteAllByWhere(Class<?> clazz, String where, String[] whereArgs);

	public <T> T findById(Object id, Class<T> clazz);
	
	public <T> List<T> findAll(Class<T> clazz);
	
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs);
	
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy);
	
	/**
	 * Ids come back as strings, whatever the entity's id type.
	 */
	public <T> List<String> findAllId(Class<T> clazz);
	
	public <T> List<String> findAllIdByWhere(Class<T> clazz, String where, String[] whereArgs);
	
	public <T> List<String> findAllIdByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy);
	
}
