/*
 * Runs the room screen through three setup hooks. initViews creates the view model, the adapters
 * and the embedded fragments. initEvents wires the buttons to view-model calls and reads tvMic,
 * which initViews sets, so initEvents must run after it. initData subscribes to EventBus and fills
 * the seats, the game and the history. Room state is read from the VoiceRoomHelper singleton
 * rather than kept here; the only local list is messages, which backs messageAdapter and grows
 * from history and pushed events. onDestroy drops the subscription and any running game view.
 */
package com.zenlemex.chatapp.voiceroom;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.notice.VoiceRoomFloatUtil;
import com.gj.rong.event.HistoryMsgEvent;
import com.gj.rong.event.VoiceRoomSeatChangeEvent;
import com.gj.rong.model.WheatInfoBean;
import com.gj.rong.room.message.VRTopUser;
import com.gj.rong.room.message.VocalRoomMessage;
import com.zenlemex.chatapp.utils.GameSdkHelper;
import com.zenlemex.chatapp.voiceroom.bean.VRGameData;
import com.zenlemex.chatapp.voiceroom.bean.VRInfo;
import com.zenlemex.chatapp.voiceroom.bean.VRInteractData;
import com.zenlemex.chatapp.voiceroom.bean.VRMicInfo;
import com.zenlemex.chatapp.voiceroom.bean.VRUserBean;
import com.zenlemex.chatapp.voiceroom.dialog.VRSelfInfoDialog;
import com.zenlemex.chatapp.voiceroom.dialog.VRUserManageDialog;
import com.zenlemex.chatapp.voiceroom.dialog.VoiceRoomAnnounceDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.JsonUtil;

/**
 * The voice room screen (/chat/VocieRoomActivity) for VoiceRoomHelper's current room: title and
 * notice, the top users, the seats (host first; a tap takes a free seat or leaves one's own), the
 * message list (history on entry, then what the push socket brings), and the bottom bar (send a
 * line, turn one's mic, leave the seat, the gift panel for the seated users), the invite page, and
 * for admins the room's game, which plays here for everyone inside. It holds the activity-scoped
 * VoiceRoomViewModel and VRInvitedVM the room's sheets and pages share. "Quit" quits the room;
 * Back minimizes it to the float window (VoiceRoomFloatUtil) over the other screens.
 */
@Route(path = "/chat/VocieRoomActivity")
public class VocieRoomActivity extends BaseMFragmentActivity {
    /** The actions drawn as a one-line welcome row rather than a chat bubble. */
    private static final List<String> WELCOME_ACTIONS = Arrays.asList("enter", "setAdmin", "openRedPackage", "bestRedPackage");

    /**
     * Created in initViews. Every button handler and event path calls through it, so none of them
     * may run before initViews.
     */
    private VoiceRoomViewModel viewModel;
    private final MultiTypeAdapter seatAdapter = new MultiTypeAdapter();
    private final MultiTypeAdapter messageAdapter = new MultiTypeAdapter();
    private final MultiTypeAdapter topAdapter = new MultiTypeAdapter();
    private final MultiTypeAdapter interactAdapter = new MultiTypeAdapter();
    /**
     * The one list behind messageAdapter. It is only cleared and added to, never replaced, because
     * setItems holds this same reference.
     */
    private final List<Object> messages = new ArrayList<>();
    private RecyclerView rvMessages;
    private TextView tvMic;
    private TextView tvLeaveMic;
    /**
     * Embedded in flGiftPanel in initViews; the gift button opens it with a null argument.
     */
    private VoiceRoomSeatGiftFragment giftFragment;
    private VoiceRoomBottomMessageFragment messageFragment;
    /**
     * Built on the first showNotice call and reused afterwards, so its save block is set only
     * once.
     */
    private VoiceRoomAnnounceDialog announceDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vocie_room;
    }

    @Override
    protected void initViews() {
        VoiceRoomHelper helper = VoiceRoomHelper.getInstance();
        // The float flag is cleared on entry and set again only when Back minimizes the room.
        VoiceRoomFloatUtil.INSTANCE.setShowingWindow(false);
        viewModel = new ViewModelProvider(this).get(VoiceRoomViewModel.class);
        // Expects the helper to hold a room already, since the next lines call getRoomInfo without
        // a null check.
        viewModel.initData(helper.getRoomInfo());
        ((TextView) findViewById(R.id.tvRoomTitle)).setText(helper.getRoomInfo().getTitle());
        ((TextView) findViewById(R.id.tvNotice)).setText(helper.getRoomInfo().getNotice());

        // The seat binder reports clicks with an event id. Only id 0 leads to onSeatClick; any
        // other id is ignored here.
        seatAdapter.register(WheatInfoBean.class, new VoiceRoomSeatItemBind((eventId, seat) -> {
            if (eventId == 0) {
                onSeatClick(seat);
            }
            return Unit.INSTANCE;
        }));
        RecyclerView rvSeats = findViewById(R.id.rvSeats);
        // Four seats per grid row. The host seat, when present, is simply the first item.
        rvSeats.setLayoutManager(new GridLayoutManager(this, 4));
        rvSeats.setAdapter(seatAdapter);

        // The linker returns index 1 (the welcome binder) for an action in WELCOME_ACTIONS and
        // index 0 (the bubble binder) for anything else. For example, action "enter" gets a
        // welcome row and a null action gets a bubble.
        messageAdapter.register(VocalRoomMessage.class).to(
                new VoiceRoomMsgItemBind((view, message, longClick, position) -> {
                    // Only a click on the red-packet layout of a message that carries a redPackage
                    // opens it. Other clicks and long clicks do nothing.
                    if (view.getId() == R.id.rpLayout && message.redPackage != null) {
                        openRedPackage(message);
                    }
                    return Unit.INSTANCE;
                }),
                new VoiceRoomMsgWelcomeItemBind((view, message, longClick, position) -> Unit.INSTANCE)
        ).withLinker((position, message) -> WELCOME_ACTIONS.contains(message.action) ? 1 : 0);
        // The adapter keeps the messages reference itself, which is why later code edits that list
        // and then only sends notify calls.
        messageAdapter.setItems(messages);
        rvMessages = findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        rvMessages.setAdapter(messageAdapter);

        // Taps on top users are received but do nothing.
        topAdapter.register(VRTopUser.class, new VoiceRoomHeadItemBind(user -> Unit.INSTANCE));
        RecyclerView rvTopUsers = findViewById(R.id.rvTopUsers);
        rvTopUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTopUsers.setAdapter(topAdapter);

        // A tapped interaction goes straight to vrInteract on the view model.
        interactAdapter.register(VRInteractData.class, new VRInteractBinder(interact -> {
            viewModel.vrInteract(interact);
            return Unit.INSTANCE;
        }));

        tvMic = findViewById(R.id.tvMic);
        tvLeaveMic = findViewById(R.id.tvLeaveMic);

        // Manage and Game are shown only to users the helper counts as mic managers. Their
        // visibility is set only here.
        findViewById(R.id.tvManage).setVisibility(helper.isMicManager() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvGame).setVisibility(helper.isMicManager() ? View.VISIBLE : View.GONE);
        // a user's menu in the online list: what an admin may do to them
        viewModel.getManagerBean().observe(this, this::showUserActions);

        giftFragment = new VoiceRoomSeatGiftFragment();
        // commitNow attaches each fragment synchronously, so it exists before any click handler or
        // onBackPressed reaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.flGiftPanel, giftFragment).commitNow();
        messageFragment = new VoiceRoomBottomMessageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flMessagePanel, messageFragment).commitNow();
        // The gift-play and entry-animation fragments sit on android.R.id.content, above the whole
        // layout. They are not on the back stack, so Back never pops them.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VoiceRoomGiftPlayFragment()).commitNow();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VREntryAnimFragment()).commitNow();
    }

    @Override
    protected void initEvents() {
        // finish runs from the helper's quit callback, not right away.
        findViewById(R.id.tvQuitRoom).setOnClickListener(v -> VoiceRoomHelper.getInstance().quit(this, () -> {
            finish();
            return Unit.INSTANCE;
        }));
        EditText etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            // The text is trimmed, so blank or whitespace-only input sends nothing.
            String text = etMessage.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The field and the @-mention target are cleared from the send callback, not before
            // the call.
            viewModel.sendMsg(text, () -> {
                etMessage.setText("");
                viewModel.setAtUSer(null);
                return Unit.INSTANCE;
            });
        });
        // The helper is told the new mic state first; the bar is then redrawn from the helper's
        // mic info.
        tvMic.setOnClickListener(v -> viewModel.changeMic(open -> {
            VoiceRoomHelper.getInstance().refreshMicState(open);
            refreshBottomBar();
            return Unit.INSTANCE;
        }));
        findViewById(R.id.tvGift).setOnClickListener(v -> giftFragment.show(null));
        // The send dialog stays open until the view model's callback dismisses it.
        findViewById(R.id.tvRedPackage).setOnClickListener(v -> new com.gj.rong.dialog.RoomSendRedPackageDialog()
                .showSendRedPackageDialog(true, this, (dialog, request) -> {
                    viewModel.sendRedPackage(this, request, info -> {
                        dialog.dismiss();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                }));
        // The room id is read once here; the online, manage and invite handlers all use this
        // captured value.
        String roomId = VoiceRoomHelper.getInstance().getRoomId();
        // Both lists use the same dialog class and tag and differ only by mode.
        findViewById(R.id.tvOnline).setOnClickListener(v -> VRUserManageDialog.newInstance(VRUserManageDialog.ONLINE, roomId)
                .show(getSupportFragmentManager(), VRUserManageDialog.TAG));
        findViewById(R.id.tvManage).setOnClickListener(v -> VRUserManageDialog.newInstance(VRUserManageDialog.MIC_MANAGE, roomId)
                .show(getSupportFragmentManager(), VRUserManageDialog.TAG));
        tvLeaveMic.setOnClickListener(v -> viewModel.leaveMic(() -> {
            refreshBottomBar();
            return Unit.INSTANCE;
        }));
        findViewById(R.id.tvNotice).setOnClickListener(v -> showNotice());
        findViewById(R.id.tvPrivateMsg).setOnClickListener(v -> messageFragment.open());
        findViewById(R.id.tvInvite).setOnClickListener(v -> {
            VRInvitedFragment invited = new VRInvitedFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("roomId", roomId);
            invited.setArguments(args);
            // The invite page is added with addToBackStack, which lets onBackPressed pop it before
            // it would minimize the room.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, invited).addToBackStack(null).commit();
        });
        // an admin starts the room's game, or closes the one played
        findViewById(R.id.tvGame).setOnClickListener(v -> {
            // The helper's current game decides what the button does: with none it launches a
            // fresh, empty VRGameData, and with one running it closes that game.
            VRGameData game = VoiceRoomHelper.getInstance().getGame();
            if (game == null) {
                viewModel.launchGame(new VRGameData());
            } else {
                viewModel.closeGame(game);
            }
        });
    }

    /** The room's game in the room screen, once the game SDK logged in with the server's game code. */
    private void startGame() {
        // The game is captured before the two asynchronous steps, so the check below can tell
        // whether it was replaced or cleared in the meantime.
        VRGameData game = VoiceRoomHelper.getInstance().getGame();
        viewModel.getGameCode(game, code -> {
            GameSdkHelper.INSTANCE.setUserInfo(UserInfoConfig.getInstance().id, code.getCode(), result -> {
                // The game view starts only when login returned 0 and the helper still holds this
                // very game object. If the helper's game became another object or null during
                // login, nothing starts.
                if (result == 0 && game == VoiceRoomHelper.getInstance().getGame()) {
                    GameSdkHelper.INSTANCE.startGame(findViewById(R.id.flGame), game.getGameId(), game.getGameUrl());
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** The notice: the owner and admins edit it (saved to the server), the others read it. */
    private void showNotice() {
        if (announceDialog == null) {
            announceDialog = new VoiceRoomAnnounceDialog(this, R.style.base_dialog);
            announceDialog.setSaveBlock(text -> {
                // The label and the dialog change only in updateNotice's callback, and they use
                // the edited text rather than a fresh read from the helper.
                viewModel.updateNotice(text, () -> {
                    ((TextView) findViewById(R.id.tvNotice)).setText(text);
                    announceDialog.dismiss();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
        // The notice and the edit flag are read from the helper on every show, so the dialog
        // reflects the latest state.
        announceDialog.show(VoiceRoomHelper.getInstance().getRoomInfo().getNotice(), VoiceRoomHelper.getInstance().isMicManager());
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order. An open private-message panel closes first, then any
        // back-stack page such as the invite page pops, and only then is the room minimized.
        if (messageFragment.isShow()) {
            messageFragment.close();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // minimized: one stays in the room, which the float window over the other screens reopens
        VRInfo room = VoiceRoomHelper.getInstance().getRoomInfo();
        // The float window gets the room's role and cover before it is shown. Any role other than
        // 1 marks the user as audience. The screen then finishes without quitting the room.
        VoiceRoomFloatUtil.INSTANCE.setVoiceRoom(true);
        VoiceRoomFloatUtil.INSTANCE.setRole(room.getRole());
        VoiceRoomFloatUtil.INSTANCE.setAudience(room.getRole() != 1);
        VoiceRoomFloatUtil.INSTANCE.setCover(room.getCover());
        VoiceRoomFloatUtil.INSTANCE.setShowingWindow(true);
        finish();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // Registered here and dropped in onDestroy; events are delivered on the main thread, so
        // they may touch views directly.
        EventBus.getDefault().register(this);
        refreshSeats();
        // A game already running when the screen opens starts here; games started later come in
        // through the ACTION_STARTGAME event.
        if (VoiceRoomHelper.getInstance().getGame() != null) {
            startGame();
        }
        // When the helper asks for a history load, vrHistoryMsg is called; otherwise the history
        // the helper already holds is drawn right away.
        if (VoiceRoomHelper.getInstance().getNeedLoadHistory()) {
            viewModel.vrHistoryMsg();
        } else {
            showHistory();
        }
    }

    /** A red packet of the chat: its grab dialog, and the grab through the server. */
    private void openRedPackage(VocalRoomMessage message) {
        com.gj.rong.room.message.SimpleUserInfo sender = new com.gj.rong.room.message.SimpleUserInfo();
        // With no fromUser, the sender keeps the fields of a freshly created SimpleUserInfo.
        if (message.fromUser != null) {
            sender.uid = message.fromUser.id;
            sender.nickname = message.fromUser.nickname;
            sender.headPic = message.fromUser.avatar;
        }
        new com.gj.rong.dialog.RoomGetRedPackageDialog(this, message.redPackage, sender, d -> {
        }, (dialog, isInit) -> {
            // already opened here (isInit): the server's 102 or 103 shows the hidden dialog
            viewModel.openRedPackage(message.redPackage.id, (info, e) -> {
                // A failed grab passes on its error with 0 coins, and a successful one passes the
                // coin count.
                dialog.result(e, info != null ? info.coin : 0L, true);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** An admin's actions on a user of the online list: make admin (the owner), ban chat, kick out, blacklist. */
    private void showUserActions(VRUserBean user) {
        // Checked again at the moment the bean arrives; a null user or a non-manager gets no menu.
        if (user == null || !VoiceRoomHelper.getInstance().isMicManager()) {
            return;
        }
        String[] actions = {getString(R.string.vr_set_admin), getString(R.string.vr_ban_chat),
                getString(R.string.vr_kick_user), getString(R.string.vr_blacklist)};
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(user.getNickname())
                .setItems(actions, (dialog, which) -> {
                    // which is the index into actions, so the order of that array matters: 0 makes
                    // an admin, 1 bans chat, 2 kicks, and any other index blacklists.
                    switch (which) {
                        case 0:
                            viewModel.addAdmin(user);
                            break;
                        case 1:
                            viewModel.banMsg(user, 1);
                            break;
                        case 2:
                            viewModel.kickUser(user);
                            break;
                        default:
                            viewModel.addBlack(user);
                            break;
                    }
                })
                .show();
    }

    /** A free seat is taken (or applied for); one's own is left. */
    private void onSeatClick(WheatInfoBean seat) {
        String self = UserInfoConfig.getInstance().id;
        // An empty uid marks a free seat. The tap is ignored if the helper says the user is
        // already on a mic, and a tap on someone else's seat does nothing here.
        if (seat.getUid().isEmpty()) {
            if (!VoiceRoomHelper.getInstance().isOnMic()) {
                viewModel.enterMic(seat.getPosition(), () -> Unit.INSTANCE);
            }
        } else if (seat.getUid().equals(self)) {
            // one's own seat: one's own info sheet (the bottom bar leaves the seat)
            viewModel.userInfo(self, user -> {
                VRSelfInfoDialog.newInstance(user).show(getSupportFragmentManager(), VRSelfInfoDialog.TAG);
                return Unit.INSTANCE;
            });
        }
    }

    private void refreshSeats() {
        VoiceRoomHelper helper = VoiceRoomHelper.getInstance();
        List<Object> seats = new ArrayList<>();
        // The host seat, when the helper has one, goes first so it fills the grid's first cell;
        // the regular seats follow in the helper's order.
        if (helper.getHostSeat() != null) {
            seats.add(helper.getHostSeat());
        }
        seats.addAll(helper.getSeats());
        seatAdapter.setItems(seats);
        // A new list each time, so the whole grid is rebound. The bottom bar follows because a
        // seat change can add or remove one's own mic.
        seatAdapter.notifyDataSetChanged();
        refreshBottomBar();
    }

    private void refreshBottomBar() {
        VRMicInfo mic = VoiceRoomHelper.getInstance().getMicInfo();
        // Non-null mic info is what shows both mic buttons. The label reads open only for micState
        // 1; any other state, or no mic info at all, reads closed.
        tvMic.setVisibility(mic != null ? View.VISIBLE : View.GONE);
        tvLeaveMic.setVisibility(mic != null ? View.VISIBLE : View.GONE);
        tvMic.setText(mic != null && mic.getMicState() == 1 ? R.string.vr_mic_open : R.string.vr_mic_closed);
    }

    private void showHistory() {
        // Clearing first means a repeated call never duplicates rows. Gift messages are expanded
        // through rowsOf, just like live ones.
        messages.clear();
        for (VocalRoomMessage msg : VoiceRoomHelper.getInstance().getHistoryMsgList()) {
            messages.addAll(rowsOf(msg));
        }
        messageAdapter.notifyDataSetChanged();
        scrollToEnd();
    }

    private void scrollToEnd() {
        // The guard skips the scroll on an empty list, where the last index would be -1.
        if (!messages.isEmpty()) {
            rvMessages.scrollToPosition(messages.size() - 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryMsg(HistoryMsgEvent event) {
        VocalRoomMessage msg = event.getMsg();
        // A null message means: redraw the full history from the helper, replacing every row.
        if (msg == null) {
            showHistory();
            return;
        }
        // clearScreen empties the list and is not itself shown.
        if ("clearScreen".equals(msg.action)) {
            messages.clear();
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // Refreshes the label from the helper and then carries on, so this message is still
        // listed.
        if ("updateNotice".equals(msg.action)) {
            ((TextView) findViewById(R.id.tvNotice)).setText(VoiceRoomHelper.getInstance().getRoomInfo().getNotice());
        }
        // Only a kick or blacklist that names this user ends the visit. The helper is told, the
        // screen finishes, and the message is not added.
        if (("kickUser".equals(msg.action) || "addBlack".equals(msg.action)) && msg.content != null
                && UserInfoConfig.getInstance().id.equals(msg.content.uid)) {
            AppUtils.showToast(R.string.vr_kicked_out);
            VoiceRoomHelper.getInstance().leftByServer();
            finish();
            return;
        }
        // Game start and close messages are still listed after the game is handled.
        if (VoiceRoomConstant.ACTION_STARTGAME.equals(msg.action)) {
            startGame();
        } else if (VoiceRoomConstant.ACTION_CLOSEGAME.equals(msg.action)) {
            GameSdkHelper.INSTANCE.destroy(VoiceRoomHelper.getInstance().isMicManager());
        }
        List<VocalRoomMessage> rows = rowsOf(msg);
        messages.addAll(rows);
        // New rows are inserted at the old end. For example, with 10 rows and a gift to 3 users,
        // positions 10 to 12 are notified.
        messageAdapter.notifyItemRangeInserted(messages.size() - rows.size(), rows.size());
        scrollToEnd();
    }

    /** A gift to several users: one row per recipient, each naming its own (toUserPos). */
    private static List<VocalRoomMessage> rowsOf(VocalRoomMessage msg) {
        List<VocalRoomMessage> rows = new ArrayList<>();
        rows.add(msg);
        // The original message stays first with its own toUserPos. Each further recipient, from
        // index 1, gets a deep copy made by a JSON round trip, so setting toUserPos on one copy
        // leaves the others alone. A gift to 3 users gives 3 rows, the copies with toUserPos 1 and
        // 2; a non-gift message or a single recipient stays one row.
        for (int i = 1; msg.gift != null && msg.toUsers != null && i < msg.toUsers.size(); i++) {
            VocalRoomMessage row = JsonUtil.getInstance().fromJson(JsonUtil.getInstance().toJson(msg), VocalRoomMessage.class);
            row.toUserPos = i;
            rows.add(row);
        }
        return rows;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeatChange(VoiceRoomSeatChangeEvent event) {
        // Any seat change rebuilds the whole seat list and the bottom bar.
        refreshSeats();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A running game's view is torn down when the screen goes, here always with false, whereas
        // the close event passes isMicManager.
        if (VoiceRoomHelper.getInstance().getGame() != null) {
            GameSdkHelper.INSTANCE.destroy(false);
        }
        super.onDestroy();
    }
}
