package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 协议信息：id、名称与链接
 */
public class ProtocolInfo implements Serializable {
    private String id;
    private String name;
    private String link;

    public ProtocolInfo(String id, String name, String link) {
        this.id = id;
        this.name = name;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "ProtocolInfo{id='" + id + "', name='" + name + "', link='" + link + "'}";
    }
}
