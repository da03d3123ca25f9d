/*
 * Stand-in server: the staff and advisor screens (see StandInServer). The check-in server's
 * po_student_for_bojik and po_student_for_jido (the students of the departments a staff member oversees,
 * or of an advisor, with their care flags), po_stu_and_sugang_info (one student's courses with the
 * attendance log behind data.json's attendance_counts), po_template_list (data.json's templates) and
 * po_client_send_push (the messages, kept as "push"). pa_s_time is LoginPaths'.
 */
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class StaffPaths {
    private StaffPaths() {
    }

    /** Attendance kinds the log gives for each count of attendance_counts. */
    static final String[][] KINDS = {{"attend", "2"}, {"late", "3"}, {"early", "4"}, {"gong", "5"}, {"absent", "1"}, {"none", "NONE"}};

    static void register(StandInServer s) {
        s.on("ch/po_student_for_bojik", c -> students(c, true));
        s.on("ch/po_student_for_jido", c -> students(c, false));
        s.on("ch/po_stu_and_sugang_info", StaffPaths::courses);
        s.on("ch/po_template_list", StaffPaths::templates);
        s.on("ch/po_client_send_push", StaffPaths::sendPush);
    }

    /** The JSON the app sent through kisa as app_data. */
    static JSONObject appData(Call c) throws Exception {
        return new JSONObject(Call.dec(c.json().optString("app_data")));
    }

    /** The students of the departments of the staff member sent (bojik), or whose advisor is the id sent. */
    static Reply students(Call c, boolean bojik) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("ch");
        if (u == null) return LoginPaths.ch(null, null);
        JSONObject who = st.user(appData(c).optString("sugang_student_id"));
        JSONArray out = new JSONArray();
        for (JSONObject s : st.list("users", null, null)) {
            if (who == null || !s.has("care")) continue;
            boolean mine = bojik ? String.valueOf(who.optJSONArray("bojik")).contains("\"" + s.getString("dept") + "\"")
                    : who.getString("id").equals(s.optString("advisor"));
            if (mine) out.put(student(st, s));
        }
        return LoginPaths.ch(u, out);
    }

    static JSONObject student(Store st, JSONObject s) throws Exception {
        JSONObject d = st.dept(s.getString("dept")), care = s.getJSONObject("care");
        JSONObject r = new JSONObject().put("sugang_year", st.year()).put("sugang_semester", st.semesterNo())
                .put("sugang_student_id", s.getString("id")).put("sugang_student_name", s.getString("name"))
                .put("sugang_department_up_code", d.getString("up_code")).put("sugang_department_up_name", d.getString("up_name"))
                .put("sugang_department_code", d.getString("code")).put("sugang_department_name", d.getString("name"))
                .put("sugang_dn", s.optString("dn")).put("sugang_grade", s.getString("grade")).put("sugang_class", s.getString("class"))
                .put("sugang_status", s.getString("status")).put("sugang_status_category", s.optString("status_category"))
                .put("sugang_status_reason", s.optString("status_reason")).put("sugang_chg_date", s.getString("since"))
                .put("sugang_birth", s.getString("birth")).put("sugang_phone", s.getString("phone")).put("sugang_email", s.getString("email"))
                .put("sugang_sax", s.getString("sex")).put("sugang_nation", s.optString("nation")).put("sugang_jido_id", s.optString("advisor"))
                .put("sugang_cnt", String.valueOf(st.list("enrolments", "student", s.getString("id")).size()))
                .put("pre_chulmi_cnt", care.getString("pre_chulmi_yn")).put("chulmi_cnt", care.getString("chulmi_yn"));
        for (Iterator<String> k = care.keys(); k.hasNext(); ) {
            String key = k.next();
            r.put(key, care.getString(key));
        }
        return r;
    }

    /** One student's courses this semester, the log of each meeting held so far, and the courses with absences. */
    static Reply courses(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("ch");
        if (u == null) return LoginPaths.ch(null, null);
        JSONObject s = st.user(appData(c).optString("sugang_student_id"));
        JSONArray log = new JSONArray(), info = new JSONArray(), absent = new JSONArray();
        for (JSONObject e : s == null ? new ArrayList<JSONObject>() : st.list("enrolments", "student", s.getString("id"))) {
            JSONObject sub = st.subject(e.getString("subject")), prof = st.user(sub.getString("professor"));
            JSONObject d = st.dept(prof.getString("dept"));
            info.put(new JSONObject().put("sugang_info", new JSONObject().put("esg_num", st.semesterNum()).put("sugang_year", st.year())
                    .put("sugang_semester", st.semesterNo()).put("sugang_name", sub.getString("name")).put("sugang_code", sub.getString("code"))
                    .put("sugang_class", sub.getString("class")).put("sugang_department_up_code", d.getString("up_code"))
                    .put("sugang_department_up_name", d.getString("up_name")).put("sugang_department_code", d.getString("code"))
                    .put("sugang_department_name", d.getString("name")).put("sugang_dn", sub.optString("dn"))
                    .put("sugang_grade", sub.getString("grade")).put("professor_id", prof.getString("id"))
                    .put("professor_name", prof.getString("name")).put("sugang_points", sub.getString("points"))
                    .put("sugang_sisu", sub.getString("sisu")).put("sugang_isu", sub.getString("isu"))
                    .put("sugang_major", sub.optString("major")).put("sugang_gubun", sub.optString("gubun")).put("work_time", Store.now())));
            List<JSONObject> counts = st.list("attendance_counts", "student", s.getString("id"));
            counts.removeIf(n -> !n.optString("subject").equals(e.optString("subject")));
            List<String> kinds = new ArrayList<>();
            for (String[] k : KINDS) {
                for (int i = 0; !counts.isEmpty() && i < counts.get(0).optInt(k[0]); i++) kinds.add(k[1]);
            }
            JSONArray times = sub.getJSONArray("times");
            int absents = 0;
            for (int j = 0; j < kinds.size(); j++) {
                JSONObject t = times.getJSONObject(j % times.length());
                if (kinds.get(j).equals("1")) absents++;
                log.put(new JSONObject().put("sugang_attend_kind", kinds.get(j)).put("sugang_student_id", s.getString("id"))
                        .put("sugang_order", String.valueOf(j + 1)).put("sugang_sub_code", sub.getString("code"))
                        .put("sugang_class", sub.getString("class"))
                        .put("sugang_date", Store.ymd(st.weekStart(j / times.length() + 1).plusDays(t.getInt("week") - 1)))
                        .put("sugang_starttime", t.getString("start")).put("sugang_endtime", t.getString("end"))
                        .put("sugang_modified_year", "").put("sugang_modified_date", "")
                        .put("sugang_modified_starttime", "").put("sugang_modified_endtime", ""));
            }
            if (absents == 0) continue;
            int total = st.data.getJSONObject("semester").getInt("weeks") * times.length();
            JSONObject sd = st.dept(s.getString("dept"));
            absent.put(new JSONObject().put("sugang_student_id", s.getString("id")).put("sugang_bundle_code", sub.getString("no"))
                    .put("sugang_department_name", d.getString("name")).put("sugang_student_name", s.getString("name"))
                    .put("sugang_name", sub.getString("name")).put("sugang_grade", sub.getString("grade"))
                    .put("sugang_sub_code", sub.getString("code")).put("sugang_class", sub.getString("class"))
                    .put("professor_name", prof.getString("name")).put("professor_id", prof.getString("id"))
                    .put("week_total_cnt", String.valueOf(total)).put("absent_cnt", String.valueOf(absents))
                    .put("week_cnt", String.valueOf(kinds.size())).put("chul_mi_num", String.valueOf(total / 4))
                    .put("chul_mi_percentage", String.valueOf(absents * 100 / total))
                    .put("student_department_code", sd.getString("code")).put("student_department_name", sd.getString("name"))
                    .put("student_grade", s.getString("grade")).put("pre_chulmi_date", ""));
        }
        return LoginPaths.ch(u, new JSONObject().put("attend_log_and_week_info", log).put("stu_and_sugang_info", info)
                .put("absent_status_and_push_date", absent));
    }

    /** The message templates of the kind asked for (push_gubun). */
    static Reply templates(Call c) throws Exception {
        JSONObject u = c.user("ch");
        if (u == null) return LoginPaths.ch(null, null);
        JSONArray out = new JSONArray();
        for (JSONObject t : c.store.list("templates", "push_gubun", appData(c).optString("push_gubun"))) out.put(t);
        return LoginPaths.ch(u, out);
    }

    /** Keeps the message with its recipients (userList, each with its own text) and who sent it. */
    static Reply sendPush(Call c) throws Exception {
        JSONObject u = c.user("ch");
        if (u == null) return LoginPaths.ch(null, null);
        c.store.keep("push", appData(c).put("from", u.getString("id")));
        return Reply.json(new JSONObject().put("code", "Ok"));
    }
}
