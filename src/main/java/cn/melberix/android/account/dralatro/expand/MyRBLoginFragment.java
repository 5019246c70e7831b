/*
 * Supplies the layout and view ids that RBStandardLoginFragment uses to build its login screen,
 * with the account field, password field and login button found inside login_layout, and inflates
 * a separate loading view.
 */
package cn.melberix.android.account.dralatro.expand;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.melberix.android.account.R;

import com.dralatro.personalsettingauth.RBStandardLoginFragment;

public class MyRBLoginFragment extends RBStandardLoginFragment {
    @Override
    protected int getFrameLayoutContentViewResId() {
        return R.layout.login_layout;
    }

    @Override
    protected int getLoginAccountEditResId() {
        return R.id.login_account_edit_view;
    }

    @Override
    protected int getLoginPasswordEditResId() {
        return R.id.login_pw_edit_view;
    }

    @Override
    protected int getLoginLoginBtnResId() {
        return R.id.login_btn;
    }

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Inflating with a null parent and attachToRoot false returns a new view, not yet attached
        // to any parent, on each call.
        return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.load_layout, null, false);
    }

}
