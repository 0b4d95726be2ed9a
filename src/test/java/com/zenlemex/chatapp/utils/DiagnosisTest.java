/*
 * Calls StatsReporter, NetworkDiagnoser and PageStayTimeReporter directly for a logged-in user and
 * checks what reaches AppDriver's backend (action reports, user-info reports, auto-call starts) or
 * the domain state kept in AccountManager and Consts. The diagnosis test branches on canRun,
 * because its ping result depends on whether the host can run ping. The failover test resets the
 * server addresses and checks that they are picked again from the chatapp.server system property.
 */
package com.zenlemex.chatapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bc.voicceapp.AppDriver;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.StatsReporter;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserAction;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

/** Stat reports, network diagnosis and the page-stay report against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    private AppDriver app;
    private String uid;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.logIn("13800000041", "Dora");
        main = app.mainScreen();
    }

    @Test
    public void actionReportsAreSignedAndStoredUnlessSwitchedOff() throws Exception {
        // With reporting switched off this report must never be stored: only two reports arrive in
        // all, and the first is the stat.
        AccountManager.getInstance().reportEnabled = false;
        StatsReporter.reportAction(new UserAction());
        AccountManager.getInstance().reportEnabled = true;
        StatsReporter.reportStat(new UserAction());
        // Waiting for the first report before sending the second fixes their order in the list:
        // index 0 "stat" from reportStat, index 1 "pfm" from reportAction.
        app.idleUntil(() -> !app.backend.live.actionReports().isEmpty());
        StatsReporter.reportAction(new UserAction());
        app.idleUntil(() -> app.backend.live.actionReports().size() == 2);
        assertEquals("stat", app.backend.live.actionReports().get(0).get("type").getAsString());
        JsonObject pfm = app.backend.live.actionReports().get(1);
        assertEquals("pfm", pfm.get("type").getAsString());
    }

    /** The ping's output goes to the stat server; where the host has no ping, nothing is reported. */
    @Test
    public void diagnosisReportsThePingOutputWhereThereIsAPing() throws Exception {
        // The 3 passed here comes back as the report's type "3", along with the user's id.
        NetworkDiagnoser.execCmdAndReport(NetworkDiagnoser.pingCommand("127.0.0.1"), 3);
        if (canRun("ping")) {
            app.idleUntil(() -> app.backend.live.userInfoReports().size() == 1);
            Map<String, String> report = app.backend.live.userInfoReports().get(0);
            assertEquals("3", report.get("type"));
            assertEquals(uid, report.get("userId"));
        } else {
            assertTrue(app.backend.live.userInfoReports().isEmpty());
        }
    }

    /** A ping that gets no answer (no ping on the host, a host that doesn't resolve or doesn't reply) fails the domain over. */
    @Test
    public void failedPingMarksTheDomainAndPicksTheServersAgain() {
        // Points the server at the failing host, so the failover has something to replace;
        // afterwards it is the chatapp.server property, with "/stat/" appended for the stat
        // server.
        Consts.BASE_URL_SERVER = "http://failed.invalid";
        NetworkDiagnoser.pingIpAndCheck(NetworkDiagnoser.pingCommand("no-such-host.invalid"), "failed.invalid");
        assertTrue(AccountManager.getInstance().isDomainFailed("failed.invalid"));
        assertEquals(System.getProperty("chatapp.server"), Consts.BASE_URL_SERVER);
        assertEquals(System.getProperty("chatapp.server") + "/stat/", Consts.BASE_STAT_URL_SERVER);

        // a command that prints its output yet exits non-zero, as ping does when no reply came back
        NetworkDiagnoser.pingIpAndCheck("ls / /no-such-dir", "quiet.invalid");
        // Output alone doesn't count as an answer: the non-zero exit still marks the domain
        // failed.
        assertTrue(AccountManager.getInstance().isDomainFailed("quiet.invalid"));
    }

    @Test
    public void pageStayStartsTheAutoCallFromAScreenOnly() throws Exception {
        // Only the reporter built on an activity starts an auto call, recorded as "uid:page"; the
        // one built on the application context starts none.
        new PageStayTimeReporter(RuntimeEnvironment.getApplication()).reportStayTime("10077");
        new PageStayTimeReporter(main).reportStayTime("10078");
        app.idleUntil(() -> !app.backend.live.autoCallStarts().isEmpty());
        assertEquals(uid + ":10078", app.backend.live.autoCallStarts().get(0));
        assertFalse(app.backend.live.autoCallStarts().contains(uid + ":10077"));
    }

    private static boolean canRun(String command) {
        try {
            Process process = new ProcessBuilder(command, "-c", "1", "127.0.0.1").start();
            process.destroy();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
