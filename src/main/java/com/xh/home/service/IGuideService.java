package com.xh.home.service;

import com.xh.home.bean.Guide;

import java.util.List;

public interface IGuideService extends IBaseService {

    public void setHaveGuide(String classesName);

    public List<Guide> getGuides(String classesName, String isHaveGuide);

    /**
     * Takes no arguments. getGuides filters by classesName and isHaveGuide, both passed as strings.
     */
    void initGuidesSql();

}
