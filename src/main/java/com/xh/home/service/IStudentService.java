/*
 * Defines student storage. It handles baby-list and attendance server results, reads attendance by
 * student and date range, lists all students, and attaches class lists to one student or to a list
 * of them.
 */
package com.xh.home.service;

import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.model.QueryBabyListResult;

import java.util.List;

public interface IStudentService extends IBaseService {
    /**
     * Returns the students built from the baby-list result array.
     */
    public List<Student> dealWithGetBabyListResult(QueryBabyListResult.ReturnResult[] result);

    public List<StudentAttendance> queryStudentAtteList(String studentId, String fromDate, String toDate);

    /**
     * isToday and todayDate travel with the results. queryStudentAtteList takes a date range
     * instead.
     */
    public void dealWithAtteListResult(String studentId, boolean isToday, String todayDate, QueryAtteResultListResult.ReturnResult[] result);

    /**
     * List overload; it has the same purpose as the single-student form below, applied to each
     * given student.
     */
    public void initStudentClassList(List<Student> list);

    /**
     * 设置studentOfClass
     * @param student
     */
    void initStudentClassList(Student student);


    List<Student> queryAllStudentList();
}
