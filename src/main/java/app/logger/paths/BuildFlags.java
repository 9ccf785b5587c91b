package app.logger.paths;

/**
 * 编译标志检测工具类。
 */
public class BuildFlags {

    /**
     * 判断是否为测试版本。
     *
     * @return {@code true} 表示测试版本；{@code false} 表示现网版本。
     */
    public static boolean isTestBuild() {
        // Fixed at false, so CachePaths always uses the "SampleApp" folder name.
        return false;
    }
}
