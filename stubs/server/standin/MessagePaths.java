/*
 * Stand-in server: the portal's message box (see StandInServer). pushsend keeps a message among
 * data.json's notices, from where psuserlist2 (LoginPaths) hands it to each recipient; psreadall marks
 * a recipient's messages read; psuserget gives the course groups a professor writes to; psresultlist,
 * pslistdel, pslistdelall and psresultview are the sender's side: the sent list, deleting from it, and
 * each recipient's channel, state and read time. While the data's options say "portal_down" (a test's
 * StandIn.change), pushsend, psresultlist and psresultview fail as an unreachable portal does (HTTP 503).
 */
package standin;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessagePaths {
    private MessagePaths() {
    }

    static void register(StandInServer s) {
        s.on("ps/pushsend", MessagePaths::send);
        s.on("ps/psreadall", MessagePaths::readAll);
        s.on("ps/psuserget", MessagePaths::groups);
        s.on("ps/psresultlist", MessagePaths::sentList);
        s.on("ps/pslistdel", c -> delete(c, xidps(c).optString("notice_num")));
        s.on("ps/pslistdelall", c -> delete(c, xidps(c).optString("nuser_no")));
        s.on("ps/psresultview", MessagePaths::receipts);
    }

    static JSONObject xidps(Call c) throws Exception {
        JSONObject p = c.field("param").optJSONObject("xidps");
        return p == null ? new JSONObject() : p;
    }

    static boolean down(Call c) throws Exception {
        return c.store.data.getJSONObject("options").optBoolean("portal_down");
    }

    static Reply status(String status) throws Exception {
        return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", status)));
    }

    static Reply ok(String key, Object value) throws Exception {
        return Reply.enc(new JSONObject().put("xidps", new JSONObject().put("status", "200").put(key, value)));
    }

    /** A notice's write time, as psuserlist2 gives it. */
    static String time(JSONObject n) throws Exception {
        return n.has("write_time") ? n.getString("write_time")
                : LocalDate.now().minusDays(n.getInt("days_ago")) + " " + n.getString("time") + ":00.0";
    }

    /** How the portal reaches a user: "SMS" for those marked so in data.json, else push. */
    static String channel(JSONObject u) {
        return u.optString("ps_gubun", "PUSH");
    }

    static boolean has(JSONArray ids, String id) {
        return ids.toString().contains("\"" + id + "\"");
    }

    static JSONObject notice(Store st, String no) {
        for (JSONObject n : st.list("notices", "no", no.trim())) return n;
        return null;
    }

    /** Keeps the message; each id in user_ids that is a user receives it (once). */
    static Reply send(Call c) throws Exception {
        if (down(c)) return Reply.status(503, "portal down");
        Store st = c.store;
        JSONObject p = xidps(c);
        JSONObject from = st.user(p.optString("user_id"));
        JSONArray to = new JSONArray();
        for (String id : p.optString("user_ids").split(",")) {
            JSONObject u = st.user(id.trim());
            if (u != null && !has(to, u.getString("id"))) to.put(u.getString("id"));
        }
        if (from == null || to.length() == 0 || p.optString("contents").isEmpty()) return status("400");
        st.keep("pushsend", p);
        long last = 0;
        for (JSONObject n : st.list("notices", null, null)) last = Math.max(last, Long.parseLong(n.getString("no")));
        st.data.getJSONArray("notices").put(new JSONObject().put("no", String.valueOf(last + 1))
                .put("from", from.getString("id")).put("to", to).put("server", "pcu")
                .put("write_time", Store.now() + ".0").put("text", p.getString("contents")));
        return status("200");
    }

    /** Marks the listed messages read for the user among their recipients (the first time counts). */
    static Reply readAll(Call c) throws Exception {
        JSONObject p = xidps(c);
        JSONObject u = c.store.user(p.optString("user_id"));
        if (u == null) return status("400");
        c.store.keep("psreadall", p);
        for (String no : p.optString("nuser_no").split(",")) {
            JSONObject n = notice(c.store, no);
            if (n == null || !has(n.getJSONArray("to"), u.getString("id"))) continue;
            if (!n.has("read")) n.put("read", new JSONObject());
            if (!n.getJSONObject("read").has(u.getString("id"))) n.getJSONObject("read").put(u.getString("id"), Store.now());
        }
        return status("200");
    }

    /** The subjects the user teaches, each with its enrolled students. */
    static Reply groups(Call c) throws Exception {
        Store st = c.store;
        JSONObject u = st.user(xidps(c).optString("user_id"));
        if (u == null) return status("400");
        JSONArray list = new JSONArray();
        for (JSONObject s : st.list("subjects", "professor", u.getString("id"))) {
            JSONArray students = new JSONArray();
            for (JSONObject e : st.list("enrolments", "subject", s.getString("code"))) {
                JSONObject m = st.user(e.getString("student"));
                students.put(new JSONObject().put("id", m.getString("id")).put("name", m.getString("name")).put("ps_gubun", channel(m)));
            }
            list.put(new JSONObject().put("gwamok_cd", s.getString("code")).put("gwamok_hangeul_nm", s.getString("name"))
                    .put("bunban", s.has("class") ? s.get("class") : JSONObject.NULL).put("sv_Sugansaeng_Info", students));
        }
        return ok("resultList", list);
    }

    /** The user named with the password as the app stores it (URL-encoded), else null. */
    static JSONObject signed(Call c, JSONObject p) throws Exception {
        return LoginPaths.check(c.store, p.optString("user_id"), LoginPaths.decode(p.optString("user_pass")));
    }

    /** The messages the user sent and has not deleted from the list, oldest first. */
    static Reply sentList(Call c) throws Exception {
        if (down(c)) return Reply.status(503, "portal down");
        JSONObject u = signed(c, xidps(c));
        if (u == null) return status("401");
        JSONArray list = new JSONArray();
        for (JSONObject n : c.store.list("notices", "from", u.getString("id"))) {
            if (n.optBoolean("sender_deleted")) continue;
            int sms = 0;
            JSONArray to = n.getJSONArray("to");
            for (int i = 0; i < to.length(); i++) if ("SMS".equals(channel(c.store.user(to.getString(i))))) sms++;
            list.put(new JSONObject().put("write_time", time(n)).put("smscnt", String.valueOf(sms))
                    .put("pushcnt", String.valueOf(to.length() - sms)).put("notice_num", n.getString("no"))
                    .put("notice_contents", n.getString("text")));
        }
        return ok("resultList", list);
    }

    /** Takes the listed messages of the user off the sent list (recipients keep theirs). */
    static Reply delete(Call c, String nos) throws Exception {
        JSONObject u = c.store.user(xidps(c).optString("user_id"));
        int done = 0;
        for (String no : nos.split(",")) {
            JSONObject n = notice(c.store, no);
            if (u == null || n == null || !n.getString("from").equals(u.getString("id"))) continue;
            n.put("sender_deleted", true);
            done++;
        }
        return status(done > 0 ? "200" : "404");
    }

    /**
     * Each recipient of one of the user's messages: SMS goes out at once ("2"); push is "0" until the
     * recipient's phone has fetched it (psuserlist2 notes the device), "1" after, "2" once read.
     */
    static Reply receipts(Call c) throws Exception {
        if (down(c)) return Reply.status(503, "portal down");
        JSONObject p = xidps(c);
        JSONObject u = signed(c, p);
        JSONObject n = notice(c.store, p.optString("notice_num"));
        if (u == null || n == null || !n.getString("from").equals(u.getString("id"))) return status("404");
        JSONObject read = n.optJSONObject("read") == null ? new JSONObject() : n.getJSONObject("read");
        JSONObject device = n.optJSONObject("device") == null ? new JSONObject() : n.getJSONObject("device");
        JSONArray users = new JSONArray();
        JSONArray to = n.getJSONArray("to");
        for (int i = 0; i < to.length(); i++) {
            JSONObject m = c.store.user(to.getString(i));
            String id = m.getString("id");
            boolean sms = "SMS".equals(channel(m));
            String state = sms || read.has(id) ? "2" : device.has(id) ? "1" : "0";
            users.put(new JSONObject().put("nuser_userid", id).put("nuser_username", m.getString("name"))
                    .put("nuser_readtime", sms ? "" : read.optString(id)).put("nuser_state", state)
                    .put("device_gubun", device.optString(id)).put("ps_gubun", channel(m)));
        }
        return ok("resultList", new JSONArray().put(new JSONObject().put("notice_num", n.getString("no")).put("noticeuser", users)));
    }
}
