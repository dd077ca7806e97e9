/*
 * Stores one dated attendance result for a student as a row of tb_student_attendance, using the
 * afinal @Table and @Id annotations. The building constructor joins three sources: the student id
 * passed in, the class and school fields of a query ReturnResult, and the date and result of one
 * Attendance entry.
 */
package com.xh.home.bean;

import com.xh.home.model.QueryAtteResultListResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_student_attendance")
public class StudentAttendance {
    /**
     * Integer key that neither constructor assigns, so new objects carry null here until setId is
     * called.
     */
    @Id(column = "id")
    private Integer id;
    private String studentId;
    private String claId;
    private String claSchoolName;
    private String claName;
    private String atteMeta;
    private String atteDate;
    private String atteResult;

    public StudentAttendance() {

    }

    /**
     * Every argument is dereferenced, so none may be null; objects built from the same
     * returnResult with different Attendance entries share its claId, names and atteMeta.
     */
    public StudentAttendance(String studentId , QueryAtteResultListResult.ReturnResult returnResult , QueryAtteResultListResult.Attendance atteResult) {
        this.studentId = studentId;
        this.claId = returnResult.claId;
        this.claSchoolName = returnResult.claSchoolName;
        this.claName = returnResult.claName;
        this.atteMeta = returnResult.atteMeta;
        this.atteDate = atteResult.atteDate;
        this.atteResult = atteResult.atteResult;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClaId() {
        return claId;
    }

    public void setClaId(String claId) {
        this.claId = claId;
    }

    public String getClaSchoolName() {
        return claSchoolName;
    }

    public void setClaSchoolName(String claSchoolName) {
        this.claSchoolName = claSchoolName;
    }

    public String getClaName() {
        return claName;
    }

    public void setClaName(String claName) {
        this.claName = claName;
    }

    public String getAtteMeta() {
        return atteMeta;
    }

    public void setAtteMeta(String atteMeta) {
        this.atteMeta = atteMeta;
    }

    public String getAtteDate() {
        return atteDate;
    }

    public void setAtteDate(String atteDate) {
        this.atteDate = atteDate;
    }

    public String getAtteResult() {
        return atteResult;
    }

    public void setAtteResult(String atteResult) {
        this.atteResult = atteResult;
    }
}
