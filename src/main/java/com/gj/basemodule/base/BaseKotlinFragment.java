package com.gj.basemodule.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bc.voicceapp.R;
import com.gj.basemodule.listener.OnUpdateListener;

/**
 * The page fragment the Kotlin screens extend: BaseMvpFragment's hooks (getLayoutRes, initMembers,
 * initWidgets, setEventsListeners, initData), plus messages sent to {@link #handler} arriving in
 * handleMessage, and onTabUnselect when the host hides the page for another tab. As a tab host's
 * page (OnUpdateListener) onTabSelect runs onTabSelected.
 */
public abstract class BaseKotlinFragment extends BaseMvpFragment implements OnUpdateListener {
    protected final String TAG = getClass().getSimpleName();
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onTabUnselect() {
    }

    @Override
    public void onTabSelect() {
        onTabSelected();
    }

    protected void onTabSelected() {
    }

    @Override
    public void onTabClickAgain() {
    }

    /** The activity the page is shown in. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onTabUnselect();
        } else {
            onTabSelect();
        }
    }

    /** The page's title (its title bar's tvTitle). */
    protected void setTitleBar(String title) {
        ((TextView) mRootView.findViewById(R.id.tvTitle)).setText(title);
    }

    /** The title bar's action on its right (tvRight). */
    protected void setRightText(String text, View.OnClickListener listener) {
        TextView right = mRootView.findViewById(R.id.tvRight);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    /** The inflated layout, also while the hooks run inside onCreateView. */
    public View getRootView() {
        return mRootView;
    }
}
