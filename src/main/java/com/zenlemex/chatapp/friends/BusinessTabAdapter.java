/*
 * Pager adapter for the business tabs: one supplied fragment per page. Each tab title is taken by
 * position from the business tab list in MFConfig. That list must line up index by index with the
 * fragment list and be at least as long, or getViewForTab reads the wrong title or goes out of
 * range.
 */
package com.zenlemex.chatapp.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.model.TabModel;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class BusinessTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<? extends BaseMvpFragment> fragments;
    private Context context;

    public BusinessTabAdapter(Context context, FragmentManager fm, List<? extends BaseMvpFragment> fragments){
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null fragment list counts as zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Inflate only when there is no recycled tab view; otherwise the old view is reused
            // and only its text changes.
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_text);
        // The title comes from global config rather than from the fragment at this position.
        TabModel tabItem = MFConfig.getInstance().getBusinessTabs().get(position);
        textView.setText(tabItem.getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Fragments are returned as supplied, so the same instance backs its page every time.
        return fragments.get(position);
    }
}
