/*
 * Queries HideData rows whose submitStatus is "0", optionally narrowed by isParentSubmit,
 * entryType and operateType, through findAllByWhere from BaseDaoImpl.
 */
package com.xh.home.dao.impl;

import android.content.Context;

import com.xh.home.bean.HideData;
import com.xh.home.dao.IHideDataDao;

import java.util.List;

/**
 * 隐患资料相关
 */
public class HideDataDaoImpl extends BaseDaoImpl implements IHideDataDao {

    public HideDataDaoImpl(Context context) {
        super(context);
    }

    /**
     * 查询未提交的隐患资料
     *
     * @return
     */
    @Override
    public List<HideData> queryUnsubmitHideDataList() {
        // Oldest first, by createTime.
        return findAllByWhere(HideData.class, " submitStatus=?", new String[]{"0"}, " createTime asc ");
    }

    /**
     * 查询未提交的某一归属的隐患列表
     *
     * @return
     */
    @Override
    public List<HideData> queryUnsubmitHideDataList(String isParentSubmit) {
        // The params follow the placeholder order: the given isParentSubmit first, then the fixed
        // "0".
        return findAllByWhere(HideData.class, " isParentSubmit=? and submitStatus=?", new String[]{isParentSubmit, "0"}, " createTime asc ");
    }

    /**
     * 查询未提交的某一录入类型、某一操作类型的隐患列表
     *
     * @return
     */
    @Override
    public List<HideData> queryUnsubmitHideDataList(String entryType, String operateType, String isParentSubmit) {
        // Unlike the other two overloads, no order is passed, so rows come back in whatever order
        // the database returns them.
        return findAllByWhere(HideData.class, " entryType=? and operateType=? and isParentSubmit=? and submitStatus=?",
                new String[]{entryType, operateType, isParentSubmit, "0"});
    }

}
