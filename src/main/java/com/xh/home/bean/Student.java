/*
 * A student row keyed by the server's student id, built from either a baby-list result or a
 * QR-code lookup. Both constructors copy the same fields, including the three avatar sizes, and
 * both start the row as not deleted. classesList is attached later through its setter.
 */
package com.xh.home.bean;

import com.xh.home.model.QueryBabyListResult;
import com.xh.home.model.StudentByQCodeResult;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 宝宝（学生）信息
 */
@Table(name = "tb_student")
public class Student {

	@Id(column = "id")
	private String id;

	/**
	 * 姓名
	 */
	private String name;

	/**
	 * 性别：sex_01 男，sex_02 女
	 */
	private String sex;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * 主监护人手机
	 */
	private String mainMobile;

	/**
	 * 唯一标识码
	 */
	private String unionCode;

	/**
	 * 头像大图
	 */
	private String imgLarge;

	/**
	 * 头像中图
	 */
	private String imgNormal;

	/**
	 * 头像小图
	 */
	private String imgSmall;

	/**
	 * 是否已删除：0 否，1 是
	 */
	private String isDeleted;

	/**
	 * 所在班级，不入库，由 initStudentClassList 读出
	 */
	private List<Classes> classesList;

	/**
	 * The empty constructor lets reflective mappers create instances.
	 */
	public Student() {
		super();
	}

	/**
	 * 宝宝列表返回的学生
	 */
	public Student(QueryBabyListResult.ReturnResult result) {
		super();
		this.id = result.stuId;
		this.name = result.stuName;
		this.sex = result.stuSex;
		this.nickname = result.stuNickName;
		this.birthday = result.stuBirthday;
		this.mainMobile = result.stuMainMobile;
		this.unionCode = result.stuUnionCode;
		this.imgLarge = result.shImgLarge;
		this.imgNormal = result.shImgNormal;
		this.imgSmall = result.shImgSmall;
		// Every student built from a server result starts as "0", not deleted; only setIsDeleted
		// changes the flag.
		this.isDeleted = "0";
	}

	/**
	 * 二维码查询返回的学生
	 */
	public Student(StudentByQCodeResult.ReturnResult result) {
		super();
		this.id = result.stuId;
		this.name = result.stuName;
		this.sex = result.stuSex;
		this.nickname = result.stuNickName;
		this.birthday = result.stuBirthday;
		this.mainMobile = result.stuMainMobile;
		this.unionCode = result.stuUnionCode;
		this.imgLarge = result.shImgLarge;
		this.imgNormal = result.shImgNormal;
		this.imgSmall = result.shImgSmall;
		// Same mapping as the baby-list constructor, so either source produces identical rows.
		this.isDeleted = "0";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMainMobile() {
		return mainMobile;
	}

	public String getUnionCode() {
		return unionCode;
	}

	/**
	 * The union code is one of the two copied fields that can be replaced after construction.
	 */
	public void setUnionCode(String unionCode) {
		this.unionCode = unionCode;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	/**
	 * Takes "0" or "1", matching the field's documented values.
	 */
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public List<Classes> getClassesList() {
		return classesList;
	}

	public void setClassesList(List<Classes> classesList) {
		this.classesList = classesList;
	}

}
