/*
 * Keeps one student's stored class list in step with a server result by deleting that student's
 * rows and saving a new Classes row for each returned entry.
 */
package com.xh.home.service.impl;

import android.app.Activity;

import com.xh.home.bean.Classes;
import com.xh.home.model.ClassesListResult;
import com.xh.home.service.IClassesService;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级相关 service
 * 
 * 
 */
public class ClassesServiceImpl extends BaseServiceImpl implements IClassesService {

	public ClassesServiceImpl(Activity context) {
		super(context);
	}

	/**
	 * The old rows are replaced, not merged: every row with this studentId is deleted first, so
	 * classes the server no longer returns disappear. A null rrs leaves the student with no
	 * classes and returns an empty list, and the list returned holds the same objects that were
	 * saved.
	 */
	@Override
	public List<Classes> dealWithClassesListResult(String studentId, ClassesListResult.ReturnResult[] rrs) {
		List<Classes> classesList = new ArrayList<Classes>();
		// 删除原有的班级列表数据
		deleteAllByWhere(Classes.class, " studentId=? ", new String[] { studentId });
		if (rrs != null) {
			for (ClassesListResult.ReturnResult rr : rrs) {
				Classes c = new Classes(studentId, rr);
				save(c);
				classesList.add(c);
			}
		}
		return classesList;
	}
	
	@Override
	public List<Classes> queryClassesList(String studentId) {
		// Reads back what dealWithClassesListResult wrote, in the DAO's default order because no
		// orderBy is given.
		return findAllByWhere(Classes.class, " studentId=? ", new String[] { studentId });
	}

}
