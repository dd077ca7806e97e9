/*
 * Stores one class of a student as a row of the afinal table tb_classes. It is filled from either
 * of two server result types, both with the same field mapping. isInSchool compares the current
 * clock time with the stored class hours to tell whether a class is in session right now.
 */
package com.xh.home.bean;

import android.text.TextUtils;

import com.xh.common.util.XhDateUtil;
import com.xh.home.model.ClassesListResult;
import com.xh.home.model.QueryBabyListResult;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 班级信息
 * 
 * 
 */
@Table(name = "tb_classes")
public class Classes {
	@Id(column = "id")
	private Integer id;

	/**
	 * 所属的宝贝的id：appId#studentId
	 */
	private String studentId;

	/**
	 * 班级id
	 */
	private String claId;

	/**
	 * 班级名称
	 */
	private String name;

	/**
	 * 上课开始时间
	 */
	private String currStartTime;

	/**
	 * 上课结束时间
	 */
	private String currEndTime;

	/**
	 * 是否有上课时间
	 */
	private String hasCurr;

	/**
	 * 班级标签
	 */
	private String claMeta;

	public Classes() {
		super();
	}

	/**
	 * Both constructors copy the same six fields, with claName going into name.
	 */
	public Classes(String studentId, ClassesListResult.ReturnResult claResult) {
		super();
		this.studentId = studentId;
		this.claId = claResult.claId;
		this.name = claResult.claName;
		this.currStartTime = claResult.currStartTime;
		this.currEndTime = claResult.currEndTime;
		this.hasCurr = claResult.hasCurr;
		this.claMeta = claResult.claMeta;
	}

	public Classes(String studentId, QueryBabyListResult.Classes claResult) {
		super();
		this.studentId = studentId;
		this.claId = claResult.claId;
		this.name = claResult.claName;
		this.currStartTime = claResult.currStartTime;
		this.currEndTime = claResult.currEndTime;
		this.hasCurr = claResult.hasCurr;
		this.claMeta = claResult.claMeta;
	}

	/**
	 * 是否在学校
	 * 
	 * @return
	 */
	public boolean isInSchool() {
		// Returns true only when hasCurr is "1", both times are non-empty, and the current time
		// falls between start and end, both ends included.
		boolean inTime = false;
		if ("1".equals(hasCurr)) {// 有上课时间
			if (!TextUtils.isEmpty(currStartTime)
					&& !TextUtils.isEmpty(currEndTime)) {// 有上课开始和结束时间
				Date now = new Date();
				// Times are compared as strings, so currStartTime and currEndTime must use the
				// same zero-padded HH:mm:ss format. For example, 08:30:00 against 08:00:00 to
				// 16:30:00 gives true, and 17:00:00 gives false. A start later than the end
				// matches no time.
				String time = XhDateUtil.formatTime("HH:mm:ss", now);
				if (time.compareTo(currStartTime) >= 0
						&& time.compareTo(currEndTime) <= 0) {
					inTime = true;
				}
			}
		}
		return inTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCurrStartTime() {
		return currStartTime;
	}

	public void setCurrStartTime(String currStartTime) {
		this.currStartTime = currStartTime;
	}

	public String getCurrEndTime() {
		return currEndTime;
	}

	public void setCurrEndTime(String currEndTime) {
		this.currEndTime = currEndTime;
	}

	public String getHasCurr() {
		return hasCurr;
	}

	public void setHasCurr(String hasCurr) {
		this.hasCurr = hasCurr;
	}

	public String getClaMeta() {
		return claMeta;
	}

	public void setClaMeta(String claMeta) {
		this.claMeta = claMeta;
	}

}
