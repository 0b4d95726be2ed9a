/*
 * Drives the family square through the real screens against the backend replacement, with Alice
 * logged in and Bob present only as a second backend user. Each test seeds families straight into
 * the backend and opens the square from the home tab with openSquare. It then taps views and waits
 * with idleUntil until the screen or the backend's family records show the result. Assertions
 * check both sides: the rows, dialogs and toasts the app shows, and the applications, members and
 * invitations the backend stored.
 */
package com.zenlemex.chatapp.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseFragmentActivity;
import com.zenlemex.chatapp.activity.CreateFamilyActivity;
import com.zenlemex.chatapp.activity.FamilyInviteActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.fragments.FamilyNewListFragment;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilySquareTest {
    private AppDriver app;
    private String alice;
    private String bob;

    @Before
    public void setUp() throws Exception {
        // A fresh driver per test; Alice logs in through the app, while Bob exists only on the
        // backend and never opens a screen.
        app = new AppDriver();
        alice = app.logIn("13800000091", "Alice");
        bob = app.backend.addUser("13800000092", "Bob", "secret1");
    }

    /** The home tab's family entry, tapped: the family square, once its families are in. */
    private Activity openSquare() throws Exception {
        Activity main = app.mainScreen();
        // The family entry sits in the home tab's top fragment; get() throws if the main screen
        // holds no HomeTopFragment, so the test fails right here.
        HomeTopFragment top = (HomeTopFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof HomeTopFragment).findFirst().get();
        top.getView().findViewById(R.id.tvFamily).performClick();
        Activity square = app.next();
        assertTrue(square instanceof FamilySquareActivity);
        // The square shows either the empty-state create button or the family block once its data
        // is in, so waiting for either one means loading has finished, whichever state the backend
        // is in.
        app.idleUntil(() -> square.findViewById(R.id.ivNoFamilyToCreate).getVisibility() == View.VISIBLE
                || square.findViewById(R.id.llFamily).getVisibility() == View.VISIBLE);
        return square;
    }

    private static void layOut(View view) {
        // A RecyclerView creates its row views only when laid out; an exact 1080 by 1920 measure
        // and layout makes getChildAt(0) return the first row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theSquareListsBobsFamilyAndAliceAsksToJoinIt() throws Exception {
        String fid = app.backend.family.addFamily(bob, "Tea Lovers");
        Activity square = openSquare();
        RecyclerView friendly = square.findViewById(R.id.rvFriendly);
        assertEquals(View.VISIBLE, square.findViewById(R.id.clFriendly).getVisibility());
        // Bob's family is the only one seeded, so the friendly list holds exactly one row.
        assertEquals(1, friendly.getAdapter().getItemCount());
        layOut(friendly);
        View row = friendly.getChildAt(0);
        assertEquals("Tea Lovers", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.findViewById(R.id.tvJoin).performClick();
        // Tapping Join shows a dialog asynchronously; ShadowDialog.getLatestDialog is null until a
        // dialog has been shown, hence the null check before isShowing.
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog apply = ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(R.id.etReason)).setText("I like tea");
        apply.findViewById(R.id.btnConfirm).performClick();
        app.idleUntil(() -> !app.backend.family.applicationsOf(fid).isEmpty());
        // The backend keys applications by applicant uid, so Alice's entry holds the reason she
        // typed.
        assertEquals("I like tea", app.backend.family.applicationsOf(fid).get(alice));
        // Waiting for the dialog to close lets the first request's handling end before the second
        // tap.
        app.idleUntil(() -> !apply.isShowing());

        // a second request to the same family is refused with the server's message
        row.findViewById(R.id.tvJoin).performClick();
        // The repeated request is answered with this toast text instead of a second application.
        app.idleUntil(() -> "You asked to join this family already".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aliceCreatesAFamilyAndSeesItAsHerOwnThenSignsInOnceADay() throws Exception {
        Activity square = openSquare();
        assertEquals(View.VISIBLE, square.findViewById(R.id.ivNoFamilyToCreate).getVisibility());
        // With no family yet, the empty-state button is what leads to CreateFamilyActivity.
        square.findViewById(R.id.ivNoFamilyToCreate).performClick();
        Activity create = app.next();
        assertTrue(create instanceof CreateFamilyActivity);
        app.type(create, R.id.etFamilyName, "Night Owls");
        app.click(create, R.id.btnCreate);
        // The create screen finishing itself marks the end of creation; the backend then holds the
        // new family's id in Alice's profile under fid, with her as the sole member.
        app.idleUntil(create::isFinishing);
        String fid = app.backend.profileOf(alice).get("fid").getAsString();
        assertEquals(List.of(alice), app.backend.family.membersOf(fid));

        // Back on the square, the family block replaces the empty state without the screen being
        // reopened, and it shows the new family's name.
        app.idleUntil(() -> square.findViewById(R.id.llFamily).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, square.findViewById(R.id.ivNoFamilyToCreate).getVisibility());
        assertTrue(AppDriver.texts(square).contains("Night Owls"));

        View sign = square.findViewById(R.id.ivFamilySign);
        assertTrue(sign.isEnabled());
        sign.performClick();
        // Waiting for the button to turn itself off marks the sign-in as done; the toast is
        // checked after that.
        app.idleUntil(() -> !sign.isEnabled());
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());

        // the square read again: signed in today, so signing stays off
        Activity again = app.open(square.getIntent());
        app.idleUntil(() -> again.findViewById(R.id.llFamily).getVisibility() == View.VISIBLE);
        assertFalse(again.findViewById(R.id.ivFamilySign).isEnabled());
    }

    @Test
    public void aliceInvitesBobIntoHerFamily() throws Exception {
        // Alice already owns a family, so the square shows her family block with its invite
        // button.
        String fid = app.backend.family.addFamily(alice, "Night Owls");
        Activity square = openSquare();
        square.findViewById(R.id.ivFamilyInvite).performClick();
        Activity invite = app.next();
        assertTrue(invite instanceof FamilyInviteActivity);
        // The invite screen takes the invitee by uid, and Bob's backend uid is typed in as is.
        app.type(invite, R.id.etInviteUid, bob);
        app.click(invite, R.id.btnInvite);
        app.idleUntil(invite::isFinishing);
        // The backend keeps invitations per family; Bob is the only entry.
        assertEquals(List.of(bob), app.backend.family.invitedTo(fid));
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatingIsRefusedWhileAliceIsInAFamily() throws Exception {
        // The square is opened while Alice has no family, so it shows the create button; the
        // backend then puts her into a family without the screen knowing.
        Activity square = openSquare();
        // she joined one on another device meanwhile
        app.backend.family.addFamily(alice, "Elsewhere");
        square.findViewById(R.id.ivNoFamilyToCreate).performClick();
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The tap is answered with a dialog instead of the create screen, and the dialog's content
        // text holds the refusal.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString()
                .contains("You are in a family already"));
        // Idling drains pending work, so any create request would already be in the backend; the
        // member list for id 10002 must still lack Alice.
        app.idle();
        assertFalse(app.backend.family.membersOf("10002").contains(alice));
    }

    @Test
    public void moreOpensTheNewcomerFriendlyFamilies() throws Exception {
        app.backend.family.addFamily(bob, "Tea Lovers");
        Activity square = openSquare();
        // More on the friendly block opens a generic fragment host activity; the page inside is
        // found by its container id.
        square.findViewById(R.id.tvFriendlyMore).performClick();
        Activity more = app.next();
        assertTrue(more instanceof BaseFragmentActivity);
        Fragment page = ((FragmentActivity) more).getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        assertTrue(page instanceof FamilyNewListFragment);
        RecyclerView list = more.findViewById(R.id.rvFamilyList);
        // Bob's one family fills the list once it loads, and the screen then shows the label the
        // test looks for.
        app.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppDriver.texts(more).contains("新人友好家族"));
    }
}
