/*
 * Keeps the local database copy of students (babies) and their attendance in step with server
 * query results, and reads them back. dealWithGetBabyListResult flags every stored student as
 * deleted, then rewrites each returned student and its class rows, so queryAllStudentList, which
 * reads only unflagged rows, reflects the latest result. initStudentClassList attaches the stored
 * class rows to students after they are loaded. Attendance is replaced per student by
 * dealWithAtteListResult and read back by date range with queryStudentAtteList.
 */
package com.xh.home.service.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.db.Condition;
import com.xh.home.bean.Classes;
import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.service.IStudentService;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceImpl extends BaseServiceImpl implements IStudentService {
	
	
	public StudentServiceImpl(Activity activity){
		super(activity);
	}
	
	
	@Override
	public void  initStudentClassList(List<Student> studentList){
		if (studentList != null) {
			for (Student student : studentList) {
				initStudentClassList(student);
			}
		}
	}
	
	@Override
	public void  initStudentClassList(Student student){
		// Reads the class rows saved by dealWithGetBabyListResult under this student's id; student
		// must be non-null.
		List<Classes> classesList = findAllByWhere(Classes.class, " studentId=? ", new String[]{student.getId()});
		student.setClassesList(classesList);
	}

	@Override
	public List<Student> dealWithGetBabyListResult(QueryBabyListResult.ReturnResult[] results) {
		// 宝宝
		List<Student> studentList = new ArrayList<Student>();
		
		//先全部置为已删除状态
		update(Student.class, " isDeleted=? ", " isDeleted=? ", new String[]{"1","0"});
		// The bulk update above sets isDeleted to 1 on every row still at 0. Rows for students
		// absent from results keep that flag, which hides them from queryAllStudentList, and a
		// null results array hides every student and returns an empty list.
		if (results != null) {
			for (QueryBabyListResult.ReturnResult result : results) {
				//先删除，后保存
				deleteById(Student.class, result.stuId);
				// Deleting by stuId just before saving means the stored row for this student comes
				// only from this result.
				Student student = new Student(result);
				save(student);
				//添加到宝宝列表中
				studentList.add(student);
				
				//保存宝宝所在班级信息
				deleteAllByWhere(Classes.class, " studentId=? ", new String[]{student.getId()});
				// Old class rows for this student were removed just above, so the stored classes
				// match this result; a null classList leaves the student with none.
				if (result.classList!=null) {
					for (QueryBabyListResult.Classes classesItem : result.classList) {
						Classes classes = new Classes(student.getId(), classesItem);
						save(classes);
					}
				}
			}
		}
		return studentList;
	}

	@Override
	public void dealWithAtteListResult(String studentId, boolean isToday,String todayDate, QueryAtteResultListResult.ReturnResult[] results) {
		if( ! TextUtils.isEmpty(studentId)){
			Condition condition = new Condition();
			condition.addWheres(" studentId=? ");
			condition.addParams(studentId);
			
			// When isToday is true, only that date's rows are cleared and earlier days are kept;
			// otherwise every stored attendance row of the student is cleared before the results
			// are saved.
			if(isToday){
				condition.addWheres(" atteDate=? ");
				condition.addParams(todayDate);
			}
			
			deleteAllByWhere(StudentAttendance.class,condition.getWhereSql(), condition.getParams());
			
			// Each result can hold several attendance entries; one row is saved per entry, tagged
			// with the student id.
			for (QueryAtteResultListResult.ReturnResult result : results) {
				for (QueryAtteResultListResult.Attendance atte : result.atte) {
					StudentAttendance sa = new StudentAttendance(studentId, result,atte);
					save(sa);
				}
			}
		}
	}

	@Override
	public List<StudentAttendance> queryStudentAtteList(String studentId, String fromDate, String toDate) {
		Condition condition = new Condition();
		condition.addWheres("studentId=?");
		condition.addParams(studentId);
		condition.addWheres("atteDate>=?");
		condition.addParams(fromDate);
		condition.addWheres("atteDate<=?");
		condition.addParams(toDate);
		// Both date bounds are inclusive; the newest date comes first, and ties are ordered by
		// claId descending.
		return findAllByWhere(StudentAttendance.class, condition.getWhereSql(), condition.getParams(), " atteDate desc,claId desc ");
	}

	@Override
	public List<Student> queryAllStudentList() {
		// "0" marks rows left unflagged by the last dealWithGetBabyListResult.
		return findAllByWhere(Student.class, " isDeleted=? ", new String[]{"0"});
	}
	
	

}
