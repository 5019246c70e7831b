/*
 * Holds the number and type of course vouchers the current user can use. Until they are set, the
 * count reads 0 and the type null, and nothing checks the count for negative values.
 */
package com.melberix.octopus.model.other;

/**
 * <p>当前用户可使用的课程券信息</p>
 */
public class VoucherEnableInfo {
    /**
     * 课程券数量
     */
    private int voucherCount;

    /**
     * 课程券所属类型
     */
    private String voucherType;

    public int getVoucherCount() {
        return voucherCount;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }
}
