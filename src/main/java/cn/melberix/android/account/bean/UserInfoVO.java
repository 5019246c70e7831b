/*
 * Holds one user's profile as a plain Serializable value: each private field has a getter and a
 * setter that copy the value with no checks, and toString prints every field in declaration order.
 */
package cn.melberix.android.account.bean;

import java.io.Serializable;

public class UserInfoVO implements Serializable {
    /**
     * A boxed Long, so an unset id reads as null, while the primitive fields (sex, birthday,
     * grade) read as 0 when unset.
     */
    private Long id;          //用户ID
    private String nickname;    //昵称
    private String avatar_url;     //头像
    private int sex;          //性别
    private String fullname;    //真实姓名
    /**
     * A primitive long, so a missing birthday cannot be told apart from an explicit 0.
     */
    private long birthday;     //生日
    private String description; //个人描述
    private String qq;
    private int grade;        // 等级
    private String grade_desc;   //等级描述


    public String getAvatar_url() {
        return avatar_url;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getDescription() {
        return description;
    }

    public String getFullname() {
        return fullname;
    }

    public int getGrade() {
        return grade;
    }

    public String getGrade_desc() {
        return grade_desc;
    }

    public Long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQq() {
        return qq;
    }

    public int getSex() {
        return sex;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGrade_desc(String grade_desc) {
        this.grade_desc = grade_desc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null nickname
        // prints as nickname='null'.
        return "UserInfoVO{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", sex=" + sex +
                ", fullname='" + fullname + '\'' +
                ", birthday=" + birthday +
                ", description='" + description + '\'' +
                ", qq='" + qq + '\'' +
                ", grade=" + grade +
                ", grade_desc='" + grade_desc + '\'' +
                '}';
    }
}
