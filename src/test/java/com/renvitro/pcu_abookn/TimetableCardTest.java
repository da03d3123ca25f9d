/*
 * Checks the timetable list and the ID card screen against the StandIn server's data, resetting it
 * before each test. rows() reads each adapter row as one "day|time|room|subject|professor" string,
 * so a whole timetable is compared in one assertion. Card tests check the labels, decode the QR
 * image with ZXing and poll until the profile photo arrives, using its middle pixel to tell which
 * picture was served. One test resets the server mid-test to show that a lost session sends the
 * timetable to the sign-in screen.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timetable and the ID card (issue 6) from the main screen, against the stand-in's data.json. */
@RunWith(RobolectricTestRunner.class)
public class TimetableCardTest {
    AppHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        host = new AppHost();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The timetable's rows as "day|time|room|subject|professor". */
    static List<String> rows(timetable t) {
        List<String> rows = new ArrayList<>();
        ListView list = t.findViewById(R.id.mlist);
        ListAdapter a = list.getAdapter();
        // The a != null check gives an empty list until the adapter is set, so the until() polls
        // keep waiting instead of throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            rows.add(text(v, R.id.wd) + "|" + text(v, R.id.timetext) + "|" + text(v, R.id.roomtext) + "|"
                    + text(v, R.id.subtext) + "|" + text(v, R.id.protext));
        }
        return rows;
    }

    static Bitmap bitmap(studentcard card, int id) {
        Drawable d = ((ImageView) card.findViewById(id)).getDrawable();
        // An ImageView with no drawable yet, or a drawable of another kind, gives null, which
        // photo() polls on.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static String qr(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Pixels are copied row by row with the bitmap's width as stride, the ARGB layout
        // RGBLuminanceSource takes; decode throws when no QR code is found, which fails the test.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Waits for the photo from files.campus.example and gives the colour of its middle. */
    int photo(studentcard card) {
        host.until(() -> {
            // Picasso hands its decoded pictures to the main thread in batches 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return bitmap(card, R.id.profileimage) != null;
        }, 10000);
        Bitmap b = bitmap(card, R.id.profileimage);
        assertEquals(90, b.getWidth());
        // x 45 is the middle of the 90-pixel width; the pixel comes back as ARGB, so tests compare
        // against values like 0xFF4285F4.
        return b.getPixel(45, 60);
    }

    @Test
    public void studentTimetableFromTile() {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        main.findViewById(R.drawable.rn_btn_12_btn).performClick();
        timetable t = host.waitFor(timetable.class, 5000);
        host.until(() -> !rows(t).isEmpty(), 5000);
        // Five rows, one per weekday; the Friday class runs past noon, so its time reads AM to PM.
        assertEquals(Arrays.asList(
                "월요일|AM 09:00 - AM 10:15|공학관 301|자료구조|이서연",
                "화요일|PM 01:30 - PM 02:45|공학관 405|운영체제|이서연",
                "수요일|AM 09:00 - AM 10:15|공학관 301|자료구조|이서연",
                "목요일|PM 01:30 - PM 02:45|공학관 405|운영체제|이서연",
                "금요일|AM 10:30 - PM 12:20|전자관 210|회로이론|한지우"), rows(t));
        t.findViewById(R.id.backbutton).performClick();
        // Back closes the timetable and returns the very same main screen instance.
        assertSame(main, host.settle());
    }

    @Test
    public void professorTimetableAndALostSession() {
        SignIn.signIn(host, "P2008011", "prof1234");
        List<String> classes = Arrays.asList(
                "월요일|AM 09:00 - AM 10:15|공학관 301|자료구조|이서연",
                "화요일|PM 01:30 - PM 02:45|공학관 405|운영체제|이서연",
                "수요일|AM 09:00 - AM 10:15|공학관 301|자료구조|이서연",
                "목요일|PM 01:30 - PM 02:45|공학관 405|운영체제|이서연");
        // no button of a professor's main screen opens the timetable (studentgubun 2)
        timetable t = host.launch(timetable.class, null);
        host.until(() -> !rows(t).isEmpty(), 5000);
        // The professor sees only the four classes whose professor column matches, without the
        // Friday row.
        assertEquals(classes, rows(t));
        // Resetting the server while the app keeps its sign-in; the next launch must end at
        // loginActivity in "prelogin" mode instead of showing rows.
        StandIn.reset();
        host.launch(timetable.class, null);
        assertEquals("prelogin", host.waitFor(loginActivity.class, 5000).getIntent().getStringExtra("mode"));
    }

    @Test
    public void studentCardFromMainButton() throws Exception {
        Xidstory_main main = SignIn.signIn(host, "S2023001", "stud1234");
        main.findViewById(R.id.menu1btn).performClick();
        studentcard card = host.waitFor(studentcard.class, 5000);
        View v = card.getWindow().getDecorView();
        assertEquals("김민준 ( KIM MINJUN ) ", text(v, R.id.nametext));
        // Students get department and student-number labels; the staff test expects affiliation
        // and employee-number labels in the same views.
        assertEquals("학과", text(v, R.id.sosoktext1));
        assertEquals("컴퓨터공학과", text(v, R.id.sosoktext));
        assertEquals("학번", text(v, R.id.snumtext1));
        assertEquals("S2023001", text(v, R.id.snumtext));
        assertTrue(text(v, R.id.maintext).contains("학생임을"));
        assertEquals("S2023001", qr(bitmap(card, R.id.qrimage)));
        // Each user's photo has its own middle colour, so this value tells the student's picture
        // from the staff member's 0xFF009688.
        assertEquals(0xFF4285F4, photo(card));
        // Exactly one photo request was sent, carrying the user id under duser_id.
        assertEquals("[{\"duser_id\":\"S2023001\"}]", StandIn.kept("photo"));
    }

    @Test
    public void staffCardFromProfileCard() {
        Xidstory_main main = SignIn.signIn(host, "E2012005", "staff1234");
        // Staff reach the same studentcard screen through menuabtn; the student test uses
        // menu1btn.
        main.findViewById(R.id.menuabtn).performClick();
        studentcard card = host.waitFor(studentcard.class, 5000);
        View v = card.getWindow().getDecorView();
        assertEquals("박지훈 ( PARK JIHOON ) ", text(v, R.id.nametext));
        assertEquals("소속", text(v, R.id.sosoktext1));
        assertEquals("공과대학 행정팀", text(v, R.id.sosoktext));
        assertEquals("사번", text(v, R.id.snumtext1));
        assertEquals("E2012005", text(v, R.id.snumtext));
        assertTrue(text(v, R.id.maintext).contains("직원임을"));
        assertEquals(0xFF009688, photo(card));
    }
}
