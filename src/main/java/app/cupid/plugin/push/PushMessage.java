/*
 * Fields are public and mutable and have matching getters; PushLinkPayload declares no members, so
 * link carries no data of its own.
 */
package app.cupid.plugin.push;

/**
 * Plain holder for a push payload, its link object and its push type.
 */
public class PushMessage {

    public String payload;

    public PushLinkPayload link;

    public String pushType;

    public String getPushType() {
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
