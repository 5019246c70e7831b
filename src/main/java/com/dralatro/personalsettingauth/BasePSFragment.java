package com.dralatro.personalsettingauth;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;

/**
 * Resource lookups prefer DeviceHelper.appContext and fall back to the fragment's own,
 * which requires the fragment to be attached.
 */
public class BasePSFragment extends Fragment {

    /**
     * true -- 判断是否脱离时，同时检查isDetached()
     * false -- 只检查isAdded()
     */
    public static boolean isSkipWhenFragmentDetach = false;

    /**
     * 获取resource，优先使用ReadboyDeviceHelper.appContext
     */
    protected Resources getRes() {
        Context appContext = DeviceHelper.appContext;
        if(appContext != null){
            return appContext.getResources();
        }
        return getResources();
    }

    protected String getResString(int resId) {
        Context appContext = DeviceHelper.appContext;
        if (appContext != null) {
            return appContext.getString(resId);
        }
        return getString(resId);
    }

    /**
     * 判断该fragment是否已脱离，脱离后不再响应消息
     * 【BasePSFragment.isSkipWhenFragmentDetach为true时】未添加或已detach都视为脱离
     * 【BasePSFragment.isSkipWhenFragmentDetach为false时】未添加视为脱离
     * */
    protected boolean isFragmentDetach(){
        // isSkipWhenFragmentDetach is static, so its setting applies to every fragment at once.
        return isSkipWhenFragmentDetach ? !(isAdded() && !isDetached()) : !isAdded();
    }
}
