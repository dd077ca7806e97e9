package com.xh.home.service;

import com.xh.home.bean.Classes;
import com.xh.home.model.ClassesListResult;

import java.util.List;

public interface IClassesService extends IBaseService {

    public List<Classes> queryClassesList(String studentId);

    /**
     * Takes the raw server array with the owning studentId and returns class entities.
     */
    List<Classes> dealWithClassesListResult(String studentId, ClassesListResult.ReturnResult[] result);


}
