package cn.melberix.android.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按协议编码查询的协议列表
 */
public class ProtocolsListResult implements Serializable {
    private List<Protocol> protocolList;

    public List<Protocol> getProtocolList() {
        return protocolList;
    }

    @Override
    public String toString() {
        return "ProtocolsListResult{protocolList=" + protocolList + "}";
    }

    /**
     * protocolCode 为 userserviceProtocol / privacyProtocol / childrenPrivacyProtectProtocol
     */
    public static class Protocol implements Serializable {
        private int id;
        private String protocolCode;
        private String protocolAddress;

        public int getId() {
            return id;
        }

        public String getProtocolCode() {
            return protocolCode;
        }

        public String getProtocolAddress() {
            return protocolAddress;
        }

        @Override
        public String toString() {
            return "Protocol{id=" + id + ", protocolCode='" + protocolCode + "', protocolAddress='" + protocolAddress + "'}";
        }
    }
}
