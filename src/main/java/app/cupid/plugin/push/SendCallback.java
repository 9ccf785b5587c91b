package app.cupid.plugin.push;

/**
 * Plain holder for a push payload, its link object and its push type.
 */
public class SendCallback {

    public String payload;

    public PushLinkPayload link;

    public String pushType;

    public String getLinkValue() {
        return pushType;
    }

    public String getPayload() {
        return payload;
    }

    public PushLinkPayload getLink() {
        return link;
    }

    public static class PushLinkPayload {
    }
}
