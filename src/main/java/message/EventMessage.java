package message;

/** An event of the hoo web SDK's bus: its group, action and data. */
public class EventMessage {
    public final String group;
    public final String action;
    public Object data;

    public EventMessage(String group, String action, Object data) {
        this.group = group;
        this.action = action;
        this.data = data;
    }
}
