/*
 * Stand-in server: signing in and out (see StandInServer). The roll-book server's rb_login.php and the
 * keys it hands the check-in server, the check-in server's session chain (pa_s_time, pa_enter and what
 * loginActivity reads after it), the portal's psuserlist2 and pslogout; and e_p_new/en_my_id_security,
 * the one-time key that the main screen's notebook and intranet links ask for.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginPaths {
    private LoginPaths() {
    }

    static void register(StandInServer s) {
        s.on("roll/rb_login.php", LoginPaths::rbLogin);
        s.on("roll/i_d_new/get_adboard_info", c -> adboardKey(c, false));
        s.on("roll/i_p_new/get_adboard_info", c -> adboardKey(c, true));
        s.on("roll/e_p_new/en_my_id_security", LoginPaths::idSecurity);
        s.on("ch/pa_s_time", c -> Reply.json(new JSONObject()
                .put("code", c.store.data.getString("site").equals(c.json().optString("name")) ? "Ok" : "NoSite")
                .put("l_time", String.valueOf(System.currentTimeMillis()))));
        s.on("ch/pa_enter", LoginPaths::enter);
        s.on("ch/luo_semester_info", LoginPaths::semesterInfo);
        s.on("ch/po_my_info", LoginPaths::myInfo);
        s.on("ch/po_option_list", LoginPaths::option);
        s.on("ps/psuserlist2", LoginPaths::psUser);
        s.on("ps/pslogout", LoginPaths::psLogout);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The user whose id and password (as sent) match, else null. */
    static JSONObject check(Store st, String id, String pw) throws Exception {
        JSONObject u = st.user(id);
        return u != null && u.getString("pw").equals(pw) ? u : null;
    }

    static Reply rbLogin(Call c) throws Exception {
        Store st = c.store;
        JSONObject k = c.field("key");
        JSONObject u = st.user(k.optString("duser_id"));
        if (u == null) return Reply.enc(Reply.xidedu("NoUser"));
        if (check(st, k.optString("duser_id"), decode(k.optString("duser_pw"))) == null) return Reply.enc(Reply.xidedu("NoIdPass"));
        String id = u.getString("id");
        if (!u.has("mac_id")) u.put("mac_id", k.optString("mac_id", "Android"));
        st.keep("login", new JSONObject().put("id", id).put("device_id", k.optString("device_id"))
                .put("mac_id", k.optString("mac_id")).put("receive", k.optString("receive")));

        JSONObject r = Reply.xidedu("Ok");
        r.put("xuser", new JSONObject().put("USER_NM", u.getString("name")).put("CLSF1_NM", u.getString("kind"))
                .put("DEPT_NM", st.dept(u.getString("dept")).optString("name"))
                .put("android_version", st.data.getString("android_version"))
                .put("device_Info", new JSONObject().put("mac_id", u.getString("mac_id")).put("muser_num", u.getString("num"))));
        String num = st.semesterNum();
        LocalDate monday = st.weekStart(st.currentWeek());
        JSONObject edit = new JSONObject().put("sugang_semester_num", num)
                .put("current_modify_date_num", String.valueOf(st.currentWeek()))
                .put("modify_start_date", Store.ymd(monday)).put("modify_end_date", Store.ymd(monday.plusDays(6)))
                .put("modify_sugang_start_date", Store.ymd(monday.minusWeeks(1))).put("modify_sugang_end_date", Store.ymd(monday.plusDays(6)));
        r.put("rollbooksang", new JSONObject().put("sugang_year", st.year()).put("sugang_semester", st.semesterNo())
                .put("sugang_semester_num", num).put("currentModifyDateDBList", new JSONArray().put(edit)));
        JSONArray slots = st.slots(id), rollbook = new JSONArray(), season = new JSONArray();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            (st.subject(slot.getString("sugang_code").replaceAll("-[^-]*$", "")).optBoolean("season") ? season : rollbook).put(slot);
        }
        r.put("rollbook", rollbook).put("seasonSugangInfoList", season).put("seasonSugangInfoListForProAndStu", season);
        return Reply.enc(r).session(st, "roll", id);
    }

    /** The key that lets the check-in server take over the roll-book session (plain JSON). */
    static Reply adboardKey(Call c, boolean staff) throws Exception {
        JSONObject u = c.user("roll");
        if (u == null) return Reply.json(Reply.xidedu("NoLogin"));
        if (staff) {
            JSONObject k = c.field("key");
            if (!u.getString("id").equalsIgnoreCase(k.optString("duser_id"))
                    || !u.getString("pw").equals(decode(k.optString("duser_pw")))) {
                return Reply.json(Reply.xidedu("NoIdPass"));
            }
        }
        if (!u.has("ch_role")) return Reply.json(Reply.xidedu("NoAuth"));
        String key = c.store.newSession("key", u.getString("id"));
        return Reply.json(Reply.xidedu("Ok").put("result", new JSONObject().put("loginKey", key)));
    }

    static Reply enter(Call c) throws Exception {
        String id = c.store.sessionUser("key", c.json().optString("app_data"));
        if (id == null) return Reply.json(new JSONObject().put("code", "NoLogin"));
        JSONObject role = new JSONObject().put("role", c.store.user(id).getString("ch_role"));
        return Reply.json(new JSONObject().put("code", "Ok").put("app_res", Call.enc(role.toString()))).session(c.store, "ch", id);
    }

    /** A check-in server answer: app_res through kisa, or NoLogin without its session. */
    static Reply ch(JSONObject u, Object res) throws Exception {
        if (u == null) return Reply.json(new JSONObject().put("code", "NoLogin"));
        return Reply.json(new JSONObject().put("code", "Ok").put("app_res", Call.enc(res.toString())));
    }

    static Reply semesterInfo(Call c) throws Exception {
        Store st = c.store;
        JSONObject sem = new JSONObject().put("sugang_semester_num", st.semesterNum()).put("sugang_year", st.year())
                .put("sugang_semester", st.semesterNo())
                .put("sugang_classification", st.data.getJSONObject("semester").getString("classification"))
                .put("sugang_start_day", Store.ymd(st.weekStart(1))).put("sugang_end_day", Store.ymd(st.semesterEnd()));
        return ch(c.user("ch"), new JSONArray().put(sem));
    }

    /** Counts of students: all, about to fail by absence (pre_chulmi_yn), failed by absence (chulmi_yn). */
    static String[] counts(List<JSONObject> students) throws Exception {
        int pre = 0, out = 0;
        for (JSONObject s : students) {
            if (!"0".equals(s.getJSONObject("care").getString("pre_chulmi_yn"))) pre++;
            if (!"0".equals(s.getJSONObject("care").getString("chulmi_yn"))) out++;
        }
        return new String[] {String.valueOf(students.size()), String.valueOf(pre), String.valueOf(out)};
    }

    /** The advisor's row (early_pro_user) and a row for each department the staff member oversees (early_bojik_user). */
    static Reply myInfo(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = c.user("ch");
        if (u == null) return ch(null, null);
        String id = u.getString("id");
        String work = Store.now();
        JSONArray pro = new JSONArray(), bojik = new JSONArray();
        List<JSONObject> advisees = st.list("users", "advisor", id);
        if (!advisees.isEmpty()) {
            JSONObject d = st.dept(u.getString("dept"));
            String[] n = counts(advisees);
            pro.put(new JSONObject().put("epu_num", "1").put("sugang_year", st.year()).put("sugang_semester", st.semesterNo())
                    .put("sugang_student_id", id).put("sugang_student_name", u.getString("name"))
                    .put("sugang_department_up_code", d.getString("up_code")).put("sugang_department_up_name", d.getString("up_name"))
                    .put("sugang_department_code", d.getString("code")).put("sugang_department_name", d.getString("name"))
                    .put("sugang_jik", u.optString("jik")).put("sugang_phone", u.getString("phone")).put("sugang_email", u.getString("email"))
                    .put("jido_user_cnt", n[0]).put("jido_pre_chulmi_cnt", n[1]).put("jido_chulmi_cnt", n[2]).put("work_time", work));
        }
        JSONArray depts = u.optJSONArray("bojik");
        for (int i = 0; depts != null && i < depts.length(); i++) {
            JSONObject d = st.dept(depts.getString(i));
            List<JSONObject> students = st.list("users", "dept", d.getString("code"));
            students.removeIf(s -> !s.has("care"));
            String[] n = counts(students);
            bojik.put(new JSONObject().put("ebu_num", String.valueOf(i + 1)).put("sugang_year", st.year())
                    .put("sugang_semester", st.semesterNo()).put("sugang_student_id", id).put("sugang_student_name", u.getString("name"))
                    .put("sugang_department_code", d.getString("code")).put("sugang_department_name", d.getString("name"))
                    .put("dept_user_cnt", n[0]).put("dept_pre_chulmi_cnt", n[1]).put("dept_chulmi_cnt", n[2]).put("work_time", work));
        }
        return ch(u, new JSONObject().put("early_pro_user", pro).put("early_bojik_user", bojik));
    }

    /** An option of data.json (focusPeriod: weeks of the semester) as the JSON text the app parses again. */
    static Reply option(Call c) throws Exception {
        Store st = c.store;
        String name = new JSONObject(Call.dec(c.json().optString("app_data"))).optString("option_id");
        JSONObject o = st.data.getJSONObject("options").optJSONObject(name);
        if (o == null) return Reply.json(new JSONObject().put("code", "NoOption"));
        JSONObject content = new JSONObject().put("isUse", o.getString("isUse"))
                .put("startDate", Store.ymd(st.weekStart(o.getInt("start_week"))))
                .put("endDate", Store.ymd(st.weekStart(o.getInt("end_week")).plusDays(6)));
        return ch(c.user("ch"), new JSONObject().put("option_content", content.toString()));
    }

    /** The portal: the user's profile and the notices newer than the last one the phone has (noting the device that fetched each). */
    static Reply psUser(Call c) throws Exception {
        Store st = c.store;
        JSONObject p = c.field("param").optJSONObject("xidps");
        JSONObject u = p == null ? null : check(st, p.optString("user_id"), p.optString("user_pass"));
        if (u == null) return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", "401")));
        String id = u.getString("id");
        String[] since = u.getString("since").split("-");
        JSONObject profile = new JSONObject().put("haksaeng_hp", u.getString("phone")).put("gubun_1", u.getString("portal_kind"))
                .put("e_name", u.getString("e_name")).put("year", since[0]).put("month", since[1]).put("day", since[2])
                .put("name", u.getString("name")).put("sosok_nm", st.dept(u.getString("dept")).optString("name"));
        long last = p.optString("notice_list_no").matches("\\d+") ? Long.parseLong(p.optString("notice_list_no")) : 0;
        JSONArray list = new JSONArray();
        for (JSONObject n : st.list("notices", null, null)) {
            if (Long.parseLong(n.getString("no")) <= last || !n.getJSONArray("to").toString().contains("\"" + id + "\"")) continue;
            JSONObject from = st.user(n.getString("from"));
            String time = n.has("write_time") ? n.getString("write_time")
                    : LocalDate.now().minusDays(n.getInt("days_ago")) + " " + n.getString("time") + ":00.0";
            list.put(new JSONObject().put("nuser_no", n.getString("no")).put("write_phone", from.getString("phone"))
                    .put("server", n.getString("server")).put("write_user", from.getString("id"))
                    .put("write_name", from.getString("name")).put("write_time", time).put("notice_contents", n.getString("text")));
            if (!n.has("device")) n.put("device", new JSONObject());
            n.getJSONObject("device").put(id, p.optString("device_gubun"));
        }
        return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", "200")
                .put("resultObject", profile).put("resultList", list)));
    }

    /** Ends every session of the signed-in user (the roll-book cookie says who). */
    static Reply psLogout(Call c) throws Exception {
        JSONObject u = c.user("roll");
        if (u == null) return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", "NoLogin")));
        c.store.endSessions(u.getString("id"));
        c.store.keep("logout", new JSONObject().put("id", u.getString("id"))
                .put("device_id", c.field("param").optJSONObject("xidps").optString("device_id")));
        return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", "200")));
    }

    /** A one-time key for the web pages opened through en_forward, given to the signed-in user's own password. */
    static Reply idSecurity(Call c) throws Exception {
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        JSONObject k = c.field("key");
        if (check(c.store, k.optString("sugang_student_id"), k.optString("b_cd")) != u) return Reply.enc(Reply.xidedu("NoIdPass"));
        String key = c.store.newSession("forward", u.getString("id"));
        return Reply.enc(Reply.xidedu("Ok").put("result", new JSONObject().put("key", key)));
    }
}
