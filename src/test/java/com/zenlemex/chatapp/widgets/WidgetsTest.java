/*
 * Exercises EmptyRecyclerView on its own in a plain Robolectric activity, with an adapter that
 * never has items and a page callback that records each page number requested. Refresh and
 * load-more are started on the view's own SmartRefreshLayout, and the main looper is idled after
 * each. refreshList answers the loads, so the recorded sequence shows which page each load asks
 * for.
 */
package com.zenlemex.chatapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The list with paging and an empty state (EmptyRecyclerView), as the invite lists use it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void emptyRecyclerViewPagesFromItsStartPageAndShowsItsEmptyState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyRecyclerView list = new EmptyRecyclerView(activity);
        activity.setContentView(list);
        List<Integer> pages = new ArrayList<>();
        // Page 1 is set as the start page, the number every refresh is expected to request.
        list.setStartPage(1);
        // The adapter always reports zero items, which keeps the view in its empty state
        // throughout.
        list.setAdapter(new LinearLayoutManager(activity), new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        }, page -> {
            pages.add(page);
            return Unit.INSTANCE;
        });
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // refreshList(1) answers the first refresh before the load-more, which then asks for page
        // 2. refreshList(0) answers that load-more, and the next refresh goes back to the start
        // page.
        list.refreshList(1);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        list.refreshList(0);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // the pager's first load, a refresh, a load-more, a refresh
        assertEquals(List.of(1, 1, 2, 1), pages);
        // The last refresh gets no refreshList answer, so the layout is expected to still be
        // refreshing and not loading.
        assertTrue(refresh.isRefreshing() && !refresh.isLoading());

        // setEmptyTitle writes straight into the empty view's tvEmpty.
        list.setEmptyTitle("Nothing here yet");
        assertEquals("Nothing here yet", ((TextView) list.findViewById(R.id.tvEmpty)).getText().toString());
    }
}
