/*
 * Response body for looking up a student by QR code: one entry with the student's id, name, sex,
 * union code, nickname, birthday, main mobile and head image URLs in three sizes.
 */
package com.xh.home.model;

import com.xh.common.http.XhResult;
import com.xh.common.json.JSONBean;

/**
 * @ClassName: StudentByQCodeResult
 * @Description: 二维码查询学生返回实体
 * 
 */
public class StudentByQCodeResult extends XhResult {
	public ReturnResult returnResult;
	public static class ReturnResult implements JSONBean{
		public String stuId;
		public String stuName;
		public String stuSex;
		public String stuUnionCode;
		public String stuNickName;
		public String stuBirthday;
		public String stuMainMobile;
		public String shImgLarge;
		public String shImgNormal;
		public String shImgSmall;
	}

}
