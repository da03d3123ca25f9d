/*
 * Stand-in server: the roll book of one class, sub1 (see StandInServer). The server's clock
 * (serverinputtime: this machine's clock moved by data.json's server_clock.offset_minutes), a weekly time's
 * meetings with its room and students ([season_]classtime; the meetings, and classtime2, are MainPaths'),
 * the students' attendance of one meeting ([season_]classhk: data.json's attendance_changes, the kinds set
 * since, by sugang_week_info_num and student, else the kind MainPaths lays over the meetings; "0" where there
 * is none; a student's note, etc_info_1, from data.json's student_notes by id), the students' numbers
 * (e_d_new/muser_num_list) and the reset of meetings ([season_]reset2: every student's kind of them becomes
 * "NONE" in attendance_changes, so later answers have none).
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RollBookPaths {
    private RollBookPaths() {
    }

    /** The kinds of attendance the roll book counts as present, and as absent. */
    static final List<String> PRESENT = Arrays.asList("2", "12", "22", "5", "6", "92", "OUT");
    static final List<String> ABSENT = Arrays.asList("1", "11", "21");

    static void register(StandInServer s) {
        s.on("roll/serverinputtime", RollBookPaths::serverTime);
        s.on("roll/classtime", RollBookPaths::classTime);
        s.on("roll/season_classtime", RollBookPaths::classTime);
        s.on("roll/classhk", RollBookPaths::classHk);
        s.on("roll/season_classhk", RollBookPaths::classHk);
        s.on("roll/reset2", RollBookPaths::reset);
        s.on("roll/season_reset2", RollBookPaths::reset);
        s.on("roll/e_d_new/muser_num_list", RollBookPaths::userNums);
    }

    static Reply serverTime(Call c) throws Exception {
        long offset = c.store.data.getJSONObject("server_clock").getLong("offset_minutes");
        JSONObject r = Reply.xidedu("Ok");
        r.getJSONObject("xidedu").put("mcount", LocalDateTime.now().plusMinutes(offset).format(DateTimeFormatter.ofPattern("yyMMddHHmmss")));
        return Reply.enc(r);
    }

    /** The students enrolled in the subject of a roll-book code (subject code + "-" + time number). */
    static List<JSONObject> students(Store st, String scode) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : st.list("enrolments", "subject", scode.substring(0, scode.lastIndexOf('-')))) {
            out.add(st.user(e.getString("student")));
        }
        return out;
    }

    /** The kind of a student's attendance of a meeting as the roll book has it: "0" before any. */
    static String kind(Store st, JSONObject student, String scode, JSONObject meeting) throws Exception {
        String k = MainPaths.kind(st, student.getString("id"), scode, meeting);
        return k.equals("NONE") ? "0" : k;
    }

    /** The meeting with this sugang_week_info_num, with its roll-book code as sugang_code; null if none. */
    static JSONObject meeting(Store st, String drno) throws Exception {
        for (JSONObject s : st.list("subjects", null, null)) {
            for (int t = 1; t <= s.getJSONArray("times").length(); t++) {
                for (JSONObject m : MainPaths.meetings(st, s.getString("code") + "-" + t)) {
                    if (m.getString("sugang_week_info_num").equals(drno)) return m.put("sugang_code", s.getString("code") + "-" + t);
                }
            }
        }
        return null;
    }

    static Reply classTime(Call c) throws Exception {
        Store st = c.store;
        if (c.user("roll") == null) return Reply.noLogin();
        String scode = c.field("key").optString("dclass");
        List<JSONObject> meetings = MainPaths.meetings(st, scode);
        if (meetings.isEmpty()) return Reply.enc(Reply.xidedu("NoClass"));
        JSONObject s = st.subject(scode.substring(0, scode.lastIndexOf('-')));
        JSONObject t = s.getJSONArray("times").getJSONObject(Integer.parseInt(scode.substring(scode.lastIndexOf('-') + 1)) - 1);
        JSONObject prof = st.user(s.getString("professor"));
        List<JSONObject> students = students(st, scode);
        JSONArray weeks = new JSONArray(), users = new JSONArray();
        for (JSONObject m : meetings) {
            int attend = 0, absent = 0;
            for (JSONObject u : students) {
                String k = kind(st, u, scode, m);
                if (PRESENT.contains(k)) attend++;
                if (ABSENT.contains(k)) absent++;
            }
            weeks.put(m.put("sugang_modified_class_room", "null").put("professor_id", prof.getString("id"))
                    .put("professor_name", prof.getString("name")).put("sugang_code", scode).put("sugang_name", s.getString("name"))
                    .put("sugang_week_total_number", String.valueOf(students.size())).put("sugang_week_attend_number", String.valueOf(attend))
                    .put("sugang_week_absent_number", String.valueOf(absent)).put("sugang_year", st.year()).put("sugang_date", m.getString("rdate")));
        }
        for (JSONObject u : students) {
            users.put(new JSONObject().put("sugang_student_id", u.getString("id")).put("sugang_student_name", u.getString("name"))
                    .put("mac_id", u.optString("mac_id")));
        }
        JSONObject sang = new JSONObject().put("class_room", t.getString("room")).put("sugang_starttime", t.getString("start"))
                .put("sugang_endtime", t.getString("end")).put("totcount", String.valueOf(students.size()));
        return Reply.enc(Reply.xidedu("Ok").put("rollbooksang", sang).put("rollbook", weeks).put("rollbookuser", users));
    }

    static Reply classHk(Call c) throws Exception {
        Store st = c.store;
        if (c.user("roll") == null) return Reply.noLogin();
        JSONObject m = meeting(st, c.field("key").optString("drno"));
        JSONArray rows = new JSONArray();
        for (JSONObject u : m == null ? new ArrayList<JSONObject>() : students(st, m.getString("sugang_code"))) {
            rows.put(new JSONObject().put("sugang_student_id", u.getString("id")).put("sugang_week_info_num", m.getString("sugang_week_info_num"))
                    .put("etc_info_1", st.data.getJSONObject("student_notes").optString(u.getString("id"), "null")).put("sugang_student_name", u.getString("name"))
                    .put("sugang_department_name", st.dept(u.getString("dept")).optString("name")).put("sugang_grade", u.optString("grade"))
                    .put("sugang_attend_kind", kind(st, u, m.getString("sugang_code"), m)));
        }
        return Reply.enc(Reply.xidedu("Ok").put("rollbookweek", rows));
    }

    static Reply reset(Call c) throws Exception {
        Store st = c.store;
        if (c.user("roll") == null) return Reply.noLogin();
        JSONArray ids = c.field("key").optJSONArray("drnoList");
        JSONObject changes = st.data.getJSONObject("attendance_changes");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject m = meeting(st, ids.getString(i)), none = new JSONObject();
            if (m == null) continue;
            for (JSONObject u : students(st, m.getString("sugang_code"))) none.put(u.getString("id"), "NONE");
            changes.put(m.getString("sugang_week_info_num"), none);
        }
        return Reply.enc(Reply.xidedu("Ok"));
    }

    static Reply userNums(Call c) throws Exception {
        if (c.user("roll") == null) return Reply.noLogin();
        JSONArray ids = c.field("key").optJSONArray("dridList"), list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = c.store.user(ids.getString(i));
            if (u != null) list.put(new JSONObject().put("muser_id", u.getString("id")).put("muser_num", u.getString("num")));
        }
        return Reply.enc(Reply.xidedu("Ok").put("result", new JSONObject().put("muserList", list)));
    }
}
