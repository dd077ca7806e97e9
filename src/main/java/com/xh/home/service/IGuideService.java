package com.xh.home.service;

import com.xh.home.bean.Guide;

import java.util.List;

public interface IGuideService extends IBaseService {

    public void setHaveGuide(String id);

    public List<Guide> getGuides(String type, String isLogin);

    /**
     * Takes no arguments. getGuides filters by type and isLogin, both passed as strings.
     */
    void initGuidesSql();

}
