package com.xh.home.service;

import com.xh.home.bean.Student;
import com.xh.home.bean.StudentAttendance;
import com.xh.home.model.QueryAtteResultListResult;
import com.xh.home.model.QueryBabyListResult;

import java.util.List;

public interface IStudentService extends IBaseService {
    /**
     * Builds students from the server array. No userId is passed, unlike the attendance methods.
     */
    public List<Student> dealWithGetBabyListResult(QueryBabyListResult.ReturnResult[] result);

    public List<StudentAttendance> queryStudentAtteList(String userId, String classId, String date);

    /**
     * isNotice and date travel with the results. queryStudentAtteList also needs a classId that
     * this method does not take.
     */
    public void dealWithAtteListResult(String userId, boolean isNotice, String date, QueryAtteResultListResult.ReturnResult[] result);

    /**
     * The list and single overloads both fill each student's class list.
     */
    public void initStudentClassList(List<Student> list);

    /**
     * 设置studentOfClass
     * @param student
     */
    void initStudentClassList(Student student);


    List<Student> queryAllStudentList();
}
