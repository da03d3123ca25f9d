/* Stand-in server: its data in memory, seeded from data.json, and what the app has sent (see StandInServer). */
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
    JSONObject data;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, JSONArray> kept = new HashMap<>();

    Store(JSONObject data) {
        this.data = data;
    }

    void reset(JSONObject data) {
        this.data = data;
        sessions.clear();
        kept.clear();
    }

    static String cookieName(String server) {
        return server.toUpperCase() + "SESSION";
    }

    String newSession(String server, String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(server + ":" + sid, userId);
        return sid;
    }

    String sessionUser(String server, String sid) {
        return sid == null ? null : sessions.get(server + ":" + sid);
    }

    /** Signs a user out of every server. */
    void endSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    /** A user of the data file by id (ids compare without case: the app upper-cases typed ids). */
    public JSONObject user(String id) {
        for (JSONObject u : list("users", null, null)) {
            if (u.optString("id").equalsIgnoreCase(id)) return u;
        }
        return null;
    }

    /** The items of a data.json array whose key has the value (all items when key is null). */
    public List<JSONObject> list(String array, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(array);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (key == null || value.equals(o.optString(key))) out.add(o);
        }
        return out;
    }

    public JSONObject dept(String code) {
        List<JSONObject> l = list("departments", "code", code);
        return l.isEmpty() ? new JSONObject() : l.get(0);
    }

    public JSONObject subject(String code) {
        List<JSONObject> l = list("subjects", "code", code);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The subjects a user teaches, then those the user is enrolled in. */
    public List<JSONObject> subjectsOf(String userId) {
        List<JSONObject> out = list("subjects", "professor", userId);
        for (JSONObject e : list("enrolments", "student", userId)) out.add(subject(e.optString("subject")));
        return out;
    }

    /** One row a weekly meeting of a user's subjects, with the roll-book server's keys. */
    public JSONArray slots(String userId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : subjectsOf(userId)) {
            JSONObject prof = user(s.getString("professor"));
            JSONArray times = s.getJSONArray("times");
            for (int i = 0; i < times.length(); i++) {
                JSONObject t = times.getJSONObject(i);
                out.put(new JSONObject().put("sugang_code", s.getString("code") + "-" + (i + 1))
                        .put("sugang_info_num", s.getString("no")).put("sugang_name", s.getString("name"))
                        .put("professor_id", prof.getString("id")).put("professor_name", prof.getString("name"))
                        .put("class_room", t.getString("room")).put("sugang_week", t.getString("week"))
                        .put("sugang_starttime", t.getString("start")).put("sugang_endtime", t.getString("end"))
                        .put("sugang_startdate", ymd(weekStart(1))).put("sugang_enddate", ymd(semesterEnd()))
                        .put("sugang_class", s.getString("class")));
            }
        }
        return out;
    }

    // ---- the semester: it began semester.weeks_before_now weeks before this week, so dates never go stale ----

    /** Monday of a week of the semester (week 1 is the first). */
    public LocalDate weekStart(int week) {
        int before = data.optJSONObject("semester").optInt("weeks_before_now");
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(before).plusWeeks(week - 1);
    }

    public int currentWeek() {
        return data.optJSONObject("semester").optInt("weeks_before_now") + 1;
    }

    public LocalDate semesterEnd() {
        return weekStart(data.optJSONObject("semester").optInt("weeks")).plusDays(6);
    }

    /** The academic year: January and February belong to the year before (as the app's maindatechk reads dates). */
    public String year() {
        LocalDate s = weekStart(1);
        return String.valueOf(s.getMonthValue() < 3 ? s.getYear() - 1 : s.getYear());
    }

    /** "1" for a semester starting March to August, else "2". */
    public String semesterNo() {
        int m = weekStart(1).getMonthValue();
        return m >= 3 && m <= 8 ? "1" : "2";
    }

    /** yyyy + 10 / 20, the form whose 5th-6th characters the app reads as the semester. */
    public String semesterNum() {
        return year() + semesterNo() + "0";
    }

    public static String ymd(LocalDate d) {
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Now, as the servers write times: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Keeps something the app sent, under a kind, for later answers and the tests. */
    public void keep(String kind, JSONObject what) {
        kept.computeIfAbsent(kind, k -> new JSONArray()).put(what);
    }

    public JSONArray kept(String kind) {
        JSONArray a = kept.get(kind);
        return a == null ? new JSONArray() : a;
    }
}
