/*
 * Sets up the main screen's tabs and asks the presenter whether a newer app version exists.
 * initView supplies the layout id. initData builds the tabs, then sends the package name and
 * version code through the contract to MainPresenter. The answer comes back through
 * requseUpAppResult and may open an install dialog. Back presses tear down every activity tracked
 * by ActivityManager instead of using the default handling.
 */
package com.selvario.lzsy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvario.lzsy.R;
import com.selvario.lzsy.adapter.ViewPageAdapter;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.bean.TabEntity;
import com.selvario.lzsy.bean.UpAppBean;
import com.selvario.lzsy.dialog.InstallDialog;
import com.selvario.lzsy.ui.activity.mainMVP.IUpAppMain;
import com.selvario.lzsy.ui.activity.mainMVP.MainPresenter;
import com.selvario.lzsy.ui.fragment.HomeFragment;
import com.selvario.lzsy.ui.fragment.SettingFragment;
import com.selvario.lzsy.utils.ActivityManager;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shell screen whose tab bar drives a ViewPager; it holds the HomeFragment and SettingFragment pages.
 */
public class MainActivity extends BaseActivity<MainPresenter, IUpAppMain.VP> {

    private static final String TAG = "MainActivity";

    @BindView(R.id.activity_main_tab)
    CommonTabLayout mTabLayout;
    @BindView(R.id.activity_main_view_pager)
    ViewPager viewPager;

    /**
     * List order sets the tab positions: index 0 is home and 1 is settings. The title, icon and
     * fragment arrays are all read by the same index.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    private String[] mTitles = null;
    /**
     * Both icon arrays hold two entries each, so adding a fragment without adding icons makes
     * initTab throw ArrayIndexOutOfBoundsException.
     */
    private int[] mIconUnselectIds = {
            //底部未选中icon
            R.mipmap.tab_home_unselect,
            R.mipmap.tab_setting_unselect,
    };
    private int[] mIconSelectIds = {
            //底部选中icon
            R.mipmap.tab_home_select,
            R.mipmap.tab_setting_select,
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        initTab();

        Map<String, Object> map = new HashMap<>();
        map.put("appPkgName", getPackageName());
        map.put("appVersionCode", SystemUtil.getVersionCode(this));
        getContract().requstUpApp(map);

    }



    private void initTab() {
        // Titles come from resources at this point rather than in a field initializer, because
        // resources are only reachable once the activity is attached to its context.
        mTitles = getResources().getStringArray(R.array.main_tab);
        mListFragment.add(HomeFragment.newInstance());
        mListFragment.add(SettingFragment.newInstance());
        // The loop is bounded by the fragment count, so R.array.main_tab needs a title for each
        // fragment.
        for (int i = 0; i < mListFragment.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The same titles go to the adapter, so tabs and pages share one label source.
        viewPager.setAdapter(new ViewPageAdapter(mListFragment, getSupportFragmentManager(), mTitles));
        mTabLayout.setTabData(mTabEntities);
        // Tapping a tab moves the pager to the same position. Reselecting the current tab does
        // nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the home page, position 0.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public IUpAppMain.VP getContract() {
        // A new contract object is built on every call. It holds no fields of its own and reaches
        // the activity and presenter through the enclosing instance.
        return new IUpAppMain.VP() {
            @Override
            public void requstUpApp(Map<String, Object> map) {
                // Forwards the request to the presenter's own contract, which carries out the
                // call.
                mPresenter.getContract().requstUpApp(map);
            }

            @Override
            public void requseUpAppResult(UpAppBean upAppBean) {
                // The dialog is shown only when the response carries data. That data is handed to
                // setDownFile before show().
                if (upAppBean.getData() != null) {
                    InstallDialog installDialog = new InstallDialog(MainActivity.this);
                    installDialog.setDownFile(upAppBean.getData());
                    installDialog.show();
                }
            }

            @Override
            public void requseLoginError(Throwable throwable) {

            }
        };
    }

    @Override
    public MainPresenter getPresenterInstance() {
        return new MainPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i(TAG, "按下了back键   onKeyDown(): ");
            // Back closes every activity that ActivityManager tracks. It then returns false
            // without calling super, so the default back handling is not run through this method.
            ActivityManager.getActivityManager().popAllActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
