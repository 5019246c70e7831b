/*
 * Supplies the layout and view ids that RBStandardAuthFragment uses to build its authorization
 * screen, with the app icon, app name and agree button found inside auth_layout, and inflates a
 * separate loading view.
 */
package cn.melberix.android.account.dralatro.expand;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.melberix.android.account.R;

import com.dralatro.personalsettingauth.RBStandardAuthFragment;

public class MyRBAuthFragment extends RBStandardAuthFragment {
    @Override
    protected int getFrameLayoutContentViewResId() {
        return R.layout.auth_layout;
    }

    @Override
    protected int getAuthAppIconImageViewResId() {
        return R.id.auth_app_icon;
    }

    @Override
    protected int getAuthAppNameTextViewResId() {
        return R.id.auth_app_name;
    }

    @Override
    protected int getAuthAgreeBtnResId() {
        return R.id.auth_btn;
    }

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Inflating with a null parent and attachToRoot false returns a new view, not yet attached
        // to any parent, on each call.
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }

}
