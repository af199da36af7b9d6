/*
 * Hosts the app's five main tabs in a pager switched by a bottom radio group. initView creates an
 * empty fragment list, the adapter and the tab listener. initData then fills the list in a fixed
 * order and hands it to the adapter, so initView must run first or the list is null. The pager
 * index each radio button selects has to match that fill order. The Back key needs two presses
 * within two seconds to close every activity and end the process.
 */
package com.rennorio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.linglinguser.R;
import com.rennorio.adapter.MainViewPageAdapter;
import com.rennorio.base.BaseActivity;
import com.rennorio.base.CustomViewPager;
import com.rennorio.fragment.JobFragment;
import com.rennorio.fragment.MainPageFragment;
import com.rennorio.fragment.MessageFragment;
import com.rennorio.fragment.OrderFragment;
import com.rennorio.fragment.UserFragment;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {


    @BindView(R.id.viewPager)
    CustomViewPager viewPager;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    private MainViewPageAdapter adapter;

    private ArrayList<Fragment> arrayList;

    /**
     * Time of the last Back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int bindLayout() {
        // Keeps the screen from sleeping while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_main;
    }


    @Override
    public void initView(Bundle savedInstanceState, View view) {
        arrayList = new ArrayList<>();
        FragmentManager manager = getSupportFragmentManager();
        // The list is still empty here; initData adds the fragments and notifies the adapter
        // again.
        adapter = new MainViewPageAdapter(manager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, arrayList);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setScanScroll(false);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index mapping follows the add order in initData: home 0, order 1, message 2,
                // job 3. Any other checked id, including -1 when nothing is checked, goes to 4,
                // the user fragment. Smooth scrolling is off, so the page switches at once.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_home:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_job:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id.rb_message:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id.rb_order:
                        viewPager.setCurrentItem(1, false);
                        break;
                    default:
                        viewPager.setCurrentItem(4, false);
                }
            }
        });
    }

    @Override
    protected void changeAppTar() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        MainPageFragment fragmentHome = new MainPageFragment();
        OrderFragment orderFragment = new OrderFragment();
        MessageFragment messageFragment = new MessageFragment();
        JobFragment jobFragment = new JobFragment();
        UserFragment userFragment = new UserFragment();
        // This order fixes each tab's pager index; changing it means changing the switch in
        // initView to match.
        arrayList.add(fragmentHome);
        arrayList.add(orderFragment);
        arrayList.add(messageFragment);
        arrayList.add(jobFragment);
        arrayList.add(userFragment);
        adapter.setArrayList(arrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void initEvent() {


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms shows the hint and stores 10000. Another press at
            // 11500 ms differs by 1500, so the app exits. A press at 12500 ms instead differs by
            // 2500, so the hint shows again and the stored time resets.
            if ((System.currentTimeMillis() - firstTime) > 2000) {
                ToastUtils.showLong("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                // All activities are finished before System.exit, so none is left on the back
                // stack.
                ActivityUtils.finishAllActivities();
                System.exit(0);

            }
            // Returning true consumes Back so the default handling never runs; other keys go to
            // the superclass.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
