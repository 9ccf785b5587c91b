/*
 * Process-wide mutable statics with defaults. Any code may overwrite them at any time, and nothing
 * synchronizes reads against writes.
 */
package cn.zenbedex.android.core.config;

/**
 * SDK运行配置, FMAgent.initWithCallback写入调用方的选项
 */
public class Config {
    /** 采集时注册传感器 */
    public static boolean sensorsEnabled = true;
    /** 机构名称(partner code), 作为上报参数和存储目录名 */
    public static String partnerCode = null;
    /** 降级: 不上报 */
    public static boolean alwaysDemotion = false;
    /** 客户专属域名前缀 */
    public static String appKey = null;
    /** 自定义上报地址, 由系统属性 zenbedex.report.url 指定 */
    public static String reportUrl = System.getProperty("zenbedex.report.url");
    /** 自定义上报地址是否走SSL策略1 */
    public static boolean reportUrlPlatformTrust = false;
    public static String backupHost = null;
    public static String serverHost = null;
    /** 错误报告中每个字符串值的最大长度 */
    public static int maxValueLength = 2048;
    /** 连接/读取超时, 毫秒 */
    public static int connectTimeout = 10000;
    /** 是否采集安装包列表 */
    public static boolean installPackagesEnabled = false;
    /** id副本的存储目录, 为空时用外部存储 */
    public static String storageDir = null;
    /** 是否读取IMEI */
    public static boolean imeiEnabled = false;
    /** 不采集基站信息 */
    public static boolean cellInfoDisabled = false;
}
