/*
 * Tests two-factor confirmation end to end against the StandIn server, reset before each test:
 * enrolment by an SMS code in twopass_sms, setting up a PIN (twopass_sub1), a pattern
 * (twopass_sub2) or fingerprint, then confirming a waiting sign-in through twopass_main. The
 * helpers chain: askCode signs in and requests the SMS, enrol types the code the server recorded
 * and waits for the method panel, and reopen closes that panel and finds twopass_main in the
 * host's stack. Results are judged by on-screen texts, toasts and what the app sent (kept
 * "otp_dvc", "otp_wait", "otp_response"). The fingerprint test adds an in-memory key store
 * provider, PhoneKeys, which tearDown removes again.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Two-factor authentication (issue 11): enrolment by SMS code, PIN / pattern / fingerprint, confirming a waiting sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TwoPassTest {
    /**
     * The message twopass_main shows once a confirmation is done; assertAnswered waits for it.
     */
    static final String DONE = "인증이 완료되었습니다";
    /**
     * The waiting key the one answer must carry for S2023001; the S2024012 tests expect no answer
     * at all.
     */
    static final String WAITING = "WK-S2023001-0001";
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Security providers are shared by the whole JVM, so removal runs after every test;
        // removing a name that was never added does nothing.
        Security.removeProvider(PhoneKeys.NAME);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the main screen's 2차인증 tile. */
    Activity tapTile(Xidstory_main main) {
        main.findViewById(R.drawable.rn_btn_6_btn).performClick();
        // settle() gives the activity then on top, which askCode casts to twopass_sms.
        return host.settle();
    }

    /** The last code the stand-in sent by SMS. */
    static String smsCode() throws Exception {
        JSONArray sms = new JSONArray(StandIn.kept("sms"));
        // Takes the newest entry, so after a second request the latest code is used; with nothing
        // sent, index -1 makes getJSONObject throw.
        return sms.getJSONObject(sms.length() - 1).getString("code");
    }

    void typeCode(twopass_sms sms, String code) {
        ((EditText) sms.findViewById(R.id.medit)).setText(code);
        sms.findViewById(R.id.okbutton).performClick();
        host.settle();
    }

    /** Signs in, opens 2차인증 (enrolment, as nothing is enrolled) and asks for the SMS. */
    twopass_sms askCode(String id, String pw) {
        twopass_sms sms = (twopass_sms) tapTile(SignIn.signIn(host, id, pw));
        // Waits for the static twopass_main.logintime to become nonzero before the OK click that
        // asks for the SMS.
        host.until(() -> twopass_main.logintime != 0, 5000);
        sms.findViewById(R.id.okbutton).performClick();
        // centermainlined61 becoming visible marks the code-entry step; centermainlined62 is the
        // method panel enrol waits for.
        host.until(() -> sms.findViewById(R.id.centermainlined61).getVisibility() == View.VISIBLE, 5000);
        return sms;
    }

    /** Enrols with the code the SMS brought: gives the method panel. */
    twopass_sms enrol(String id, String pw) throws Exception {
        twopass_sms sms = askCode(id, pw);
        typeCode(sms, smsCode());
        host.until(() -> sms.findViewById(R.id.centermainlined62).getVisibility() == View.VISIBLE, 5000);
        return sms;
    }

    /** Closes the method panel and opens 2차인증 again: the confirmation screen once a method is chosen. */
    twopass_main reopen(twopass_sms sms) {
        // OK on the method panel closes it, back to the main screen, whose tile then opens
        // confirmation.
        sms.findViewById(R.id.okbutton).performClick();
        tapTile(host.waitFor(Xidstory_main.class, 2000));
        // the stand-in may answer fast enough that the PIN or pattern screen is already on top
        for (AppHost.Entry e : host.stack) {
            // The whole stack is searched, not only the top, and the test fails if no twopass_main
            // is there.
            if (e.controller.get() instanceof twopass_main) return (twopass_main) e.controller.get();
        }
        throw new AssertionError("twopass_main did not open");
    }

    void pin(Activity a, String digits) {
        // Indexed by digit: position 0 holds subtn10, the zero key, and 1 to 9 hold subtn1 to
        // subtn9, so '4' - '0' = 4 picks subtn4.
        int[] keys = {R.id.subtn10, R.id.subtn1, R.id.subtn2, R.id.subtn3, R.id.subtn4, R.id.subtn5, R.id.subtn6,
                R.id.subtn7, R.id.subtn8, R.id.subtn9};
        // A character other than 0-9 would index outside the array.
        for (char c : digits.toCharArray()) a.findViewById(keys[c - '0']).performClick();
        host.settle();
    }

    /** Draws a pattern through the dots (0-8, row by row) with one finger. */
    void draw(Activity a, int... dots) {
        PatternLockView v = a.findViewById(R.id.pattern_lock_view);
        // One cell of the 3x3 grid: a view 300 px wide with no padding gives w = 100, so dot 7
        // (row 2, column 1) is touched at x = 150 and y = 2.5 h.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // First event DOWN, last UP, the rest MOVE; with a single dot only DOWN is sent, since
            // the i == 0 test comes first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share downTime t and follow 40 ms apart.
            MotionEvent e = MotionEvent.obtain(t, t + 40L * i, action,
                    v.getPaddingLeft() + (dots[i] % 3 + 0.5f) * w, v.getPaddingTop() + (dots[i] / 3 + 0.5f) * h, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        host.settle();
    }

    void assertAnswered(twopass_main confirm) throws Exception {
        host.until(() -> DONE.equals(text(confirm, R.id.msgtext)), 5000);
        JSONArray answered = new JSONArray(StandIn.kept("otp_response"));
        // Exactly one answer was sent, for the waiting sign-in.
        assertEquals(1, answered.length());
        assertEquals(WAITING, answered.getJSONObject(0).getString("waitingKey"));
    }

    @Test
    public void enrolmentBySmsCode() throws Exception {
        twopass_sms sms = askCode("S2023001", "stud1234");
        String code = smsCode();
        // A wrong code differing only in its last character: "482730" becomes "482731", and any
        // other ending becomes 0.
        typeCode(sms, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        host.until(() -> "인증번호가 틀렸습니다.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The method panel stays hidden after a wrong code.
        assertEquals(View.GONE, sms.findViewById(R.id.centermainlined62).getVisibility());
        typeCode(sms, code);
        host.until(() -> sms.findViewById(R.id.centermainlined62).getVisibility() == View.VISIBLE, 5000);
        assertEquals("인증방법 선택", text(sms, R.id.mtext1));
        JSONArray device = new JSONArray(StandIn.kept("otp_dvc"));
        assertEquals("S2023001", device.getJSONObject(0).getString("id"));
        // The enrolled device record carries the user id and the app's device id from
        // Xidstory_main.did.
        assertEquals(Xidstory_main.did, device.getJSONObject(0).getString("did"));
    }

    @Test
    public void pinSetUpThenConfirmsTheWaitingSignIn() throws Exception {
        twopass_sms sms = enrol("S2023001", "stud1234");
        sms.findViewById(R.id.optbtn1).performClick();
        Activity setup = host.waitFor(twopass_sub1.class, 2000);
        // Twelve digits: a six-digit PIN then a different six-digit confirmation, which must be
        // rejected.
        pin(setup, "123456654321");
        assertEquals("비밀번호가 일치하지 않습니다. 다시 등록해주세요", ShadowToast.getTextOfLatestToast());
        pin(setup, "480159480159");
        assertEquals("비밀번호가 등록 되었습니다.", text(setup, R.id.mtext2));
        setup.findViewById(R.id.okbutton).performClick();
        host.settle();
        // Once set up, the chosen method's button text turns white.
        assertEquals(Color.WHITE, ((Button) sms.findViewById(R.id.optbtn1)).getCurrentTextColor());

        twopass_main confirm = reopen(sms);
        Activity auth = host.waitFor(twopass_auth1.class, 5000);
        // One digit off the enrolled PIN: a toast, and the PIN screen stays on top.
        pin(auth, "480150");
        assertEquals("비밀번호가 일치하지 않습니다. 다시 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertEquals(auth, host.top());
        pin(auth, "480159");
        assertEquals(confirm, host.top());
        assertAnswered(confirm);
    }

    @Test
    public void patternSetUpThenConfirmsTheWaitingSignIn() throws Exception {
        twopass_sms sms = enrol("S2023001", "stud1234");
        sms.findViewById(R.id.optbtn2).performClick();
        Activity setup = host.waitFor(twopass_sub2.class, 2000);
        // Down the left column then along the bottom row; the first drawing asks for the same
        // pattern again.
        draw(setup, 0, 3, 6, 7, 8);
        assertEquals("동일한 패턴을 한번더 등록해 주세요", text(setup, R.id.mtext2));
        draw(setup, 0, 3, 6, 7, 8);
        assertEquals("패턴이 등록 되었습니다.", text(setup, R.id.mtext2));
        setup.findViewById(R.id.okbutton).performClick();
        host.settle();
        assertEquals(Color.WHITE, ((Button) sms.findViewById(R.id.optbtn2)).getCurrentTextColor());

        twopass_main confirm = reopen(sms);
        Activity auth = host.waitFor(twopass_auth2.class, 5000);
        // The first four dots of the enrolled pattern are rejected.
        draw(auth, 0, 3, 6, 7);
        assertEquals("패턴이 일치하지 않습니다. 다시 그려주세요", ShadowToast.getTextOfLatestToast());
        draw(auth, 0, 3, 6, 7, 8);
        assertEquals(confirm, host.top());
        assertAnswered(confirm);
    }

    @Test
    public void noWaitingSignInShowsNoRequest() throws Exception {
        twopass_sms sms = enrol("S2024012", "stud5678");
        sms.findViewById(R.id.optbtn3).performClick();
        twopass_main confirm = reopen(sms);
        // Waits until the app has asked for S2024012's waiting sign-in, then runs a further second
        // so a late answer or screen change would show.
        host.until(() -> StandIn.kept("otp_wait").contains("S2024012"), 5000);
        host.run(1000);
        assertEquals(confirm, host.top());
        assertEquals("인증정보가 없습니다.", text(confirm, R.id.msgtext));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.okbutton).getVisibility());
        assertEquals("[]", StandIn.kept("otp_response"));
    }

    @Test
    public void closedConfirmationScreenLeavesNoTimer() throws Exception {
        twopass_sms sms = enrol("S2024012", "stud5678");
        sms.findViewById(R.id.optbtn3).performClick();
        twopass_main confirm = reopen(sms);
        host.until(() -> StandIn.kept("otp_wait").contains("S2024012"), 5000);
        confirm.findViewById(R.id.okbutton).performClick();
        host.settle();
        // No message 0 may stay queued on the screen's handler once it is closed.
        assertFalse(confirm.bthandler.hasMessages(0));
    }

    @Test
    public void patternDrawnAtRegistrationStaysOutOfTheLog() {
        // Launched directly, with no sign-in, since only the drawing and the log matter here.
        Activity setup = host.launch(twopass_sub3.class, null);
        draw(setup, 0, 3, 6, 7, 8);
        assertEquals("동일한 패턴을 한번더 등록해 주세요", text(setup, R.id.mtext2));
        // Dots 0, 3, 6, 7, 8 written together read "03678", so no log line may hold "036".
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("036"));
    }

    @Test
    public void fingerprintConfirmsTheWaitingSignIn() throws Exception {
        twopass_sms sms = enrol("S2023001", "stud1234");
        sms.findViewById(R.id.optbtn3).performClick();
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // Fake hardware with one enrolled fingerprint, a secure keyguard, the permission and the
        // key store provider are all set before reopen starts twopass_main.
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Security.addProvider(new PhoneKeys());

        twopass_main confirm = reopen(sms);
        host.until(() -> text(confirm, R.id.msgtext).startsWith("지문 로그인을 위해"), 5000);
        fingers.authenticationFails();
        host.settle();
        assertEquals("지문이 일치하지 않습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        // A failed fingerprint only shows a toast; nothing is sent.
        assertEquals("[]", StandIn.kept("otp_response"));
        fingers.authenticationSucceeds();
        host.settle();
        assertAnswered(confirm);
    }

    @Test
    public void confirmationScreenOpenedFirstKeepsTheSignInTableWhole() {
        // Opens confirmation before anything else, then the main screen with no sign-in; the test
        // passes once loginActivity appears within 5 s.
        host.launch(twopass_main.class, null);
        host.launch(Xidstory_main.class, null);
        host.waitFor(loginActivity.class, 5000);
    }

    /**
     * The phone's key store, which the JVM lacks (Robolectric has none): the "AndroidKeyStore" provider that
     * twopass_main makes its fingerprint key with; AES keys under the spec's alias, kept in memory.
     */
    public static class PhoneKeys extends Provider {
        /**
         * Also the key store type, so KeyStore.getInstance with this name is served by this
         * provider.
         */
        static final String NAME = "AndroidKeyStore";
        /**
         * Static and shared by Maker and Keys, so a generated key is found under its alias;
         * nothing here clears it.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public PhoneKeys() {
            super(NAME, "1", "phone key store");
            // JCA builds these classes by reflection from their names, so they stay public static
            // with no-argument constructors.
            put("KeyStore." + NAME, Keys.class.getName());
            put("KeyGenerator.AES", Maker.class.getName());
        }

        public static class Maker extends KeyGeneratorSpi {
            String alias;

            @Override protected void engineInit(SecureRandom random) { }
            /**
             * Initialising without a spec leaves alias null, and the key is then stored under a
             * null key, which HashMap allows.
             */
            @Override protected void engineInit(int keysize, SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Any spec other than KeyGenParameterSpec throws ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override protected SecretKey engineGenerateKey() {
                // 16 random bytes make a 128-bit AES key, stored under the alias and returned as
                // the same object.
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                SecretKey key = new SecretKeySpec(b, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Keys extends KeyStoreSpi {
            /**
             * The password is ignored; an unknown alias gives null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            /**
             * Loading and storing do nothing; entries live only in KEYS.
             */
            @Override public void engineLoad(InputStream stream, char[] password) { }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            /**
             * Every entry is a key entry; certificates are never held.
             */
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public int engineSize() { return KEYS.size(); }
        }
    }
}
