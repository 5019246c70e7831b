/*
 * A plain holder for a user's profile, filled from a JSON string by fromJson. Each JSON key is
 * read with optString and copied into the matching field through its setter. Several keys use
 * snake_case or run-together names that differ from the field names. Only some fields have
 * getters.
 */
package com.dralatro.personalsettingauth;

import android.text.TextUtils;

import org.json.JSONObject;

class UserInfo {
    /**
     * Every field holds the raw string from the profile JSON, numeric ones such as ids, money or
     * loginCount included, so no number parsing happens here.
     */
    private String address;
    private String avatar;
    private String bean;
    private String birthDay;
    private String birthMonth;
    private String birthYear;
    private String bloodtype;
    private String cityId;
    private String constellation;
    private String districtId;
    private String email;
    private String experience;
    private String explain;
    private String gender;
    private String grade;
    private String height;
    private String lastLogin;
    private String level;
    private String loginCount;
    private String mobile;
    private String money;
    private String provinceId;
    private String qq;
    private String realname;
    private String school;
    private String sign;
    private String uid;
    private String username;
    private String weibo;
    private String weight;
    private String weixin;
    private String zodiac;

    /**
     * Never returns null. Null or empty input, or text that is not a JSON object, gives an
     * instance whose fields are all null. A parsed object fills every field, with "" for any
     * missing key, so null means "not parsed" and "" means "key absent". Non-string values are
     * stored in string form, so a numeric uid 1001 becomes "1001".
     */
    public static UserInfo fromJson(String str) {
        UserInfo userInfo = new UserInfo();
        if (!TextUtils.isEmpty(str)) {
            try {
                // Malformed text throws here before any setter runs, which is why a parse failure
                // leaves every field null.
                JSONObject obj = new JSONObject(str);

                // optString does not throw, so once parsing succeeds all 32 setters run.
                userInfo.setUid(obj.optString("uid"));
                userInfo.setEmail(obj.optString("email"));
                userInfo.setMobile(obj.optString("mobile"));
                userInfo.setUsername(obj.optString("username"));
                userInfo.setRealname(obj.optString("realname"));
                userInfo.setGender(obj.optString("gender"));
                // The birth date arrives as three keys, birth_y, birth_m and birth_d, and is kept
                // as three strings with no date validation.
                userInfo.setBirthYear(obj.optString("birth_y"));
                userInfo.setBirthMonth(obj.optString("birth_m"));
                userInfo.setBirthDay(obj.optString("birth_d"));
                userInfo.setAvatar(obj.optString("avatar"));
                userInfo.setConstellation(obj.optString("constellation"));
                userInfo.setZodiac(obj.optString("zodiac"));
                userInfo.setHeight(obj.optString("height"));
                userInfo.setWeight(obj.optString("weight"));
                userInfo.setQq(obj.optString("qq"));
                userInfo.setWeixin(obj.optString("weixin"));
                userInfo.setWeibo(obj.optString("weibo"));
                userInfo.setBloodtype(obj.optString("bloodtype"));
                // Region ids are stored exactly as received; nothing here checks that the city and
                // district belong to the province.
                userInfo.setProvinceId(obj.optString("province_id"));
                userInfo.setCityId(obj.optString("city_id"));
                userInfo.setDistrictId(obj.optString("district_id"));
                userInfo.setAddress(obj.optString("address"));
                userInfo.setSchool(obj.optString("school"));
                userInfo.setGrade(obj.optString("grade"));
                userInfo.setSign(obj.optString("sign"));
                userInfo.setExplain(obj.optString("explain"));
                // The JSON keys lastlogin and logincount are run together, unlike the camelCase
                // fields they fill.
                userInfo.setLastLogin(obj.optString("lastlogin"));
                userInfo.setMoney(obj.optString("money"));
                userInfo.setBean(obj.optString("bean"));
                userInfo.setLevel(obj.optString("level"));
                userInfo.setExperience(obj.optString("experience"));
                userInfo.setLoginCount(obj.optString("logincount"));

            } catch (Exception e) {
                // The exception is only printed; the caller still gets the empty instance and no
                // error signal.
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Setters store the value as given, null included, with no trimming or checks.
     */
    public void setLoginCount(String str) {
        this.loginCount = str;
    }


    public void setMobile(String str) {
        this.mobile = str;
    }


    public void setMoney(String str) {
        this.money = str;
    }

    public void setProvinceId(String str) {
        this.provinceId = str;
    }

    public void setQq(String str) {
        this.qq = str;
    }

    public void setRealname(String str) {
        this.realname = str;
    }

    public void setSchool(String str) {
        this.school = str;
    }

    public void setSign(String str) {
        this.sign = str;
    }

    public void setUid(String str) {
        this.uid = str;
    }

    public void setUsername(String str) {
        this.username = str;
    }

    public void setWeibo(String str) {
        this.weibo = str;
    }

    public void setWeight(String str) {
        this.weight = str;
    }

    public void setWeixin(String str) {
        this.weixin = str;
    }

    public void setZodiac(String str) {
        this.zodiac = str;
    }

    /**
     * Getters return the stored string as is, which after fromJson is null, "" or the raw JSON
     * value.
     */
    public String getAvatar() {
        return this.avatar;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public String getBirthMonth() {
        return this.birthMonth;
    }

    public String getBirthYear() {
        return this.birthYear;
    }

    public String getGender() {
        return this.gender;
    }

    public String getRealname() {
        return this.realname;
    }

    /**
     * uid is kept as a string, while AuthClient.getProfile takes an int uid, so a caller has to
     * convert it.
     */
    public String getUid() {
        return this.uid;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setAvatar(String str) {
        this.avatar = str;
    }

    public void setBean(String str) {
        this.bean = str;
    }

    public void setBirthDay(String str) {
        this.birthDay = str;
    }

    public void setBirthMonth(String str) {
        this.birthMonth = str;
    }

    public void setBirthYear(String str) {
        this.birthYear = str;
    }

    public void setBloodtype(String str) {
        this.bloodtype = str;
    }

    public void setCityId(String str) {
        this.cityId = str;
    }

    public void setConstellation(String str) {
        this.constellation = str;
    }

    public void setDistrictId(String str) {
        this.districtId = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setExperience(String str) {
        this.experience = str;
    }

    public void setExplain(String str) {
        this.explain = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setGrade(String str) {
        this.grade = str;
    }

    public void setHeight(String str) {
        this.height = str;
    }

    public void setLastLogin(String str) {
        this.lastLogin = str;
    }

    public void setLevel(String str) {
        this.level = str;
    }
}
