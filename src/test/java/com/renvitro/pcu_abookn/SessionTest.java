package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session after signing in (issue 3, jobs 4-6): the next start, a lost session, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    static int kept(String kind) throws Exception {
        return new JSONArray(StandIn.kept(kind)).length();
    }

    @Test
    public void nextStartSignsInFromTheSavedLogin() throws Exception {
        SignIn.signIn(host, "S2023001", "stud1234");
        AppHost next = new AppHost();
        next.launch(Xidstory_main.class, null);
        Xidstory_main main = SignIn.main(next);
        assertEquals("김민준", SignInTest.text(main, R.id.maintext5));
        assertEquals(2, kept("login"));
    }

    @Test
    public void noLoginRenewsTheSessionThroughPrelogin() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        // prelogin renews only with nearby-devices access (API 31+), which the user gave when the main screen asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        StandIn.reset();
        SignIn.tapMenu(host, main, "배재수첩");
        host.until(() -> StandIn.kept("login").contains("P2008011") && host.top() == main, 10000);
        int before = host.outside.size();
        SignIn.tapMenu(host, main, "배재수첩");
        // the browser with a one-time key (the main screen's permission request is among the outside intents too)
        host.until(() -> host.outside.subList(before, host.outside.size()).stream().anyMatch(i -> String.valueOf(i.getDataString()).contains("e_p_new/en_forward?key=")), 5000);
    }

    @Test
    public void signOutFromTheSlideMenu() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        SignIn.tapMenu(host, main, "LOGOUT");
        loginActivity login = host.waitFor(loginActivity.class, 5000);
        host.until(() -> ((EditText) login.findViewById(R.id.idedit)).getText().length() == 0, 5000);
        assertEquals(1, kept("logout"));
        assertEquals(0, SignInTest.rows(main, "xid_log2"));
    }
}
