/*
 * Supplies the tabs and pages of an indicator view pager. Page fragments come from the list given
 * at construction, while each tab's label is read from the MFConfig singleton's dating tab list at
 * the same position.
 */
package com.zenlemex.chatapp.match.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.zenlemex.login.model.MFConfig;

import java.util.List;

public class DatingTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<BaseKotlinFragment> fragments;

    public DatingTabAdapter(Context context, FragmentManager fm, List<BaseKotlinFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    // Number of tabs
    @Override
    public int getCount() {
        // A null fragment list yields zero tabs instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    // Tab title view
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused and only a missing one is inflated; the container supplies
        // layout params without the view being attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_video_date, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_text);
        // The title list is indexed by the same position as the fragments, so it needs at least
        // getCount() entries.
        textView.setText(MFConfig.getInstance().getDatingTabs().get(position).getName());
        return convertView;
    }

    // Page fragment
    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
