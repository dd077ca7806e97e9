/*
 * Describes one picture attached to a message, stored in the afinal table tb_message_picture with
 * a String id in column "id". One constructor wraps a single local image path, and the other
 * copies a MessagePicListResult record. On the server path the class id and type come from the
 * caller rather than from the record.
 */
package com.xh.home.bean;

import com.xh.home.model.MessagePicListResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_message_picture")
public class MessagePicture {

    /**
     * 构造方法
     */
    public MessagePicture() {
    }

    /**
     * 构造方法，三种尺寸都使用同一个本地图片路径
     */
    public MessagePicture(String picPath, String messageId) {
        // With one path for all three sizes, getUrlSmall, getUrlNormal and getUrlOriginal return
        // the same value; status is "0" while id, createTime, mporder, classesId and type stay
        // null.
        this.messageId = messageId;

        status = "0";

        urlSmall = picPath;
        urlNormal = picPath;
        urlOriginal = picPath;
    }

    /**
     * 构造方法
     */
    public MessagePicture(String classesId, String type, MessagePicListResult.ReturnResult returnResult) {
        // The key is the server's cmpId, whereas a picture made by the local-path constructor has
        // no key until setId is called.
        id = returnResult.cmpId;
        messageId = returnResult.cmpMessageId;
        mporder = returnResult.cmpOrder;
        status = returnResult.cmpStatus;
        createTime = returnResult.cmpCreateTime;

        urlSmall = returnResult.cmpUrlSmall;
        urlNormal = returnResult.cmpUrlNormal;
        urlOriginal = returnResult.cmpUrlOriginal;

        this.classesId = classesId;
        this.type = type;
    }

    /**
     * id
     */
    @Id(column = "id")
    private String id;

    /**
     * 留言ID
     */
    private String messageId;

    /**
     * 状态
     */
    private String status;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 小图
     */
    private String urlSmall;

    /**
     * 中图
     */
    private String urlNormal;

    /**
     * 大图
     */
    private String urlOriginal;

    /**
     * 班级id
     */
    private String classesId;

    /**
     * 类型
     */
    private String type;

    /**
     * Display order copied from cmpOrder; it is an Integer and stays null for pictures built from
     * a local path.
     */
    private Integer mporder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public String getUrlNormal() {
        return urlNormal;
    }

    public void setUrlNormal(String urlNormal) {
        this.urlNormal = urlNormal;
    }

    public String getUrlOriginal() {
        return urlOriginal;
    }

    public void setUrlOriginal(String urlOriginal) {
        this.urlOriginal = urlOriginal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * May return null for locally built pictures, so unboxing the result into an int would throw
     * for them.
     */
    public Integer getMporder() {
        return mporder;
    }

    public void setMporder(Integer mporder) {
        this.mporder = mporder;
    }
}
