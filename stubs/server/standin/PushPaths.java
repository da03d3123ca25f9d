/*
 * Stand-in server: what the push messages lead the phone to send (see StandInServer). nos/saveresearchresult,
 * a student's phone that found the class beacon of a meeting once its attendance check began (rollbook
 * push, plevel 5): nos_param1 the meeting's sugang_week_info_num, nos_param2 "NEWBEACON-" + kisa(id + "-" +
 * yyyyMMddHHmmss) + "-" + that number. A student of the meeting's subject, signed in as that id, is marked
 * present ("2") in attendance_changes, so the roll book's later answers show it; kept as kind "beacon".
 */
package standin;

import org.json.JSONObject;

final class PushPaths {
    private PushPaths() {
    }

    static void register(StandInServer s) {
        s.on("roll/nos/saveresearchresult", PushPaths::beacon);
    }

    static Reply beacon(Call c) throws Exception {
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        String num = c.form.getOrDefault("nos_param1", "");
        String[] p = c.form.getOrDefault("nos_param2", "").split("-");
        String[] who = p.length == 3 && p[0].equals("NEWBEACON") && p[2].equals(num) ? Call.dec(p[1]).split("-") : new String[0];
        JSONObject m = RollBookPaths.meeting(c.store, num);
        if (who.length != 2 || !who[0].equalsIgnoreCase(u.getString("id")) || m == null) return Reply.enc(Reply.xidedu("ParamError"));
        boolean enrolled = false;
        for (JSONObject st : RollBookPaths.students(c.store, m.getString("sugang_code"))) enrolled |= st.getString("id").equals(u.getString("id"));
        if (!enrolled) return Reply.enc(Reply.xidedu("NoClass"));
        JSONObject changes = c.store.data.getJSONObject("attendance_changes");
        if (!changes.has(num)) changes.put(num, new JSONObject());
        changes.getJSONObject(num).put(u.getString("id"), "2");
        c.store.keep("beacon", new JSONObject().put("id", u.getString("id")).put("sugang_week_info_num", num).put("time", who[1]));
        return Reply.enc(Reply.xidedu("Ok"));
    }
}
