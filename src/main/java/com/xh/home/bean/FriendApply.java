/*
 * Holds one friend request for the afinal table tb_friend_apply, filled from a
 * QueryMyFriendApplyResult record and then read or changed through getters and setters. The
 * mapping constructor copies the request id, the applicant's name, nickname and three avatar URLs,
 * the applicant's user id, creation time, extra text and status. None of these is defaulted, so a
 * value missing on the server stays null.
 */
package com.xh.home.bean;

import com.xh.home.model.QueryMyFriendApplyResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_friend_apply")
public class FriendApply {

    /**
     * The request id is stored in column "id" and is the table key; it comes from afaId, not from
     * the applicant's user id, which is kept in applyUserId.
     */
    @Id(column = "id")
    private String fid;

    private String fname;

    private String fnickName;

    /**
     * 申请人用户编号
     */
    private String applyUserId;


    private String imgLarge;

    private String imgNormal;

    private String imgSmall;

    private String fcreateTime;

    private String fextra;


    private String status;

    /**
     * 构造方法
     */
    public FriendApply() {
    }

    /**
     * 构造方法
     */
    public FriendApply(QueryMyFriendApplyResult.ReturnResult returnResult) {
        fid = returnResult.afaId;

        fname = returnResult.aUsername;
        fnickName = returnResult.aNickname;

        imgLarge = returnResult.ahImgLarge;
        imgNormal = returnResult.ahImgNormal;
        imgSmall = returnResult.ahImgSmall;

        // The applicant's user id is kept separate from fid, so rows are keyed by request rather
        // than by applicant.
        applyUserId = returnResult.afaApplyUserId;

        fcreateTime = returnResult.aCreateTime;

        fextra = returnResult.afaExtra;

        // Status is copied verbatim from afaStatus; its values are neither checked nor defaulted
        // here.
        status = returnResult.afaStatus;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFnickName() {
        return fnickName;
    }

    public void setFnickName(String fnickName) {
        this.fnickName = fnickName;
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

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFextra() {
        return fextra;
    }

    public void setFextra(String fextra) {
        this.fextra = fextra;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
