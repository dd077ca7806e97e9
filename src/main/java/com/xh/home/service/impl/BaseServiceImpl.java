/*
 * Gives every service one set of save, delete, update and query methods, each passing straight to
 * a single IBaseDao built from the Activity in the constructor. The shorter findAll and
 * findAllByWhere overloads, and the findAllId and findAllIdByWhere overloads, fill in null for the
 * missing where, params and orderBy. They all end in the four-argument form, which is the only one
 * that calls the DAO. Subclasses read the protected activity field for UI work and may call
 * baseDao directly for operations this class does not wrap.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.dao.IBaseDao;
import com.xh.home.dao.impl.BaseDaoImpl;
import com.xh.home.service.IBaseService;

import java.util.List;

/**
 * service基类
 * 
 * 
 */
public class BaseServiceImpl implements IBaseService {
	
	/**
     * context
     */
    protected Activity activity;
    
    /**
     * Dao
     */
    protected IBaseDao baseDao;
    
    /**
     * The Activity is stored before the DAO is built from it, and each service instance creates
     * its own BaseDaoImpl.
     */
    public BaseServiceImpl(Activity context) {
    	this.activity = context;
        baseDao = new BaseDaoImpl(context);
    }
    
    @Override
	public void save(Object model) {
        baseDao.save(model);
    }
    
    @Override
	public void saveList(List models) {
        baseDao.saveList(models);
    }
    
    @Override
	public void deleteAll(Class<?> clazz) {
        baseDao.deleteAll(clazz);
    }
    
    @Override
	public void deleteObject(Object entity) {
        baseDao.deleteObject(entity);
    }
    
    @Override
	public void deleteById(Class<?> clazz, Object id) {
        baseDao.deleteById(clazz, id);
    }
    
    @Override
	public void deleteAllByWhere(Class<?> clazz, String where, String[] params) {
        baseDao.deleteAllByWhere(clazz, where, params);
    }
    
    @Override
	public void update(Object entity) {
        baseDao.update(entity);
    }
    
    @Override
	public void update(Object entity, String selection) {
        baseDao.update(entity, selection);
    }
    
    /**
     * The params array fills the ? placeholders of setString first and then those of where, as
     * GuideServiceImpl.setHaveGuide relies on.
     */
    @Override
	public void update(Class<?> clazz, String setString, String where, String[] params) {
        baseDao.update(clazz, setString, where, params);
    }
    
    @Override
	public <T> T findById(Object id, Class<T> clazz) {
        return baseDao.findById(id, clazz);
    }
    
    @Override
	public <T> List<T> findAll(Class<T> clazz) {
        // Null where, params and orderBy let the DAO select every row of the class's table in its
        // default order.
        return findAllByWhere(clazz, null, null, null);
    }
    
    @Override
	public <T> List<T> findAllByWhere(Class<T> clazz, String where,
            String[] params) {
        return findAllByWhere(clazz, where, params, null);
    }
    
    @Override
	public <T> List<T> findAllByWhere(Class<T> clazz, String where,
            String[] params, String orderBy) {
        // Every row query in this class ends here, so overriding this one method changes findAll
        // and both findAllByWhere overloads at once.
        return baseDao.findAllByWhere(clazz, where, params, orderBy);
    }
    
    @Override
	public <T> List<String> findAllId(Class<T> clazz) {
        return findAllIdByWhere(clazz, null, null, null);
    }
    
    @Override
	public <T> List<String> findAllIdByWhere(Class<T> clazz, String where,
            String[] params) {
        return findAllIdByWhere(clazz, where, params, null);
    }
    
    @Override
	public <T> List<String> findAllIdByWhere(Class<T> clazz, String where,
            String[] params, String orderBy) {
        // Every id-only query ends here as well, and the ids come back as Strings whatever the
        // entity's id field type.
        return baseDao.findAllIdByWhere(clazz, where, params, orderBy);
    }
    
}
