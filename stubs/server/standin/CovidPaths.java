/*
 * Stand-in server: the health questionnaire and building entries (see StandInServer). The questionnaire
 * file at the literal address attend.example:9090/check/ex/gate_data_q4.json (plain JSON), the roll-book
 * server's e_p_new/en_m_building_in_out_ex (an entry with its answers, kept), e_p_new/attend_config_list
 * (the attendance settings, att_qr_use among them) and e_d_new/building_last_in_ora (the last entry of
 * each listed id in a time range, from the data's entries and the kept ones). Data: data.json "covid".
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CovidPaths {
    private CovidPaths() {
    }

    static void register(StandInServer s) {
        s.on("check/ex/gate_data_q4.json", CovidPaths::questions);
        s.on("roll/e_p_new/en_m_building_in_out_ex", CovidPaths::entry);
        s.on("roll/e_p_new/attend_config_list", CovidPaths::config);
        s.on("roll/e_d_new/building_last_in_ora", CovidPaths::lastIn);
    }

    static JSONObject covid(Call c) throws Exception {
        return c.store.data.getJSONObject("covid");
    }

    /** The questions in each language, each with the yes and no labels of that language. */
    static Reply questions(Call c) throws Exception {
        JSONObject cv = covid(c), out = new JSONObject();
        JSONArray qs = cv.getJSONArray("questions");
        for (String lang : new String[] {"KR", "EN"}) {
            JSONArray questions = new JSONArray(), examples = new JSONArray();
            for (int i = 0; i < qs.length(); i++) {
                questions.put(qs.getJSONObject(i).getString(lang));
                examples.put(cv.getJSONObject("answers").getJSONArray(lang));
            }
            out.put(lang, new JSONObject().put("questions", questions).put("examples", examples));
        }
        return Reply.json(out);
    }

    /** Keeps an entry as sent, stamped with the server's time. */
    static Reply entry(Call c) throws Exception {
        JSONObject k = c.field("key");
        if (k.optString("sugang_student_id").isEmpty()) return Reply.enc(Reply.xidedu("NoData"));
        k.put("date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        c.store.keep("covid_entry", k);
        return Reply.enc(Reply.xidedu("Ok"));
    }

    static Reply config(Call c) throws Exception {
        JSONObject cf = covid(c).getJSONObject("config");
        JSONArray list = new JSONArray();
        for (Iterator<String> it = cf.keys(); it.hasNext(); ) {
            String type = it.next();
            list.put(new JSONObject().put("config_type", type).put("alpha", cf.getString(type)));
        }
        return Reply.enc(Reply.xidedu("Ok").put("result", new JSONObject().put("configList", list)));
    }

    /** The data's entries (dated days_ago before today) and the kept ones, with the server's keys. */
    static List<JSONObject> entries(Call c) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray seeded = covid(c).getJSONArray("entries");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject e = seeded.getJSONObject(i);
            out.add(new JSONObject().put("sugang_student_id", e.getString("id"))
                    .put("date_time", Store.ymd(LocalDate.now().minusDays(e.getInt("days_ago"))) + e.getString("time"))
                    .put("b_cd", e.getString("b_cd")).put("b_nm", e.getString("b_nm"))
                    .put("c_nm", e.getString("c_nm")).put("in_out", e.getString("in_out")));
        }
        JSONArray kept = c.store.kept("covid_entry");
        for (int i = 0; i < kept.length(); i++) {
            JSONObject e = kept.getJSONObject(i);
            out.add(new JSONObject().put("sugang_student_id", e.getString("sugang_student_id"))
                    .put("date_time", e.getString("date_time")).put("b_cd", e.optString("b_cd"))
                    .put("b_nm", e.optString("b_nm")).put("c_nm", e.optString("c_nm")).put("in_out", e.optString("in_out")));
        }
        return out;
    }

    /** For each listed id, its latest entry between strValue and strValue2; ids without one are left out. */
    static Reply lastIn(Call c) throws Exception {
        if (c.user("roll") == null) return Reply.noLogin();
        JSONObject k = c.field("key");
        String from = k.optString("strValue"), to = k.optString("strValue2");
        JSONArray ids = k.optJSONArray("strList"), list = new JSONArray();
        List<JSONObject> all = entries(c);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject last = null;
            for (JSONObject e : all) {
                String t = e.getString("date_time");
                if (!e.getString("sugang_student_id").equalsIgnoreCase(ids.getString(i))) continue;
                if (t.compareTo(from) < 0 || t.compareTo(to) > 0) continue;
                if (last == null || t.compareTo(last.getString("date_time")) >= 0) last = e;
            }
            if (last != null) list.put(last);
        }
        return Reply.enc(Reply.xidedu("Ok").put("result", new JSONObject().put("building_last_in", list)));
    }
}
