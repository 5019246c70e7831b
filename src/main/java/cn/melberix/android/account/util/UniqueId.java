package cn.melberix.android.account.util;

import android.os.Build;

import java.util.UUID;

/**
 * 设备伪唯一标识：由 Build 信息拼出，不需要任何权限，同一设备同一系统版本下保持不变
 */
public class UniqueId {

    private static final UniqueId INSTANCE = new UniqueId();

    private UniqueId() {
    }

    public static UniqueId getInstance() {
        return INSTANCE;
    }

    public String getUniquePseudoId() {
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Build.FINGERPRINT;
        return new UUID(devIdShort.hashCode(), serial == null ? 0 : serial.hashCode()).toString();
    }
}
