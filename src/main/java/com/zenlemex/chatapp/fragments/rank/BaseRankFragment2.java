/*
 * Base fragment for rank screens that pairs a ViewPager with a RankTabLayout and shows pages from
 * an adapter that each subclass supplies. initWidgets builds the adapter and links the tabs to the
 * pager. initData then pulls a RankBean out of the fragment arguments and hands it to that
 * adapter. bindRankData uses pagerAdapter, so it only works after initWidgets has run.
 */
package com.zenlemex.chatapp.fragments.rank;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseFragment;
import com.zenlemex.chatapp.adapter.BaseRankPagerAdapter2;
import com.zenlemex.chatapp.model.RankBean;
import com.zenlemex.chatapp.ui.RankTabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 排行榜fragment基类
 */
public abstract class BaseRankFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener,RankTabLayout.OnTabChangeListener{
    /**
     * The string stored under this key is not the data itself but the name of the argument entry
     * that holds the parcelable RankBean.
     */
    public static final String RANK_BUNDLE_KEY = "rank_bundle_key";
    public static final String EXTRA_PK_DATA = "extra_pk_data";
    public static final String EXTRA_STAR_DATA = "extra_star_data";
    public static final String EXTRA_WEALTH_DATA = "extra_wealth_data";
    public static final String EXTRA_HOT_DATA = "extra_hot_data";
    public static final String EXTRA_LEVEL_DATA = "extra_level_data";
    public static final String EXTRA_GODDESS_DATA = "extra_goddess_data";
    public static final String EXTRA_RICH_DATA = "extra_rich_data";

    public ViewPager viewPager;
    public RankTabLayout tabLayout;
    protected BaseRankPagerAdapter2 pagerAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_normal2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle argument = getArguments();
        if (argument != null){
            // Two-step lookup: first read the entry name, then read the RankBean under that name.
            // A missing name or entry gives null, which is replaced by an empty RankBean so the
            // adapter never gets null. With no arguments at all, nothing is bound.
            RankBean listBeen = argument.getParcelable(argument.getString(RANK_BUNDLE_KEY));
            bindRankData(listBeen == null ? new RankBean() : listBeen);
        }
    }

    @Override
    protected void initWidgets() {
        viewPager = rootView.findViewById(R.id.rank_viewPager);
        tabLayout = rootView.findViewById(R.id.llTab);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The tabs must be attached after the adapter is set, so they can read the page count.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabChangeListener(this);
    }

    @Override
    protected void setEventsListeners() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        // viewPager is only assigned in initWidgets, so it may still be null here.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }


    /**
     * Subclasses supply onPageSelected, so this call lets them react to page 0 even though the
     * pager fired no event for it.
     */
    protected void bindRankData(RankBean data){
        pagerAdapter.setRankData(data);
        // 数据绑定后手动回调第一页的选中
        onPageSelected(0);
    }

    /**
     * 初始化页面
     */
    protected abstract BaseRankPagerAdapter2 createPagerAdapter();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Kept in source only, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetainedMarker {
    }
}
