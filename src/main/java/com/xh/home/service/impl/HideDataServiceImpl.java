/*
 * Records and looks up HideData entries by two paths: inserts and deletes go through the inherited
 * baseDao, while the unsubmitted query uses its own HideDataDaoImpl.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.bean.HideData;
import com.xh.home.dao.IHideDataDao;
import com.xh.home.dao.impl.HideDataDaoImpl;
import com.xh.home.service.IHideDataService;

import java.util.List;

/**
 * 给父母端查看的数据相关 service
 * 
 * 
 */
public class HideDataServiceImpl extends BaseServiceImpl implements IHideDataService {

	/**
	 * This second DAO serves only queryUnsubmitHideDataList, and the other methods use baseDao.
	 */
	private IHideDataDao hideDataDao;
	public HideDataServiceImpl(Activity context) {
		super(context);
		this.hideDataDao = new HideDataDaoImpl(context);
	}
	
	@Override
	public void addHideData(String creatorId, String creatorUnioncode, String entryType, String entryId, String operateType, String isParentSubmit) {
		// Each call saves one new row with no duplicate check, so two calls with the same values
		// store two rows.
		HideData hideData = new HideData(creatorId, creatorUnioncode, entryType, entryId, operateType, isParentSubmit);
		save(hideData);
	}

	@Override
	public void deleteHideData(String entryType, String entryId, String operateType, String submitStatus) {
		// Every row matching all four values is deleted, not just the first one.
		deleteAllByWhere(HideData.class, " entryType=? and entryId=? and operateType=? and submitStatus=? ", new String[] { entryType, entryId, operateType, submitStatus });
	}

	@Override
	public List<HideData> queryUnsubmitHideDataList(String entryType, String operateType, String isParentSubmit) {
		// The three filters are passed to the DAO unchanged.
		return hideDataDao.queryUnsubmitHideDataList(entryType, operateType, isParentSubmit);
	}

}
