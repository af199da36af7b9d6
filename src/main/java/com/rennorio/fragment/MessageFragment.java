/*
 * The message tab: a BaseFragment that supplies its layout and adds no behaviour.
 */
package com.rennorio.fragment;

import com.example.linglinguser.R;
import com.rennorio.base.BaseFragment;

public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }
}
