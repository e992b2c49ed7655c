/*
 * Holds a profile whose fields mirror the server's user json. It extends LitePal's DataSupport so
 * it can be stored in the database, and it is Serializable so it can travel as an Intent extra, as
 * SetPersonalInfoActivity receives it. All values, including sex, weight and height, are kept as
 * strings.
 */
package com.calsalio.account.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 用户资料，字段名与云端返回的json一致；登录后保存在数据库中
 */
public class UserModel extends DataSupport implements Serializable {

    private String userId;
    private String userName;
    private String email;
    private String phone;
    private String sex;
    private String birthday;
    private String weight;
    private String height;
    private String avatar;
    private String city;
    // 第三方帐号id及类型(1微信 2微博 3QQ)
    private String thirdId;
    /**
     * SetPersonalInfoActivity passes this value to LoginManager.bind as the platform type.
     */
    private String type;
    private String loginTime;

    /**
     * 复制一份资料，修改副本时不影响缓存中的用户
     */
    public UserModel getCopyModel(UserModel model) {
        UserModel copy = new UserModel();
        copy.userId = model.userId;
        copy.userName = model.userName;
        copy.email = model.email;
        copy.phone = model.phone;
        copy.sex = model.sex;
        copy.birthday = model.birthday;
        copy.weight = model.weight;
        copy.height = model.height;
        copy.avatar = model.avatar;
        copy.city = model.city;
        copy.thirdId = model.thirdId;
        copy.type = model.type;
        copy.loginTime = model.loginTime;
        return copy;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
