/*
 * Holds the signed-in account's profile, credentials and level progress as a row of tb_user, keyed
 * by the afinal @Id string id. Its constructor copies a login AccountBaseResult.ReturnResult field
 * by field. The reply and like beans in this package read its id, name, nickname and three image
 * paths when they build records for this user. Every value, counts and level numbers included, is
 * kept as a String, so callers must parse before doing arithmetic.
 */
package com.xh.home.bean;

import com.xh.home.model.AccountBaseResult;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_user")
public class User {
    /**
     * The result constructor does not set this, so it is null on a freshly built object until
     * setLastCheckInDate is called.
     */
    private String lastCheckInDate;//上次签到时间
    /**
     * Row key from aId; ReplyMessage and UpsMessage copy it as creatorId or userId.
     */
    @Id(column = "id")
    private String id;
    private String name;
    private String nickName;
    private String imageSmallPath;
    private String imageNormalPath;
    private String imageLargePath;
    private String createTime;//注册时间
    private String token;//登录凭证
    private String isChanged;//密码是否已被更改
    private String noPassword;//没有密码
    private String thisIsRegist;//首次注册
    private String rcToken;//融云Token
    private String unionCode;//唯一识别Code
    /**
     * allBeans and allGiveBeans are counts held as text; Integer.parseInt("120") gives 120 but
     * throws NumberFormatException on null or non-numeric values.
     */
    private String allBeans;//剩余的金币
    private String allGiveBeans;
    private String levelName;//当前等级
    /**
     * levelNumber and nextLevelNumber are string ordinals; compare them after parsing, since as
     * strings "10" sorts before "9".
     */
    private String levelNumber;//等级序号
    private String nextLevelName;//下一等级
    private String nextLevelNumber;//下一等级序号
    /**
     * Copied verbatim; this class does not derive it from the level fields.
     */
    private String distanceNextLevel;//距离下一等级

    public User() {
    }

    //转换登录返回数据
    public User(AccountBaseResult.ReturnResult result) {
        // Each result field maps to one field here with no checks or defaults, so an absent server
        // value becomes null; several names differ, for example aRongToken goes to rcToken and
        // aUnionCode to unionCode.
        this.id = result.aId;
        this.name = result.aUsername;
        this.nickName = result.aNickname;
        this.imageSmallPath = result.ahImgSmall;
        this.imageNormalPath = result.ahImgNormal;
        this.imageLargePath = result.ahImgLarge;
        this.createTime = result.aCreateTime;
        this.token = result.aToken;
        this.isChanged = result.aIsChanged;
        this.noPassword = result.noPassword;
        this.thisIsRegist = result.thisIsRegist;
        this.rcToken = result.aRongToken;
        this.unionCode = result.aUnionCode;
        this.allBeans = result.allBeans;
        this.allGiveBeans = result.allGiveBeans;
        this.levelName = result.levelName;
        this.levelNumber = result.levelNumber;
        this.nextLevelName = result.nextLevelName;
        this.nextLevelNumber = result.nextLevelNumber;
        this.distanceNextLevel = result.distanceNextLevel;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsChanged() {
        return isChanged;
    }

    public void setIsChanged(String isChanged) {
        this.isChanged = isChanged;
    }

    public String getNoPassword() {
        return noPassword;
    }

    public void setNoPassword(String noPassword) {
        this.noPassword = noPassword;
    }

    public String getThisIsRegist() {
        return thisIsRegist;
    }

    public void setThisIsRegist(String thisIsRegist) {
        this.thisIsRegist = thisIsRegist;
    }

    public String getRcToken() {
        return rcToken;
    }

    public void setRcToken(String rcToken) {
        this.rcToken = rcToken;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public String getAllBeans() {
        return allBeans;
    }

    public void setAllBeans(String allBeans) {
        this.allBeans = allBeans;
    }

    public String getAllGiveBeans() {
        return allGiveBeans;
    }

    public void setAllGiveBeans(String allGiveBeans) {
        this.allGiveBeans = allGiveBeans;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(String levelNumber) {
        this.levelNumber = levelNumber;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }

    public String getNextLevelNumber() {
        return nextLevelNumber;
    }

    public void setNextLevelNumber(String nextLevelNumber) {
        this.nextLevelNumber = nextLevelNumber;
    }

    public String getDistanceNextLevel() {
        return distanceNextLevel;
    }

    public void setDistanceNextLevel(String distanceNextLevel) {
        this.distanceNextLevel = distanceNextLevel;
    }

    /**
     * Only this setter fills the field declared first, since no constructor does.
     */
    public String getLastCheckInDate() {
        return lastCheckInDate;
    }

    public void setLastCheckInDate(String lastCheckInDate) {
        this.lastCheckInDate = lastCheckInDate;
    }
}
