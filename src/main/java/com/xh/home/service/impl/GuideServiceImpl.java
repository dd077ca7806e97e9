/*
 * Serves feature-guide rows from the local database after first applying the SQL that
 * GuideUtil.guideInitMap lists per app version. The last versionCode this ran for is kept in
 * shared preferences. getGuides always calls initGuidesSql first, then returns only the
 * highest-version guides for a class name and guide flag. setHaveGuide sets that flag on every
 * non-deleted guide of a class.
 */
package com.xh.home.service.impl;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xh.common.util.XhNumberUtil;
import com.xh.home.bean.Guide;
import com.xh.home.service.IGuideService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.util.GuideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.db.sqlite.SqlInfo;

/**
 * 功能指导service
 * 
 * 
 */
public class GuideServiceImpl extends BaseServiceImpl implements IGuideService {
	
	public GuideServiceImpl(Activity context) {
		super(context);
	}
	
	@Override
	public void initGuidesSql() {
		Map<Integer, List<Object>> guideInitMap = GuideUtil.guideInitMap;
		SharedPreferenceService sps = new SharedPreferenceService(activity);
		// The default of 0 means that on a first run every key above 0 is applied.
		Integer version_before = 0;
	    PackageManager packageManager = activity.getPackageManager();
	    PackageInfo packageInfo;
	    try {
	        packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
	        Integer version_now = packageInfo.versionCode;
	        if(guideInitMap != null && guideInitMap.size() > 0){
	        	version_before = sps.getIntMessage("xh_homeschool_home", "guide_version", 0);
	        	// SQL runs only when the installed versionCode differs from the stored one. Keys
	        	// above the stored version are then run in the order sortUpdate returns: with
	        	// stored 3 and keys 2, 4, 5, the lists for 4 and 5 run.
	        	if(!version_now.equals(version_before)){
	        		Set<Integer> set = guideInitMap.keySet();
	        		Integer[] keys = XhNumberUtil.sortUpdate(set);
	        		for (Integer key : keys) {
						if(key > version_before){
							List<Object> sqlList = guideInitMap.get(key);
							// A list entry may be a raw SQL String or a SqlInfo, and anything else
							// is skipped.
							for (Object obj : sqlList) {
								if(obj instanceof String){
									baseDao.exeSqlInfo(obj.toString());
								}else if(obj instanceof SqlInfo){
									SqlInfo sqlInfo = (SqlInfo) obj;
									baseDao.exeSqlInfo(sqlInfo);
								}
							}
						}
					}
	        	}
	        }
	        // The version is saved even when the map is empty or nothing ran, so the same lists
	        // are not replayed. If getPackageInfo throws, nothing is saved.
	        sps.saveIntMessage("xh_homeschool_home", "guide_version", version_now);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public List<Guide> getGuides(String classesName, String isHaveGuide) {
		// 初始化数据
		initGuidesSql();
		List<Guide> guideList = new ArrayList<Guide>();
		List<Guide> list = findAllByWhere(Guide.class, "classesName=? and isHaveGuide=? and isDeleted=? ", new String[] { classesName, isHaveGuide, "0" });
		if(list != null && list.size() > 0){
			// 根据版本号获取
			int version_now = 0;
			// Only the guides with the highest numeric version are kept: a higher version clears
			// the list and an equal one appends. Versions 1, 3, 3, 2 return the two version-3
			// guides.
			for (Guide g : list) {
				Integer version = Integer.parseInt(g.getVersion());
				if(version > version_now){
					guideList.clear();
					guideList.add(g);
					version_now = version;
				}else if(version == version_now){
					guideList.add(g);
				}
			}
		}
		return guideList;
	}

	@Override
	public void setHaveGuide(String classesName) {
		// The params fill setString's placeholder first and then the two in where, setting
		// isHaveGuide to "1" for the given classesName where isDeleted is "0".
		update(Guide.class, " isHaveGuide=? ", " classesName=? and isDeleted=? ", new String[] { "1", classesName, "0" });
	}

}
