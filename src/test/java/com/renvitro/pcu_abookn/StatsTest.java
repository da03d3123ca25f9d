/*
 * Drives a professor's class statistics through the app, with data from the StandIn server that
 * setUp resets before each test. picker() signs in as the professor, taps the statistics tile and
 * opens the subject picker from promain. pick() clicks a labelled row and waits for real counts.
 * Tests read the chart's axis labels, the request the app sent (kept "stats"), the list a group
 * button opens, and what backing out of the picker leaves behind.
 */
package com.renvitro.pcu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A professor's class statistics (issue 7): promain, prosearch, pro_student_list, from the main screen's tile. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    AppHost host;

    @Before
    public void setUp() {
        // Reset before the host is built, so each test starts from the data file's state with an
        // empty record of sent requests; the "[]" check at the end relies on that.
        StandIn.reset();
        host = new AppHost();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Signs in as the professor, taps the statistics tile and opens the subject picker. */
    prosearch picker() {
        Xidstory_main main = SignIn.signIn(host, "P2008011", "prof1234");
        main.findViewById(R.drawable.rn_btn_5_n_btn).performClick();
        host.waitFor(promain.class, 5000).findViewById(R.id.buttonb).performClick();
        return host.waitFor(prosearch.class, 5000);
    }

    /** Picks the subject with this label and waits for its statistics. */
    promain pick(String label) {
        ListView list = picker().findViewById(R.id.mlist);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with no recycled view builds a fresh row only to read its setext label; the
            // row on screen is left alone.
            if (text(a.getView(i, null, list), R.id.setext).equals(label)) {
                list.performItemClick(null, i, i);
                promain p = host.waitFor(promain.class, 5000);
                // Before the numbers arrive the three labels join to exactly this all-zero text;
                // waiting up to 10 s for a change keeps the assertions off the empty chart.
                host.until(() -> !(label(p, 1) + label(p, 2) + label(p, 3)).equals("기본 0% (0명)관심 0% (0명)위기 0% (0명)"), 10000);
                return p;
            }
        }
        throw new AssertionError("no subject " + label);
    }

    /** The chart's label under bar x (1 basic, 2 watch, 3 risk). */
    static String label(promain p, int x) {
        // Asks the x-axis formatter, so this is the text the chart would draw under that bar.
        return ((BarChart) p.findViewById(R.id.chart)).getXAxis().getValueFormatter().getFormattedValue(x);
    }

    @Test
    public void subjectSortsItsStudentsIntoTheChart() throws Exception {
        promain p = pick("운영체제 - 01");
        assertEquals("  운영체제 - 01", text(p.getWindow().getDecorView(), R.id.buttonb));
        assertEquals("[\"PC-ENG-CSE-3020-3-01-1\",\"PC-ENG-CSE-3020-3-01-2\"]",
                new JSONArray(StandIn.kept("stats")).getJSONObject(0).getJSONArray("dridList").toString());
        assertEquals("기본 0% (0명)", label(p, 1));
        // The request named two students: one in the watch group and one at risk gives 1 of 2 =
        // 50% each, and 0% basic.
        assertEquals("관심 50% (1명)", label(p, 2));
        assertEquals("위기 50% (1명)", label(p, 3));
    }

    @Test
    public void groupButtonListsThatGroupsStudents() {
        promain p = pick("운영체제 - 01");
        // After jetext2, the list buttond opens is the watch group, as its title and count of one
        // show.
        p.findViewById(R.id.jetext2).performClick();
        p.findViewById(R.id.buttond).performClick();
        pro_student_list l = host.waitFor(pro_student_list.class, 5000);
        View screen = l.getWindow().getDecorView();
        assertEquals("교수 > 관심학생", text(screen, R.id.maintext));
        assertEquals("총 1명", text(screen, R.id.mtext2));
        ListView list = l.findViewById(R.id.mlist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("(S2023001)", text(row, R.id.idtext));
        assertEquals("김민준", text(row, R.id.nametext));
        assertEquals("출미예정 ", text(row, R.id.chyetext));
        assertEquals("컴퓨터공학과", text(row, R.id.subtext1));
        assertEquals(":  총교시10  출석4  지각2  결석2  미출결0", text(row, R.id.subtext2));
    }

    @Test
    public void pickerBackReturnsWithoutAPick() {
        picker().findViewById(R.id.backbutton).performClick();
        promain p = host.waitFor(promain.class, 5000);
        // The same promain still on top after 300 ms more means the back press opened nothing new.
        assertSame(p, host.run(300));
        assertEquals("과목 선택", text(p.getWindow().getDecorView(), R.id.buttonb));
        assertFalse(p.findViewById(R.id.buttond).isEnabled());
        assertEquals("[]", StandIn.kept("stats"));
    }
}
