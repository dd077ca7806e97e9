package com.xh.home.service;

import com.xh.home.bean.HideData;

import java.util.List;

public interface IHideDataService extends IBaseService {

    /**
     * 添加未提交信息
     *
     */
    public void addHideData(String userId, String classId, String dataType, String dateTime,
                            String date, String valueInfo);

    /**
     * dateTime is not taken, so every unsubmitted entry of this type is returned.
     */
    public List<HideData> queryUnsubmitHideDataList(String userId, String classId, String dataType);

    /**
     * Keyed by userId, classId, dataType and dateTime. The date and valueInfo given to addHideData
     * play no part in deletion.
     */
    public void deleteHideData(String userId, String classId, String dataType, String dateTime);

}
