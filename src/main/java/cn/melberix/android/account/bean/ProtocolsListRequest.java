package cn.melberix.android.account.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 按协议编码查询协议列表的请求体
 */
public class ProtocolsListRequest implements Serializable {
    private String pid;
    private List<String> codeList;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }
}
