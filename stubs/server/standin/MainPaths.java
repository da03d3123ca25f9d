/*
 * Stand-in server: the main screen's calls (see StandInServer). The menu files at their literal https
 * address (menus in data.json), a student's classes of today (today_week_attend_detail), the attendance
 * of every class of the semester (e_c_new/my_attend_kind_all) and of one meeting (nos/absentstudentcheck),
 * and the professor's class times (classtime2, also read by the roll book); the meetings that CardPaths'
 * timetable carries for the main screen (withMeetings). A meeting is one weekly time
 * of a subject in one lecture week (semester.class_weeks); its sugang_week_info_num is the subject's no,
 * the time's number and the two-digit week. Policy and detail of a subject's meetings: its own
 * "policy"/"detail", else data.json's "attend_policy". A weekly time in data.json may be given as
 * "around_now": [minutes from now to its start, to its end] instead of week/start/end: a class that runs
 * now whatever the clock (aroundNow, when the data loads). Menus: data.json's "menus" (worker, student).
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MainPaths {
    private MainPaths() {
    }

    static void register(StandInServer s) {
        s.on("apps/inhouse/attend/menu_worker.txt", c -> Reply.json(c.store.data.getJSONObject("menus").getJSONObject("worker")));
        s.on("apps/inhouse/attend/menu_student.txt", c -> Reply.json(c.store.data.getJSONObject("menus").getJSONObject("student")));
        s.on("roll/today_week_attend_detail", MainPaths::today);
        s.on("roll/e_c_new/my_attend_kind_all", MainPaths::attendAll);
        s.on("roll/nos/absentstudentcheck", MainPaths::absentCheck);
        s.on("roll/classtime2", MainPaths::classTime2);
    }

    /**
     * A weekly time given as "around_now": [minutes from now to its start, to its end] is a class running now
     * whatever the clock: it becomes today's weekday with HHmm times (kept within today), when the data loads.
     */
    static JSONObject aroundNow(JSONObject data) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HHmm");
        JSONArray subjects = data.getJSONArray("subjects");
        for (int i = 0; i < subjects.length(); i++) {
            JSONArray times = subjects.getJSONObject(i).getJSONArray("times");
            for (int j = 0; j < times.length(); j++) {
                JSONArray around = times.getJSONObject(j).optJSONArray("around_now");
                if (around == null) continue;
                LocalDateTime start = now.plusMinutes(around.getInt(0)), end = now.plusMinutes(around.getInt(1));
                times.getJSONObject(j).put("week", String.valueOf(now.getDayOfWeek().getValue()))
                        .put("start", start.toLocalDate().isBefore(now.toLocalDate()) ? "0000" : start.format(hhmm))
                        .put("end", end.toLocalDate().isAfter(now.toLocalDate()) ? "2359" : end.format(hhmm));
            }
        }
        return data;
    }

    /** The meetings of one weekly time, named by its roll-book code (subject code + "-" + time number), in week order. */
    static List<JSONObject> meetings(Store st, String scode) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        int cut = scode.lastIndexOf('-');
        JSONObject s = cut < 0 ? null : st.subject(scode.substring(0, cut));
        if (s == null) return out;
        int time = Integer.parseInt(scode.substring(cut + 1));
        JSONObject t = s.getJSONArray("times").getJSONObject(time - 1);
        JSONObject dflt = st.data.getJSONObject("attend_policy");
        for (int w = 1; w <= st.data.getJSONObject("semester").getInt("class_weeks"); w++) {
            LocalDate day = st.weekStart(w).plusDays(Integer.parseInt(t.getString("week")) - 1);
            out.add(new JSONObject().put("sugang_week_info_num", s.getString("no") + time + String.format("%02d", w))
                    .put("rdate", Store.ymd(day)).put("rstime", t.getString("start")).put("retime", t.getString("end"))
                    .put("sugang_order", String.valueOf(w))
                    .put("week_attend_policy", s.optString("policy", dflt.getString("policy")))
                    .put("week_attend_detail", s.optString("detail", dflt.getString("detail"))).put("is_interlock", "1"));
        }
        return out;
    }

    /**
     * The kind of attendance a student has for a meeting of a weekly time: as the roll book set it since
     * (attendance_changes, RollBookPaths), else data.json's attendance_counts laid over the meetings in order,
     * as StaffPaths' attendance log does; "NONE" past them.
     */
    static String kind(Store st, String student, String scode, JSONObject meeting) throws Exception {
        JSONObject changed = st.data.getJSONObject("attendance_changes").optJSONObject(meeting.getString("sugang_week_info_num"));
        if (changed != null && changed.has(student)) return changed.getString(student);
        String code = scode.substring(0, scode.lastIndexOf('-'));
        List<JSONObject> counts = st.list("attendance_counts", "student", student);
        counts.removeIf(n -> !n.optString("subject").equals(code));
        List<String> kinds = new ArrayList<>();
        for (String[] k : StaffPaths.KINDS) {
            for (int i = 0; !counts.isEmpty() && i < counts.get(0).optInt(k[0]); i++) kinds.add(k[1]);
        }
        int times = st.subject(code).getJSONArray("times").length();
        int j = (Integer.parseInt(meeting.getString("sugang_order")) - 1) * times + Integer.parseInt(scode.substring(code.length() + 1)) - 1;
        return j < kinds.size() ? kinds.get(j) : "NONE";
    }

    /**
     * Weekly times (Store.slots) with what the main screen's timetable call reads besides: the time as text and
     * each meeting's number and date (sugang_order_N...), none of them moved.
     */
    static JSONArray withMeetings(Store st, JSONArray slots) throws Exception {
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            String start = slot.getString("sugang_starttime"), end = slot.getString("sugang_endtime");
            slot.put("sugang_string_time", "월화수목금토일".charAt(Integer.parseInt(slot.getString("sugang_week")) - 1) + " "
                    + start.substring(0, 2) + ":" + start.substring(2) + "-" + end.substring(0, 2) + ":" + end.substring(2));
            for (JSONObject m : meetings(st, slot.getString("sugang_code"))) {
                String n = "sugang_order_" + m.getString("sugang_order");
                slot.put(n, m.getString("sugang_week_info_num")).put(n + "_date", m.getString("rdate"))
                        .put(n + "_modify_date", "00000000").put(n + "_modify_stime", "0000").put(n + "_modify_etime", "0000")
                        .put(n + "_modify_room", "null");
            }
        }
        return slots;
    }

    /** The signed-in student's classes of today, with the professor's device (as it signed in last). */
    static Reply today(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        JSONArray rollbook = new JSONArray(), devices = new JSONArray();
        String today = Store.ymd(LocalDate.now());
        JSONArray slots = st.slots(u.getString("id"));
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            List<JSONObject> ms = meetings(st, slot.getString("sugang_code"));
            if (st.currentWeek() > ms.size() || !ms.get(st.currentWeek() - 1).getString("rdate").equals(today)) continue;
            JSONObject m = ms.get(st.currentWeek() - 1);
            rollbook.put(new JSONObject().put("week_attend_policy", m.getString("week_attend_policy"))
                    .put("week_attend_detail", m.getString("week_attend_detail")).put("sugang_date", today)
                    .put("sugang_starttime", m.getString("rstime")).put("sugang_endtime", m.getString("retime"))
                    .put("sugang_modified_starttime", "0000").put("sugang_modified_endtime", "0000")
                    .put("sugang_week_info_num", m.getString("sugang_week_info_num")).put("sugang_order", m.getString("sugang_order"))
                    .put("sugang_code", slot.getString("sugang_code")).put("sugang_info_num", slot.getString("sugang_info_num"))
                    .put("sugang_modified_class_room", "null").put("sugang_name", slot.getString("sugang_name"))
                    .put("professor_id", slot.getString("professor_id")).put("professor_name", slot.getString("professor_name"))
                    .put("sugang_class", slot.getString("sugang_class")));
            JSONArray list = new JSONArray();
            JSONArray logins = st.kept("login");
            for (int k = logins.length() - 1; k >= 0 && list.length() == 0; k--) {
                JSONObject l = logins.getJSONObject(k);
                if (!l.getString("id").equals(slot.getString("professor_id"))) continue;
                list.put(new JSONObject().put("muser_id", l.getString("id")).put("device_gubun", "Android")
                        .put("device_id", l.getString("device_id")).put("mac_id", l.getString("mac_id")).put("mac_name", l.getString("id")));
            }
            devices.put(new JSONObject().put("sugang_info_num", slot.getString("sugang_info_num")).put("deviceInfoList", list));
        }
        return Reply.enc(Reply.xidedu("Ok").put("rollbook", rollbook).put("rollbookuser", devices));
    }

    /** For each weekly time of the signed-in student, the date and kind of attendance of every meeting. */
    static Reply attendAll(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        JSONArray rollbook = new JSONArray();
        JSONArray slots = st.slots(u.getString("id"));
        for (int i = 0; i < slots.length(); i++) {
            String scode = slots.getJSONObject(i).getString("sugang_code");
            JSONObject item = new JSONObject().put("sugang_code", scode);
            for (JSONObject m : meetings(st, scode)) {
                item.put("sugang_order_" + m.getString("sugang_order"), m.getString("rdate"))
                        .put("sugang_order_" + m.getString("sugang_order") + "_kind", kind(st, u.getString("id"), scode, m));
            }
            rollbook.put(item);
        }
        return Reply.enc(Reply.xidedu("Ok").put("rollbook", rollbook));
    }

    /** The signed-in student's attendance of one meeting (drno = its sugang_week_info_num). */
    static Reply absentCheck(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        String drno = c.field("key").optString("drno");
        String kind = "NONE";
        JSONArray slots = st.slots(u.getString("id"));
        for (int i = 0; i < slots.length(); i++) {
            String scode = slots.getJSONObject(i).getString("sugang_code");
            for (JSONObject m : meetings(st, scode)) {
                if (m.getString("sugang_week_info_num").equals(drno)) kind = kind(st, u.getString("id"), scode, m);
            }
        }
        return Reply.enc(Reply.xidedu("Ok").put("rollbooksang", new JSONObject().put("sugang_attend_kind", kind)));
    }

    /** The meetings of each weekly time named in dclass (comma list of roll-book codes). */
    static Reply classTime2(Call c) throws Exception {
        if (c.user("roll") == null) return Reply.noLogin();
        JSONObject r = new JSONObject();
        for (String scode : c.field("key").optString("dclass").split(",")) {
            JSONArray a = new JSONArray();
            for (JSONObject m : meetings(c.store, scode)) a.put(m);
            r.put(scode, a);
        }
        return Reply.enc(Reply.xidedu("Ok").put("rollbooksang", r));
    }
}
