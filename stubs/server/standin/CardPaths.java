/*
 * Stand-in server: the timetable and the ID card's photo (see StandInServer). The roll-book server's
 * timetable (the signed-in user's weekly classes, taught or enrolled, with the meetings the main screen
 * reads: MainPaths.withMeetings), the photo server's imageurl + id
 * (a file key for the user's photo; the key parameter it got is kept as kind "photo") and
 * files.campus.example's DownloadView?f0=key (the photo itself, a placeholder picture per user in
 * stubs/server/photos/<id>.png).
 */
package standin;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

final class CardPaths {
    private CardPaths() {
    }

    static void register(StandInServer s) {
        s.on("roll/timetable", CardPaths::timetable);
        // imageurl + id: one path a user of the data file
        for (JSONObject u : s.store.list("users", null, null)) s.on("img/" + u.optString("id"), CardPaths::photoKey);
        s.on("DownloadView", CardPaths::download);
    }

    static Reply timetable(Call c) throws Exception {
        JSONObject u = c.user("roll");
        if (u == null) return Reply.noLogin();
        return Reply.enc(Reply.xidedu("Ok").put("rollbook", MainPaths.withMeetings(c.store, c.store.slots(u.getString("id")))));
    }

    static File photo(String id) {
        return new File(StandInServer.home(), "photos/" + id + ".png");
    }

    /** The key DownloadView takes for the user named by the path, if that user has a photo. */
    static Reply photoKey(Call c) throws Exception {
        String id = c.path.substring("img/".length());
        String key = c.query.get("key");
        c.store.keep("photo", key == null ? new JSONObject() : new JSONObject(Call.dec(key)));
        JSONObject r = new JSONObject();
        if (c.store.user(id) == null || !photo(id).isFile()) {
            r.put("messages", new JSONArray().put("NoFile"));
        } else {
            r.put("messages", new JSONArray().put("OK")).put("resultObject", c.store.newSession("photo", id));
        }
        return Reply.enc(new JSONObject().put("xidps", r));
    }

    static Reply download(Call c) throws Exception {
        String id = c.store.sessionUser("photo", c.query.get("f0"));
        if (id == null) return Reply.status(404, "no such file");
        return Reply.bytes(Files.readAllBytes(photo(id).toPath()), "image/png");
    }
}
