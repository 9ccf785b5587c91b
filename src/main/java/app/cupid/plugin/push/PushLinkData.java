/*
 * Plain data holder whose single field carries the pushed link string.
 */
package app.cupid.plugin.push;

/**
 * 小米推送透传内容：{"link": "..."}
 */
public class PushLinkData {
    public String link;

    public String getLinkValue() {
        return link;
    }
}
