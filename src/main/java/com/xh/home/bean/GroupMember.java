/*
 * Stores one member of a group chat in the afinal table tb_group_member, keyed by an Integer id in
 * column "id" and linked to its group through groupId. The mapping constructor takes the group id
 * from the caller, and the profile, avatar, time, union code and relation from a FriendBaseResult
 * record. Friend(GroupMember) later reads these back through the getters to turn a member into a
 * Friend.
 */
package com.xh.home.bean;

import com.xh.home.model.FriendBaseResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_group_member")
public class GroupMember {

    public GroupMember() {
    }

    /**
     * groupId comes from the caller because the FriendBaseResult record carries none; id and
     * isFriendOfTheOther are not set here and stay null.
     */
    public GroupMember(String groupId, FriendBaseResult.ReturnResult returnResult) {
        this.groupId = groupId;

        userid = returnResult.aId;
        name = returnResult.aUsername;
        nickname = returnResult.aNickname;

        imgSmall = returnResult.ahImgSmall;
        imgNormal = returnResult.ahImgNormal;
        imgLarge = returnResult.ahImgLarge;

        createTime = returnResult.aCreateTime;

        unionCode = returnResult.aUnionCode;

        // Copied without a null check, whereas Friend's server constructors store "0" for a
        // missing relation, so a member's relation may be null.
        relation = returnResult.asRelation;
    }

    /**
     * id
     */
    @Id(column = "id")
    private Integer id;

    /**
     * 群聊ID
     */
    private String groupId;

    /**
     * 用户ID
     */
    private String userid;

    /**
     * 姓名
     */
    private String name;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像小
     */
    private String imgSmall;

    /**
     * 头像正常
     */
    private String imgNormal;

    /**
     * 头像大
     */
    private String imgLarge;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 唯一代码
     */
    private String unionCode;

    /**
     * 好友关系
     */
    private String relation;

    /**
     * 对方是否是好友
     */
    private String isFriendOfTheOther;

    /**
     * Row key in column "id"; neither constructor assigns it, so it is null on a freshly built
     * member.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getImgNormal() {
        return imgNormal;
    }

    public void setImgNormal(String imgNormal) {
        this.imgNormal = imgNormal;
    }

    public String getImgLarge() {
        return imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Null for any member built by the mapping constructor until setIsFriendOfTheOther is called;
     * Friend(GroupMember) turns that null into "0".
     */
    public String getIsFriendOfTheOther() {
        return isFriendOfTheOther;
    }

    public void setIsFriendOfTheOther(String isFriendOfTheOther) {
        this.isFriendOfTheOther = isFriendOfTheOther;
    }

}
