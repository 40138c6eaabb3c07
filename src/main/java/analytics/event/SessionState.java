package analytics.event;

import java.util.UUID;

/** The current session's id and the number of events recorded in it. */
public class SessionState {
    private static String sessionId = UUID.randomUUID().toString();
    private static int sequence;

    public static synchronized void reset() {
        sessionId = UUID.randomUUID().toString();
        sequence = 0;
    }

    static synchronized String getSessionId() {
        return sessionId;
    }

    static synchronized int nextSequence() {
        return ++sequence;
    }
}
