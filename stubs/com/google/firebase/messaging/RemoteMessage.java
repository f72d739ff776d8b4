// Stand-in for RemoteMessage (com.google.firebase:firebase-messaging), which no registry here
// serves: a push message, as the host's messaging service receives it, with its sender ("/topics/
// <topic>" for a topic message) and its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
