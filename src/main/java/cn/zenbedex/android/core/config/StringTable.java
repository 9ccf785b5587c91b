package cn.zenbedex.android.core.config;

/**
 * SDK字符串表: 地址由系统属性 zenbedex.url 指向本机的上报服务
 */
public class StringTable {
    public static final String HOST = System.getProperty("zenbedex.url", "http://localhost:8080");
    /** 上报参数与报告中的SDK版本 */
    public static String KEY_DECODE_A = "1.0.0";
    /** id副本在SharedPreferences中的键 */
    public static String KEY_DECODE_D = "zenbedex_device_id";
    /** id副本在files目录下的文件名 */
    public static String KEY_DECODE_F = "zenbedex_device_id";
    /** 生产环境上报地址 */
    public static String KEY_DECODE_G = HOST + "/profile";
    /** appKey之后的路径 */
    public static String KEY_DECODE_H = "/profile";
    /** 测试环境上报地址 */
    public static String KEY_DECODE_I = HOST + "/sandbox/profile";
    /** blackbox前缀 */
    public static String reportPrefix = "zdx";
}
