package com.xh.home.service;

import com.xh.home.bean.Classes;
import com.xh.home.model.ClassesListResult;

import java.util.List;

public interface IClassesService extends IBaseService {

    public List<Classes> queryClassesList(String userId);

    /**
     * Takes the raw server array with the owning userId and returns class entities.
     */
    List<Classes> dealWithClassesListResult(String userId, ClassesListResult.ReturnResult[] result);


}
