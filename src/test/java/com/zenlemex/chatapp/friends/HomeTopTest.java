/*
 * Checks the home tab's top fragment through AppDriver. The tests cover its friends-list pages,
 * restoring those pages after a state save, the banner taps, and the recommendation dialog shown
 * to a female viewer. They also cover the speed-dating entry with mic and camera granted, refused
 * earlier, and refused when asked. homeTop finds HomeTopFragment among the activity's fragments,
 * and the other helpers read into its child pages or its banner. The test object registers on the
 * default EventBus around each test and counts NextDialogEvent posts in nextDialogs, so tests can
 * tell whether the dialog chain moved on.
 */
package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.NextDialogEvent;
import com.gj.basemodule.ui.dialog.NormalDialog;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.match.activity.MatchFriendActivity;
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTopTest {
    private AppDriver app;
    private String alice;
    private String bob;
    /**
     * Counts NextDialogEvent posts during one test; JUnit makes a new instance per test, so it
     * starts at zero.
     */
    private int nextDialogs;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        alice = app.logIn("13800000031", "Alice");
        bob = app.backend.addUser("13800000032", "Bob", "secret1");
        app.backend.profileOf(bob).addProperty("sex", 1);
        // Registration happens before mainScreen, so events posted during startup are counted too.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault is process-wide, so unregistering keeps this instance from receiving
        // events in later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNextDialog(NextDialogEvent event) {
        nextDialogs++;
    }

    private static HomeTopFragment homeTop(Activity main) {
        return (HomeTopFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeTopFragment).findFirst().get();
    }

    @Test
    public void homeTabIsTheHomeTopWithTheFriendsListInside() throws Exception {
        Activity main = app.mainScreen();
        HomeTopFragment top = homeTop(main);
        // The home top is visible as soon as the main screen is up, without posting a tab event.
        assertTrue(top.isVisible());
        // Polls in 50 ms steps until the first child page is a FriendInternalFragment with a view
        // and a non-empty list.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            List<Fragment> pages = top.getChildFragmentManager().getFragments();
            return !pages.isEmpty() && pages.get(0) instanceof FriendInternalFragment && pages.get(0).getView() != null
                    && ((RecyclerView) pages.get(0).getView().findViewById(R.id.recyclerViewUser)).getAdapter().getItemCount() > 0;
        });
    }

    /** The number of users each friends-list page holds, in page order. */
    private static List<Integer> pageCounts(Activity main) {
        // Only pages with a view are counted, so a page not yet created adds nothing and the list
        // can be shorter than the number of tabs.
        List<Integer> counts = new java.util.ArrayList<>();
        for (Fragment page : homeTop(main).getChildFragmentManager().getFragments()) {
            if (page instanceof FriendInternalFragment && page.getView() != null) {
                counts.add(((RecyclerView) page.getView().findViewById(R.id.recyclerViewUser)).getAdapter().getItemCount());
            }
        }
        return counts;
    }

    @Test
    public void homeTabPagesRestoredBySystemKeepTheirOwnTabs() throws Exception {
        Activity main = app.mainScreen();
        // the active tab lists Bob; nearby, with no city set, nobody
        app.advanceUntil(() -> pageCounts(main).size() > 1 && pageCounts(main).contains(1));
        // Extra clock time lets any remaining page answers arrive before the counts are captured.
        app.advance(Duration.ofSeconds(2));
        List<Integer> before = pageCounts(main);
        android.os.Bundle saved = new android.os.Bundle();
        // Saves state as the system would before destroying the activity; the bundle carries the
        // fragment state.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        // A new activity of the same class and intent is built from that bundle, so its pages come
        // back from saved state rather than being created fresh.
        Activity restored = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup(saved).get();
        app.advanceUntil(() -> pageCounts(restored).size() == before.size());
        app.advance(Duration.ofSeconds(2));
        // Equal lists, in order, show that each restored page kept its own tab's contents and was
        // not swapped with another page or duplicated.
        assertEquals(before, pageCounts(restored));
    }

    private View bannerPage(Activity main, int drawable) {
        // The banner's first child is the pager that holds the image pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) homeTop(main).getView().findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Pages are matched by the drawable resource their image was created from, read
            // through Robolectric's shadow.
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == drawable) {
                return page;
            }
        }
        throw new AssertionError("no banner page");
    }

    @Test
    public void bannersOpenTheRulesPageAndFriendMatching() throws Exception {
        Activity main = app.mainScreen();
        app.idle();
        // banner2 opens a UrlActivity whose URL ends with the rules page path.
        bannerPage(main, R.drawable.banner2).performClick();
        Activity rules = app.next();
        assertTrue(rules instanceof UrlActivity);
        assertTrue(rules.getIntent().getStringExtra(UrlActivity.EXTRA_URL).endsWith("/dist/makeFriends/norms/index.html"));

        // banner1 opens friend matching.
        bannerPage(main, R.drawable.banner1).performClick();
        assertTrue(app.next() instanceof MatchFriendActivity);
    }

    @Test
    public void aFemaleUserGreetsTheRecommendedUsersThenTheNextDialogFollows() throws Exception {
        // Alice is female on the backend.
        app.backend.profileOf(alice).addProperty("sex", 2);
        UserInfoConfig.getInstance().sex = 2; // as the last login stored it, so the splash's refresh can't race the main screen
        app.mainScreen();
        // Polls in 50 ms steps until a dialog is showing.
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The grid holds one recommended user: Bob, the only other account.
        assertEquals(1, ((GridView) dialog.findViewById(R.id.gridViewUser)).getAdapter().getCount());
        // The chain does not move on while the dialog is still open.
        assertEquals(0, nextDialogs);

        // Submitting greets the users shown in the grid.
        dialog.findViewById(R.id.btnSubmit).performClick();
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return !app.backend.friends.greetedBy(alice).isEmpty();
        });
        assertEquals(List.of(bob), app.backend.friends.greetedBy(alice));
        // Finishing the greeting posts exactly one NextDialogEvent.
        assertEquals(1, nextDialogs);
    }

    @Test
    public void withNobodyToRecommendTheChainMovesOnWithoutADialog() throws Exception {
        app.backend.profileOf(alice).addProperty("sex", 2);
        UserInfoConfig.getInstance().sex = 2; // as the last login stored it, so the splash's refresh can't race the main screen
        // Bob is now female too, which leaves nobody to recommend.
        app.backend.profileOf(bob).addProperty("sex", 2);
        app.mainScreen();
        app.idleUntil(() -> {
            app.advance(Duration.ofMillis(50));
            return nextDialogs > 0;
        });
        // The chain still moves on, exactly once.
        assertEquals(1, nextDialogs);
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Speed dating from the home tab: with the mic and camera granted, the server's match check opens matching. */
    @Test
    public void speedDatingWithTheMicAndCameraPassesTheMatchCheckAndOpensMatching() throws Exception {
        // Both permissions are granted up front, so no request screen is involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity main = app.mainScreen();
        // Two seconds of clock time let the home top finish loading before the tap.
        app.advance(Duration.ofSeconds(2));
        homeTop(main).getView().findViewById(R.id.vSpeedDating).performClick();
        Activity matching = app.next();
        assertTrue(matching instanceof VideoSpeedDatingActivity);
        // Matching starts with an empty matchId.
        assertEquals("", matching.getIntent().getStringExtra("matchId"));
    }

    /** Refused before (so Android asks for a rationale): the code's own no-permission dialog, and nothing opens. */
    @Test
    public void speedDatingWithThePermissionsRefusedShowsTheNoPermissionDialog() throws Exception {
        // The shadow package manager reports that a rationale should be shown for the camera, and
        // neither permission is granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity main = app.mainScreen();
        app.advance(Duration.ofSeconds(2));
        homeTop(main).getView().findViewById(R.id.vSpeedDating).performClick();
        app.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.call_no_mic_camera_permission), ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Nothing was started from the main screen, neither matching nor a permission request.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Refused when Android asks: the request goes through AndPermission's bridge, and its refusal shows the same dialog. */
    @Test
    public void speedDatingRefusedWhenAskedShowsTheNoPermissionDialog() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Resolves the bridge service declared in the manifest, found by its package-qualified
        // action.
        ServiceInfo bridge = context.getPackageManager().resolveService(
                new Intent(context.getPackageName() + ".andpermission.bridge").setPackage(context.getPackageName()), 0).serviceInfo;
        // Binding to that component returns the binder of a BridgeService set up in the test, so
        // the library's request path runs in-process.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, bridge.name),
                Robolectric.setupService(BridgeService.class).onBind(null));
        Activity main = app.mainScreen();
        app.advance(Duration.ofSeconds(2));
        homeTop(main).getView().findViewById(R.id.vSpeedDating).performClick();
        // The tap starts the bridge activity; this waits until that start has been recorded.
        app.idleUntil(() -> shadowOf(context).peekNextStartedActivity() != null);
        // Consumes the recorded intent and builds the bridge activity from it, which then asks for
        // the permissions.
        BridgeActivity ask = Robolectric.buildActivity(BridgeActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        // Both permissions are asked for in one request, mic first.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), List.of(asked.requestedPermissions));
        // The bridge activity started the system permission screen; this is the next recorded
        // start after the bridge itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(context).getNextStartedActivity().getAction());
        // Denying both feeds the refusal back through the bridge to the app.
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Polls until a NormalDialog is showing; a dialog of another type does not satisfy the
        // check.
        app.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.call_no_mic_camera_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        // Nothing was started from the main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
