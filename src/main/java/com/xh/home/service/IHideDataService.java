package com.xh.home.service;

import com.xh.home.bean.HideData;

import java.util.List;

public interface IHideDataService extends IBaseService {

    /**
     * 添加未提交信息
     *
     */
    public void addHideData(String creatorId, String creatorUnioncode, String entryType, String entryId,
                            String operateType, String isParentSubmit);

    /**
     * entryId is not taken, so every unsubmitted entry of this entry type and operation type is
     * returned.
     */
    public List<HideData> queryUnsubmitHideDataList(String entryType, String operateType, String isParentSubmit);

    /**
     * Keyed by entryType, entryId, operateType and submitStatus. The creator and isParentSubmit
     * given to addHideData play no part in deletion.
     */
    public void deleteHideData(String entryType, String entryId, String operateType, String submitStatus);

}
