/*
 * Describes one guide page in the afinal table tb_guide: which screen it belongs to, its version,
 * layout and message text, three circle click flags, and the local isHaveGuide and isDeleted
 * flags. Every flag is a string. The three argument constructors differ only in how many flags the
 * caller supplies, and they fill the rest with "0". The isCircleCanClickN methods turn each circle
 * flag into a boolean that is true only for the exact string "1".
 */
package com.xh.home.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_guide")
public class Guide {

    public Guide() {
    }

    /**
     * Shortest form: all three circle flags, isHaveGuide and isDeleted start as "0", so
     * isCircleCanClick1 to isCircleCanClick3 all return false.
     */
    public Guide(String assignId, String classesName, String version, String layout, String message) {
        this.assignId = assignId;
        this.classesName = classesName;
        this.version = version;
        this.layout = layout;
        this.message = message;
        this.circleCanClick1 = "0";
        this.circleCanClick2 = "0";
        this.circleCanClick3 = "0";
        this.isHaveGuide = "0";
        this.isDeleted = "0";
    }

    /**
     * Takes the three circle flags from the caller; isHaveGuide and isDeleted still start as "0".
     */
    public Guide(String assignId, String classesName, String version, String layout, String message,
                 String circleCanClick1, String circleCanClick2, String circleCanClick3) {
        this.assignId = assignId;
        this.classesName = classesName;
        this.version = version;
        this.layout = layout;
        this.message = message;
        this.circleCanClick1 = circleCanClick1;
        this.circleCanClick2 = circleCanClick2;
        this.circleCanClick3 = circleCanClick3;
        this.isHaveGuide = "0";
        this.isDeleted = "0";
    }

    /**
     * Also takes isHaveGuide; isDeleted is set to "0" by every argument constructor and left null
     * only by the no-argument one.
     */
    public Guide(String assignId, String classesName, String version, String layout, String message,
                 String circleCanClick1, String circleCanClick2, String circleCanClick3, String isHaveGuide) {
        this.assignId = assignId;
        this.classesName = classesName;
        this.version = version;
        this.layout = layout;
        this.message = message;
        this.circleCanClick1 = circleCanClick1;
        this.circleCanClick2 = circleCanClick2;
        this.circleCanClick3 = circleCanClick3;
        this.isHaveGuide = isHaveGuide;
        this.isDeleted = "0";
    }

    /**
     * id
     */
    @Id(column = "id")
    private Integer id;

    /**
     * 特定标识，不同页面的不同标识
     */
    private String assignId;

    /**
     * Class名字
     */
    private String classesName;

    /**
     * 版本
     */
    private String version;

    /**
     * 引导页的布局文件
     */
    private String layout;

    /**
     * 引导页文字说明
     */
    private String message;

    /**
     * Stored as a string and read as a boolean through isCircleCanClick1.
     */
    private String circleCanClick1;

    /**
     * Uses "1".equals, so a null field gives false instead of throwing; for example "1" gives
     * true, while "0", "true" or " 1" give false.
     */
    public boolean isCircleCanClick1() {
        if ("1".equals(circleCanClick1)) {
            return true;
        }
        return false;
    }

    private String circleCanClick2;

    /**
     * Same rule for the second circle: only the exact string "1" gives true.
     */
    public boolean isCircleCanClick2() {
        if ("1".equals(circleCanClick2)) {
            return true;
        }
        return false;
    }

    private String circleCanClick3;

    /**
     * Same rule for the third circle flag.
     */
    public boolean isCircleCanClick3() {
        if ("1".equals(circleCanClick3)) {
            return true;
        }
        return false;
    }

    /**
     * 本地属性：是否有引导页
     */
    private String isHaveGuide;

    /**
     * 是否已删除
     */
    private String isDeleted;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Returns the raw string; unlike the circle flags there is no boolean helper, so callers
     * compare the value themselves.
     */
    public String getIsHaveGuide() {
        return isHaveGuide;
    }

    public void setIsHaveGuide(String isHaveGuide) {
        this.isHaveGuide = isHaveGuide;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCircleCanClick1() {
        return circleCanClick1;
    }

    public void setCircleCanClick1(String circleCanClick1) {
        this.circleCanClick1 = circleCanClick1;
    }

    public String getCircleCanClick2() {
        return circleCanClick2;
    }

    public void setCircleCanClick2(String circleCanClick2) {
        this.circleCanClick2 = circleCanClick2;
    }

    public String getCircleCanClick3() {
        return circleCanClick3;
    }

    public void setCircleCanClick3(String circleCanClick3) {
        this.circleCanClick3 = circleCanClick3;
    }

    /**
     * Raw deletion flag: "0" after any argument constructor and null after the no-argument one.
     */
    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

}
