/*
 * The parsed appData of a push. getData returns the link, or null when the key is missing.
 */
package com.talrivan.cupid.push;

/**
 * 推送 appData 内容：{"data": "链接"}
 */
public class JPushModel {
    public String data;

    public String getData() {
        return data;
    }
}
