/*
 * Message page fragment on the RootFragment base. It supplies the fragment_info layout and
 * switches to the content view as soon as the view is bound. Its loadData hook has an empty body.
 */
package com.melberix.octopus.fragment;

import android.os.Bundle;
import android.view.View;

import com.melberix.octopus.R;
import com.melberix.octopus.base.ui.RootFragment;
import com.melberix.octopus.databinding.FragmentInfoBinding;

/**
 * <p>消息Fragment</p>
 */
public class InfoFragment extends RootFragment<FragmentInfoBinding> {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        showContentView();

        // 读取 showTitle 参数，当前未使用其结果
        if (getArguments() != null) {
            getArguments().getBoolean("showTitle", true);
        }

    }

    @Override
    protected void loadData() {

    }

}
