package cn.melberix.android.account.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 签署协议的请求体
 */
public class SignProtocolsRequest implements Serializable {
    private List<String> agreementIds;

    public List<String> getAgreementIds() {
        return agreementIds;
    }

    public void setAgreementIds(List<String> agreementIds) {
        this.agreementIds = agreementIds;
    }
}
