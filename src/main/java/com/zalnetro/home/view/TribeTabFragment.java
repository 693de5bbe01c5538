/*
 * Hosts the tribe section: a pager with two TribeItemFragment pages, recommended and mine, under a
 * tab strip. An add button opens tribe creation for logged-in users and login for everyone else.
 * initViews builds the page list, the pager adapter reads fragments and titles from it by
 * position, and the tab layout takes its labels from the adapter.
 */
package com.zalnetro.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseFragment;
import com.zalnetro.community.view.activity.TribeCreateActivity;
import com.zalnetro.home.model.TribeTypeEnum;
import com.zalnetro.user.UserManager;
import com.zalnetro.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落 fragment
 */
public class TribeTabFragment extends BaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.img_tribe_add_action)
    ImageView imgTribeAddAction;
    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Filled in initViews. TribePagerAdapter reads it by position, so the order here is the tab
     * order.
     */
    private List<PageItem> pages;

    public static Fragment newInstance(){
        return new TribeTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(R.layout.fragment_tribe_tab, inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);


        return view;
    }

    @Override
    protected void initViews() {
        pages = new ArrayList<>();
        pages.add(new PageItem(TribeItemFragment.newInstance(TribeTypeEnum.CIRCLE_HOT.getTabIndex()),
                TribeTypeEnum.CIRCLE_HOT.getTitle()));
        pages.add(new PageItem(TribeItemFragment.newInstance(TribeTypeEnum.CIRCLE_MINE.getTabIndex()),
                TribeTypeEnum.CIRCLE_MINE.getTitle()));

        // getChildFragmentManager nests the pages under this fragment, so their lifecycle follows
        // it.
        TribePagerAdapter adapter = new TribePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // With only two pages, both stay alive whichever one is selected, so neither is rebuilt on
        // a tab switch.
        mViewPager.setOffscreenPageLimit(2);

        // This runs after setAdapter. Tab labels come from getPageTitle(), which returns each PageItem title.
        mSmartTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null){
            unbinder.unbind();
        }
    }

    @OnClick({R.id.img_tribe_add_action})
    public void onAddClicked(View view){
        // When logged in, it opens tribe creation and records an analytics event. When logged out,
        // it opens login and records nothing.
        if (UserManager.getInstance().isLoggedIn()){
            startActivity(TribeCreateActivity.class);
            Analytics.getInstance().trackEvent(getContext(),
                    "create_topicp",
                    "导航页_圈子",
                    null,
                    null,
                    null);


        } else {
            startActivity(LoginActivity.class);
        }


    }

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for that
     * position yet. The prebuilt instances are used once and then kept by the manager.
     */
    private class TribePagerAdapter extends FragmentPagerAdapter {

        public TribePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position).fragment;
        }

        @Override
        public int getCount() {
            // Reports 0 if asked before initViews has built pages.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }
    }

    /**
     * Pairs one page's fragment with its tab title.
     */
    private class PageItem {
        Fragment fragment;
        String title;

        PageItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

}
