/*
 * Persists a logged-in account and its third-party bindings to the local database and keeps the
 * in-memory user cache in step. dealWith replaces the stored user and bindings from a server
 * result, then hands the user and token to Config.initGlobalData. modifyUserRegistStatus updates a
 * row and reloads it into GlobalValue, and clearDatabase empties the tables listed by
 * DBProperties.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.common.db.Condition;
import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.db.DBProperties;
import com.xh.home.model.AccountBaseResult;
import com.xh.home.service.IUserService;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

import java.util.List;

public class UserServiceImpl extends BaseServiceImpl implements IUserService {
	
	public UserServiceImpl(Activity activity){
		super(activity);
	}

	@Override
	public void clearDatabase() {
		List<Class> clazzList = DBProperties.getClearClass();
		for (Class clazz : clazzList) {
			deleteAll(clazz);
		}
	}
	
	
	@Override
	public UserThird getUserThird(String userId,String type){
		Condition condition = new Condition();
		condition.addWheres("userId=?");
		condition.addParams(userId);
		condition.addWheres("type=?");
		condition.addParams(type);
		condition.addWheres("status=?");
		condition.addParams("0");
		
		List<UserThird> list = findAllByWhere(UserThird.class, condition.getWhereSql(), condition.getParams());
		// Only bindings with status "0" match; the first match is returned, or null when there is
		// none.
		return list.size() > 0 ? list.get(0) : null;
	}


	@Override
	public User dealWith(AccountBaseResult.ReturnResult result) {
		//先删除，后保存
		deleteById(User.class, result.aId);
		// Both the user row and its bindings are removed before saving, so the stored bindings are
		// exactly those in this result.
		deleteAllByWhere(UserThird.class, "userId=?", new String[]{result.aId});
		
		User user = new User(result);
		save(user);
		
		//保存用户的第三方信息
		if (result.thirds != null) {
			for (AccountBaseResult.Third third : result.thirds) {
				UserThird userThird = new UserThird(user.getId(), third);
				save(userThird);
			}
		}
		
		// Runs after the rows are saved. It sets the global user and token, starts push, and
		// stores the token, id and rc token in preferences.
		Config.initGlobalData(activity, user, result.aToken);
		
		return user;
	}
	
	/**
	 * Sets thisIsRegist to 0 for userId, then reloads the row so the cached user in GlobalValue
	 * matches the database.
	 */
	@Override
	public void modifyUserRegistStatus(String userId){
		//清除用户注册状态
		update(User.class, "thisIsRegist=?", "id=?", new String[]{"0",userId});
		
		//更新缓存
		GlobalValue.ins().setUser(findById(userId, User.class));
	}


}
