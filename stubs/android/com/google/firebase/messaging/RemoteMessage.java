// Stand-in for Firebase Messaging's RemoteMessage (library not served here): a push message made from
// the extras of the Intent that delivers it. The extras "notification.title" and "notification.body"
// are the notification's title and body (getNotification() is null when neither is there); every
// other extra is the message's data (getData()), its value as a String.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final String KEY_TITLE = "notification.title";
    public static final String KEY_BODY = "notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (!key.equals(KEY_TITLE) && !key.equals(KEY_BODY)) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        notification = extras.containsKey(KEY_TITLE) || extras.containsKey(KEY_BODY)
                ? new Notification(extras.getString(KEY_TITLE), extras.getString(KEY_BODY)) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
