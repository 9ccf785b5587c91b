/*
 * HOST is read once from the zenbedex.url system property, with a local default. URL_PRODUCTION
 * and URL_SANDBOX are concatenated from it at class load, so later property changes reach neither.
 * The remaining fields are reassignable statics.
 */
package cn.zenbedex.android.core.config;

/**
 * SDK字符串表: 地址由系统属性 zenbedex.url 指向本机的上报服务
 */
public class StringTable {
    public static final String HOST = System.getProperty("zenbedex.url", "http://localhost:8080");
    /** 上报参数与报告中的SDK版本 */
    public static String SDK_VERSION = "1.0.0";
    /** id副本在SharedPreferences中的键 */
    public static String PREF_KEY_DEVICE_ID = "zenbedex_device_id";
    /** id副本在files目录下的文件名 */
    public static String FILE_NAME_DEVICE_ID = "zenbedex_device_id";
    /** 生产环境上报地址 */
    public static String URL_PRODUCTION = HOST + "/profile";
    /** appKey之后的路径 */
    public static String PROFILE_PATH = "/profile";
    /** 测试环境上报地址 */
    public static String URL_SANDBOX = HOST + "/sandbox/profile";
    /** blackbox前缀 */
    public static String reportPrefix = "zdx";
}
