/* Stand-in server: an answer (see StandInServer). */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    int status = 200;
    byte[] body;
    String contentType = "text/html; charset=UTF-8";
    final List<String> cookies = new ArrayList<>();

    private Reply(byte[] body) {
        this.body = body;
    }

    /** A whole body through kisa. */
    public static Reply enc(Object json) {
        return text(Call.enc(json.toString()));
    }

    /** Plain JSON. */
    public static Reply json(Object json) {
        Reply r = text(json.toString());
        r.contentType = "application/json; charset=UTF-8";
        return r;
    }

    /** The roll-book and portal envelope {"xidedu":{"xmsg":...}}; callers put the rest beside it. */
    public static JSONObject xidedu(String xmsg) throws JSONException {
        return new JSONObject().put("xidedu", new JSONObject().put("xmsg", xmsg));
    }

    /** The roll-book server's answer to a call without a valid session (its callers go to prelogin). */
    public static Reply noLogin() throws JSONException {
        return enc(xidedu("NoLogin"));
    }

    public static Reply text(String s) {
        return new Reply(s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] b, String type) {
        Reply r = new Reply(b);
        r.contentType = type;
        return r;
    }

    public static Reply status(int status, String s) {
        Reply r = text(s);
        r.status = status;
        return r;
    }

    /** Gives the caller a new session of one server for this user. */
    public Reply session(Store store, String server, String userId) {
        cookies.add(Store.cookieName(server) + "=" + store.newSession(server, userId) + "; Path=/");
        return this;
    }
}
