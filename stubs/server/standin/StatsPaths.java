/*
 * Stand-in server: a professor's class statistics (see StandInServer). e_d_new/simple_chulseokbu_kind
 * takes the roll-book codes of a subject's weekly times (dridList) and gives one row a student of them,
 * for the signed-in professor's subjects: the meetings of the weeks gone by (before this week) counted by
 * the kind the roll book has for the student (RollBookPaths.kind), and their number as T_COUNT.
 */
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class StatsPaths {
    private StatsPaths() {
    }

    static final List<String> LATE = Arrays.asList("3", "13", "23", "35");
    static final List<String> EARLY = Arrays.asList("4", "14", "24");

    static void register(StandInServer s) {
        s.on("roll/e_d_new/simple_chulseokbu_kind", StatsPaths::kind);
    }

    /** Where a kind counts: 0 ATTEND, 1 LATE, 2 EARLY, 3 GONG (official, "5"), 4 ABSENT, 5 NONE. */
    static int column(String kind) {
        if (kind.equals("5")) return 3;
        if (RollBookPaths.PRESENT.contains(kind)) return 0;
        if (LATE.contains(kind)) return 1;
        if (EARLY.contains(kind)) return 2;
        if (RollBookPaths.ABSENT.contains(kind)) return 4;
        return 5;
    }

    static Reply kind(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        JSONArray codes = c.field("key").optJSONArray("dridList");
        st.keep("stats", new JSONObject().put("id", u.getString("id")).put("dridList", codes));
        String thisWeek = Store.ymd(st.weekStart(st.currentWeek()));
        Map<String, int[]> counts = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            String scode = codes.getString(i);
            JSONObject s = scode.lastIndexOf('-') < 0 ? null : st.subject(scode.substring(0, scode.lastIndexOf('-')));
            if (s == null || !s.getString("professor").equals(u.getString("id")) || !seen.add(scode)) continue;
            for (JSONObject m : MainPaths.meetings(st, scode)) {
                if (m.getString("rdate").compareTo(thisWeek) >= 0) continue;
                for (JSONObject stu : RollBookPaths.students(st, scode)) {
                    counts.computeIfAbsent(stu.getString("id"), k -> new int[6])[column(RollBookPaths.kind(st, stu, scode, m))]++;
                }
            }
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JSONObject stu = st.user(e.getKey());
            JSONObject dept = st.dept(stu.getString("dept"));
            int[] n = e.getValue();
            int total = 0;
            for (int k : n) total += k;
            result.put(new JSONObject().put("SUGANG_STUDENT_ID", stu.getString("id"))
                    .put("SUGANG_STUDENT_NAME", stu.getString("name")).put("HAK", stu.getString("grade"))
                    .put("SUGANG_DEPARTMENT_CODE", dept.getString("code")).put("sugang_DEPARTMENT_NAME", dept.getString("name"))
                    .put("ATTEND", String.valueOf(n[0])).put("LATE", String.valueOf(n[1])).put("EARLY", String.valueOf(n[2]))
                    .put("GONG", String.valueOf(n[3])).put("ABSENT", String.valueOf(n[4])).put("NONE", String.valueOf(n[5]))
                    .put("T_COUNT", String.valueOf(total)));
        }
        return Reply.enc(Reply.xidedu("Ok").put("result", result));
    }
}
