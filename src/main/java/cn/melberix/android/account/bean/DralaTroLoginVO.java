package cn.melberix.android.account.bean;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 读书郎登录请求体。sign 由 generateSign 在所有字段设置后生成：
 * 各非空字段按名称排序拼成 key=value&...，取 MD5（小写十六进制）。
 */
public class DralaTroLoginVO implements Serializable {
    private String uid;
    private String serial;
    private String age;
    private String pid;
    private String avatar;
    private String gender;
    private String realname;
    private List<String> agreeProtocolIds;
    private String sign;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setAgreeProtocolIds(List<String> agreeProtocolIds) {
        this.agreeProtocolIds = agreeProtocolIds;
    }

    public void generateSign() {
        Map<String, String> fields = new TreeMap<>();
        fields.put("uid", uid);
        fields.put("serial", serial);
        fields.put("age", age);
        fields.put("pid", pid);
        fields.put("avatar", avatar);
        fields.put("gender", gender);
        fields.put("realname", realname);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null || field.getValue().isEmpty()) continue;
            if (text.length() > 0) text.append('&');
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            sign = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            sign = "";
        }
    }
}
