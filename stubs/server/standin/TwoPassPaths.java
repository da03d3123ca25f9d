/*
 * Stand-in server: the two-factor server (twoserver, prefix two/; see StandInServer). Signing in to it
 * (en_p_init_otp, its own session), enrolling a phone with a code sent by SMS (en_m_send_sms_message: the
 * code is made here and kept as kind "sms", as the user's phone would receive it; en_m_second_feedback,
 * en_m_save_otp_dvc), the phone's device id (en_m_get_dvc_id, en_m_save_dvc_id), and confirming a sign-in
 * that waits for the user (data.json "twopass_requests"): en_m_waiting_otp, en_m_my_otp (a one-time code
 * for the enrolled phone), en_m_response_otp (marks the request answered). Every answer is
 * {"base":{"xmsg":...}} through kisa.
 */
package standin;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Every route except en_p_init_otp goes through signedIn, which answers NoLogin when no user holds
 * a twoserver session. The enrolment state is kept as fields on the user object handed to each
 * route, so the calls must come in order: sendSms stores a six-digit code with its time; feedback
 * marks it checked if it comes within three minutes; saveDevice then needs that checked code,
 * drops it and stores two_device. myOtp needs two_device and stores a fresh code, which response
 * compares, clears and uses to mark a waiting request answered.
 */
final class TwoPassPaths {
    static final long SMS_VALID_MS = 3 * 60 * 1000;
    static final SecureRandom RANDOM = new SecureRandom();

    private TwoPassPaths() {
    }

    static void register(StandInServer s) {
        s.on("two/en_p_init_otp", TwoPassPaths::init);
        s.on("two/en_m_get_dvc_id", c -> signedIn(c, TwoPassPaths::getDevice));
        s.on("two/en_m_save_dvc_id", c -> signedIn(c, TwoPassPaths::saveDeviceId));
        s.on("two/en_m_send_sms_message", c -> signedIn(c, TwoPassPaths::sendSms));
        s.on("two/en_m_second_feedback", c -> signedIn(c, TwoPassPaths::feedback));
        s.on("two/en_m_save_otp_dvc", c -> signedIn(c, TwoPassPaths::saveDevice));
        s.on("two/en_m_waiting_otp", c -> signedIn(c, TwoPassPaths::waiting));
        s.on("two/en_m_my_otp", c -> signedIn(c, TwoPassPaths::myOtp));
        s.on("two/en_m_response_otp", c -> signedIn(c, TwoPassPaths::response));
    }

    interface UserRoute {
        Reply handle(Call c, JSONObject user) throws Exception;
    }

    static JSONObject base(String xmsg) throws Exception {
        return new JSONObject().put("base", new JSONObject().put("xmsg", xmsg));
    }

    static Reply signedIn(Call c, UserRoute route) throws Exception {
        JSONObject u = c.user("two");
        return u == null ? Reply.enc(base("NoLogin")) : route.handle(c, u);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static Reply init(Call c) throws Exception {
        JSONObject k = c.field("key");
        JSONObject u = LoginPaths.check(c.store, k.optString("strValue"), k.optString("strValue2"));
        if (u == null) return Reply.enc(base("NoIdPass"));
        JSONObject r = base("Ok").put("result", new JSONObject().put("current", String.valueOf(System.currentTimeMillis())));
        return Reply.enc(r).session(c.store, "two", u.getString("id"));
    }

    /** The enrolled phone's device id and kind, JSON null for both before enrolment. */
    static Reply getDevice(Call c, JSONObject u) throws Exception {
        JSONObject d = u.optJSONObject("two_device");
        return Reply.enc(base("Ok").put("result", new JSONObject()
                .put("DVC_ID", d == null ? JSONObject.NULL : d.getString("did"))
                .put("DVC_GB", d == null ? JSONObject.NULL : d.getString("gb"))));
    }

    static Reply saveDeviceId(Call c, JSONObject u) throws Exception {
        JSONObject d = u.optJSONObject("two_device");
        if (d == null) return Reply.enc(base("ParamError"));
        d.put("did", c.field("key").optString("strValue3"));
        c.store.keep("dvc_id", new JSONObject().put("id", u.getString("id")).put("did", d.getString("did")));
        return Reply.enc(base("Ok"));
    }

    static Reply sendSms(Call c, JSONObject u) throws Exception {
        if (u.optString("phone").isEmpty()) return Reply.enc(base("CheckMessgages"));
        String code = digits(6);
        u.put("two_sms", new JSONObject().put("code", code).put("time", System.currentTimeMillis()));
        c.store.keep("sms", new JSONObject().put("id", u.getString("id")).put("phone", u.getString("phone")).put("code", code));
        return Reply.enc(base("Ok"));
    }

    static Reply feedback(Call c, JSONObject u) throws Exception {
        JSONObject sms = u.optJSONObject("two_sms");
        if (sms == null || sms.has("checked")) return Reply.enc(base("Http410"));
        JSONObject r = base("ParamError");
        if (System.currentTimeMillis() - sms.getLong("time") > SMS_VALID_MS) {
            r.getJSONObject("base").put("alpha", "time over");
        } else if (!sms.getString("code").equals(c.field("key").optString("strValue"))) {
            r.getJSONObject("base").put("alpha", "Invalidated OTP");
        } else {
            sms.put("checked", true);
            r = base("Ok");
        }
        return Reply.enc(r);
    }

    /** Enrols the phone, once its SMS code has been checked. */
    static Reply saveDevice(Call c, JSONObject u) throws Exception {
        JSONObject sms = u.optJSONObject("two_sms");
        if (sms == null || !sms.has("checked")) return Reply.enc(base("ParamError"));
        u.remove("two_sms");
        JSONObject k = c.field("key");
        JSONObject d = new JSONObject().put("sid", k.optString("strValue")).put("gb", k.optString("strValue2"))
                .put("did", k.optString("strValue3"));
        u.put("two_device", d);
        c.store.keep("otp_dvc", new JSONObject(d.toString()).put("id", u.getString("id")));
        return Reply.enc(base("Ok"));
    }

    static JSONObject request(Call c, JSONObject u, String key) {
        for (JSONObject r : c.store.list("twopass_requests", "user", u.optString("id"))) {
            if (key == null ? !r.has("answered") : key.equals(r.optString("key"))) return r;
        }
        return null;
    }

    /** The user's first unanswered request; a result without waitingKey when none waits. */
    static Reply waiting(Call c, JSONObject u) throws Exception {
        JSONObject r = request(c, u, null);
        JSONObject result = new JSONObject();
        if (r != null) result.put("waitingKey", r.getString("key")).put("site", r.getString("site")).put("role", r.getString("role"));
        c.store.keep("otp_wait", new JSONObject().put("id", u.getString("id")).put("waitingKey", result.optString("waitingKey")));
        return Reply.enc(base("Ok").put("result", result));
    }

    /** A new one-time code for the enrolled phone. */
    static Reply myOtp(Call c, JSONObject u) throws Exception {
        if (!u.has("two_device")) return Reply.enc(base("ParamError"));
        String otp = digits(6);
        u.put("two_otp", otp);
        return Reply.enc(base("Ok").put("result", otp));
    }

    static Reply response(Call c, JSONObject u) throws Exception {
        JSONObject k = c.field("key");
        JSONObject r = request(c, u, k.optString("strValue"));
        if (r == null || !u.optString("two_otp").equals(k.optString("strValue2"))) return Reply.enc(base("ParamError"));
        if (r.has("answered")) return Reply.enc(base("ResearchClosed"));
        u.remove("two_otp");
        r.put("answered", String.valueOf(System.currentTimeMillis()));
        c.store.keep("otp_response", new JSONObject().put("id", u.getString("id")).put("waitingKey", r.getString("key")));
        return Reply.enc(base("Ok"));
    }
}
