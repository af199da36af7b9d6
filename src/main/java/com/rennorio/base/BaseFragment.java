/*
 * Base for tab fragments. onCreateView inflates the subclass layout and binds its views, then runs
 * initBundleData, initView and initData in that order before returning the view. Token timeout and
 * intent building are delegated to BaseActivity.
 */
package com.rennorio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    public static final int tokentimeout = BaseActivity.tokentimeout;

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set only here, once the view is being created, so startActivity relies on
        // onCreateView having run.
        mContext = getContext();
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        initBundleData();
        initView();
        initData();
        return view;
    }

    protected abstract int getLayoutResId();

    protected void initBundleData() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void startActivity(Bundle bundle, Class<?> clz) {
        startActivity(BaseActivity.intentOf(mContext, bundle, clz));
    }

    public void tokentimeout(Context context) {
        BaseActivity.tokentimeout(context);
    }
}
