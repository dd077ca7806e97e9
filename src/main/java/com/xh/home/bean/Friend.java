/*
 * Holds one contact row for the afinal table tb_friend, built from either of two server result
 * records or from a locally stored GroupMember, then read and changed through getters and setters.
 * The three constructors copy the same profile, avatar, time and union-code fields. The two server
 * paths also derive an upper-cased pinyin key from the nickname, while the GroupMember path leaves
 * pinyinName null. relationOfTheOther ends up "0" whenever its source is null, and always on the
 * follow-list path.
 */
package com.xh.home.bean;

import com.xh.common.util.PinyinUtil;
import com.xh.home.model.FriendBaseResult;
import com.xh.home.model.QueryMyFollowListResult;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_friend")
public class Friend {

    //ID
    private String id;

    //昵称
    private String nickName;

    //昵称拼音
    private String pinyinName;

    // 头像小图路径
    private String imageSmallPath;

    // 头像中图路径
    private String imageNormalPath;

    // 头像大图路径
    private String imageLargePath;

    // 记录创建时间
    private String createTime;

    //二者关系
    private String relation;

    //二者唯一性标识码
    private String unionCode;

    //对方的朋友关系
    private String relationOfTheOther;


    /**
     * 构造方法
     */
    public Friend() {
    }

    /**
     * 构造方法
     */
    public Friend(FriendBaseResult.ReturnResult returnResult) {
        // Copies the server record field by field; name is declared further down, after
        // setPinyinName, but is an ordinary instance field filled here like the rest.
        id = returnResult.aId;
        name = returnResult.aUsername;
        nickName = returnResult.aNickname;
        // The key is whatever PinyinUtil returns for the nickname, upper-cased so all keys are in
        // one case; a null return there would throw at toUpperCase.
        pinyinName = PinyinUtil.getPinyinByFirst(nickName).toUpperCase();
        imageLargePath = returnResult.ahImgLarge;
        imageNormalPath = returnResult.ahImgNormal;
        imageSmallPath = returnResult.ahImgSmall;
        createTime = returnResult.aCreateTime;
        // A null relation is stored as "0", so getRelation and getRelationOfTheOther return a
        // string for objects built on this path.
        relation = returnResult.asRelation == null ? "0" : returnResult.asRelation;
        unionCode = returnResult.aUnionCode;
        relationOfTheOther = returnResult.isFriendOfTheOther == null ? "0" :
                returnResult.isFriendOfTheOther;
    }

    /**
     * 构造方法
     */
    public Friend(QueryMyFollowListResult.ReturnResult returnResult) {
        // Same mapping as the constructor above, but from a follow-list record, which supplies no
        // value for the other side's relation.
        id = returnResult.aId;
        name = returnResult.aUsername;
        nickName = returnResult.aNickname;
        pinyinName = PinyinUtil.getPinyinByFirst(nickName).toUpperCase();
        imageLargePath = returnResult.ahImgLarge;
        imageNormalPath = returnResult.ahImgNormal;
        imageSmallPath = returnResult.ahImgSmall;
        createTime = returnResult.aCreateTime;
        relation = returnResult.asRelation == null ? "0" : returnResult.asRelation;
        unionCode = returnResult.aUnionCode;
        // Fixed to "0" because the follow-list record offers no field for it.
        relationOfTheOther = "0";
    }

    /**
     * 构造方法
     */
    public Friend(GroupMember member) {
        // Built from a cached group member: pinyinName is not computed here and stays null, and
        // relation is copied as-is, so it may be null, unlike on the two server paths.
        id = member.getUserid();
        name = member.getName();
        nickName = member.getNickname();
        imageLargePath = member.getImgLarge();
        imageNormalPath = member.getImgNormal();
        imageSmallPath = member.getImgSmall();
        createTime = member.getCreateTime();
        relation = member.getRelation();
        unionCode = member.getUnionCode();
        // GroupMember's mapping constructor never fills isFriendOfTheOther, so members made that
        // way arrive with null and end up with "0" here.
        relationOfTheOther = member.getIsFriendOfTheOther() == null ? "0" :
                member.getIsFriendOfTheOther();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the upper-cased key set by the two server constructors, or null for a Friend built
     * from a GroupMember until setPinyinName is called.
     */
    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    /**
     * 用户名
     */
    private String name;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageSmallPath() {
        return imageSmallPath;
    }

    public void setImageSmallPath(String imageSmallPath) {
        this.imageSmallPath = imageSmallPath;
    }

    public String getImageNormalPath() {
        return imageNormalPath;
    }

    public void setImageNormalPath(String imageNormalPath) {
        this.imageNormalPath = imageNormalPath;
    }

    public String getImageLargePath() {
        return imageLargePath;
    }

    public void setImageLargePath(String imageLargePath) {
        this.imageLargePath = imageLargePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public String getRelationOfTheOther() {
        return relationOfTheOther;
    }

    public void setRelationOfTheOther(String relationOfTheOther) {
        this.relationOfTheOther = relationOfTheOther;
    }
}
