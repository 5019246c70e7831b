package com.dralatro.personalsettingauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 授权页宿主：子类提供布局、控件 id 与两个 fragment。打开时先显示授权内容；
 * 授权 fragment 发现未登录或 token 失效时，子类切换到登录内容。
 */
public abstract class BaseAuthActivity extends Activity implements AuthListener2 {

    protected boolean showLoginFragment;
    protected BaseAuthFragment rbStandardAuthFragment;
    protected BaseLoginFragment rbStandardLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        View closeBtn = findViewById(getCloseBtnResId());
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> finish());
        }
        showAuthContent();
    }

    protected abstract BaseAuthFragment newAuthFragment();

    protected abstract BaseLoginFragment newLoginFragment();

    protected abstract int getMainRootResId();

    protected abstract int getShowContentResId();

    protected abstract int getContentViewResId();

    protected abstract int getCloseBtnResId();

    /**
     * 个人中心版本不支持授权
     */
    protected abstract void onPersonalSettingNotAuthVersionCallBack();

    /**
     * 个人中心未登录
     */
    protected abstract void onPersonalSettingNotLoginCallBack();

    protected void showAuthContent() {
        showLoginFragment = false;
        rbStandardAuthFragment = newAuthFragment();
        getFragmentManager().beginTransaction()
                .replace(getShowContentResId(), rbStandardAuthFragment)
                .commitAllowingStateLoss();
    }

    protected void showLoginContent() {
        showLoginFragment = true;
        rbStandardLoginFragment = newLoginFragment();
        getFragmentManager().beginTransaction()
                .replace(getShowContentResId(), rbStandardLoginFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBeforeErrorCallback() {
    }
}
