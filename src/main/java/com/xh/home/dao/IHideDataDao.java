/*
 * Queries unsubmitted hide-data records; the three overloads take no filter, a type, or type with
 * status and optype.
 */
package com.xh.home.dao;

import com.xh.home.bean.HideData;

import java.util.List;

public interface IHideDataDao extends IBaseDao {

    public List<HideData> queryUnsubmitHideDataList();

    public List<HideData> queryUnsubmitHideDataList(String type);

    public List<HideData> queryUnsubmitHideDataList(String type, String status, String optype);
}
