package cn.melberix.android.account.nextdata.bean;

import android.view.Gravity;

/**
 * 数美验证码页面配置。appId 为账号服务校验 rid 时使用的应用 id。
 * 默认：滑动式，允许错误 3 次，透明背景，显示关闭按钮，点击外部不关闭，
 * 宽度为屏幕宽度的 0.8，宽高比 1.5，居中显示。
 */
public class NextDataConfig {
    private final String appId;
    private String channel;
    private String tip;
    private String captchaMode = "slide";
    private int reCheckNum = 3;
    private int bgColorId = android.R.color.transparent;
    private boolean needShowClose = true;
    private boolean closeByTouchOutside = false;
    private float captchaWidthRatio = 0.8f;
    private float WHRatio = 1.5f;
    private int showGravity = Gravity.CENTER;

    public NextDataConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getTip() {
        return tip;
    }

    public String getCaptchaMode() {
        return captchaMode;
    }

    public int getReCheckNum() {
        return reCheckNum;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public boolean isNeedShowClose() {
        return needShowClose;
    }

    public boolean isCloseByTouchOutside() {
        return closeByTouchOutside;
    }

    public float getCaptchaWidthRatio() {
        return captchaWidthRatio;
    }

    public float getWHRatio() {
        return WHRatio;
    }

    public int getShowGravity() {
        return showGravity;
    }
}
