/*
 * Serializable so that start can pass it as an Intent extra. The Boolean flags may be null, and
 * the Activity reads null as false.
 */
package com.talrivan.cupid.webview.model;

import java.io.Serializable;

/** H5 页面参数 */
public class InKeH5ActivityParams implements Serializable {
    public String url;
    public String title;
    public Boolean needAtom;
    public Boolean needShowNativeTitleBar;
    public Boolean fitSystemUI;
}
