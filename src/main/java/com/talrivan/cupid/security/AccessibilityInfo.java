/*
 * Describes one installed accessibility service and the app that provides it, as plain text
 * fields.
 */
package com.talrivan.cupid.security;

/**
 * 已安装无障碍服务的信息，按字段名序列化为 JSON
 */
public class AccessibilityInfo {
    public String serviceId;
    public String serviceDescription;
    public String servicePackageName;
    public String serviceClassName;
    public String serviceProcessName;
    public String appName;
    public String appPackageName;
    public String appClassName;
    public String appProcessName;
}
