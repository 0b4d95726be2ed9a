/*
 * Pager adapter for the home tabs, built from a list of HomeTabEntity. The list gives the tab
 * count and each title. Each entry's id picks which fragment class backs that page. getTabs
 * exposes the same list, so callers see the order the adapter uses.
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
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.model.HomeTabEntity;
import com.zenlemex.chatapp.fragments.FamilySquareFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateSettingFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateWrapperFragment;
import com.zenlemex.chatapp.voiceroom.VoiceRoomListFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<HomeTabEntity> tabs;
    private Context context;
    private Map<Integer,Fragment> fragmentCache = new HashMap<>();

    public HomeTabAdapter(Context context, FragmentManager fm, List<HomeTabEntity> tabs){
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    @Override
    public int getCount() {
        // There is no null check, so tabs must be non-null.
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Reuses a recycled tab view when one is given and only resets its text.
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_entertainment, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tvText);
        HomeTabEntity bean = tabs.get(position);
        textView.setText(bean.getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BaseKotlinFragment fragment;
        // The page type depends on the entry id, not its position. id 0 gives the video date
        // wrapper, 2 the video date settings and 3 the family square, and any other id, including
        // 1, gives the voice room list. For example, ids [0, 1, 3] give wrapper, voice room list
        // and family square at positions 0, 1 and 2.
        int id = tabs.get(position).getId();
        if(id == 0){
            fragment = new VideoDateWrapperFragment();
        }else if(id == 2){
            fragment = new VideoDateSettingFragment();
        }else if(id == 3){
            fragment = new FamilySquareFragment();
        }else{
            fragment = new VoiceRoomListFragment();
        }
        // Each call makes a new fragment and overwrites any earlier entry stored for this
        // position.
        fragmentCache.put(position,fragment);
        return fragment;
    }
}
