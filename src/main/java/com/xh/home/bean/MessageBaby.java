/*
 * Links one child to one message in the afinal table tb_message_baby, with the child's id, names,
 * union code, birthday and sex copied into the row. Two constructors fill the same fields, one
 * from a local Student and one from a MessageBabyResult record. In both, the message id, class id
 * and type come from the caller, and the Integer row id is not set.
 */
package com.xh.home.bean;

import com.xh.home.model.MessageBabyResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_message_baby")
public class MessageBaby {

    public MessageBaby() {
    }

    /**
     * Reads each child field through Student's getters, so stu must be non-null or the first
     * getter call throws.
     */
    public MessageBaby(String messageId, String classesId, String type, Student stu) {
        this.messageId = messageId;

        bbId = stu.getId();
        bbName = stu.getName();
        bbNickname = stu.getNickname();

        bbUnionCode = stu.getUnionCode();
        bbBirthday = stu.getBirthday();
        bbSex = stu.getSex();

        this.classesId = classesId;

        this.type = type;
    }

    /**
     * Fills the same fields directly from the server record's stu-prefixed members instead of from
     * a Student.
     */
    public MessageBaby(String messageId, String classesId, String type, MessageBabyResult.ReturnResult baby) {
        this.messageId = messageId;
        bbId = baby.stuId;
        bbName = baby.stuName;
        bbNickname = baby.stuNickName;
        bbUnionCode = baby.stuUnionCode;
        bbBirthday = baby.stuBirthday;
        bbSex = baby.stuSex;
        this.classesId = classesId;
        this.type = type;
    }

    /**
     * id
     */
    @Id(column = "id")
    private Integer id;

    /**
     * 留言ID
     */
    private String messageId;

    /**
     * 宝宝ID
     */
    private String bbId;

    /**
     * 宝宝名字
     */
    private String bbName;

    /**
     * 宝宝昵称
     */
    private String bbNickname;

    /**
     * 宝宝唯一标识
     */
    private String bbUnionCode;

    /**
     * 出生日期
     */
    private String bbBirthday;

    /**
     * 性别
     */
    private String bbSex;

    /**
     * 班级id
     */
    private String classesId;

    /**
     * 类型
     */
    private String type;


    /**
     * Row key in column "id"; neither constructor sets it, so it is null on a new object.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBbId() {
        return bbId;
    }

    public void setBbId(String bbId) {
        this.bbId = bbId;
    }

    public String getBbName() {
        return bbName;
    }

    public void setBbName(String bbName) {
        this.bbName = bbName;
    }

    public String getBbNickname() {
        return bbNickname;
    }

    public void setBbNickname(String bbNickname) {
        this.bbNickname = bbNickname;
    }

    public String getBbUnionCode() {
        return bbUnionCode;
    }

    public void setBbUnionCode(String bbUnionCode) {
        this.bbUnionCode = bbUnionCode;
    }

    public String getBbBirthday() {
        return bbBirthday;
    }

    public void setBbBirthday(String bbBirthday) {
        this.bbBirthday = bbBirthday;
    }

    public String getBbSex() {
        return bbSex;
    }

    public void setBbSex(String bbSex) {
        this.bbSex = bbSex;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    /**
     * The caller-supplied type string, stored unchanged; nothing in this class interprets its
     * value.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
