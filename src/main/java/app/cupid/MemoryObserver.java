/*
 * Receives system memory callbacks and writes a message plus current heap figures through
 * IKLogRecorder for low memory and for the trim levels it recognises. onTrimMemory maps each known
 * level to its own message, onLowMemory uses a fixed one, and configuration changes are ignored.
 */
package app.cupid;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.quavatro.ingkee.logger.recorder.IKLogRecorder;

public class MemoryObserver implements ComponentCallbacks2 {

    public String tag = "MemoryObserver";

    /**
     * 打log
     *
     * @param msg
     */
    public final void logMemory(String tag, String msg) {

        // Logs msg, then the runtime's max, total and free heap, converted from bytes to megabytes
        // by dividing by 1024*1024 (268435456 bytes gives 256.0). Exceptions are printed and
        // swallowed, so recorder or runtime exceptions do not escape the calling callback.
        try {
            IKLogRecorder.i(tag, msg);
            // 当前分配的总内存
            float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
            // 剩余内存
            float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
            IKLogRecorder.i(tag, "App占用总内存：" + (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)) + "，当前分配内存：" + totalMemory + "M, " + "剩余内存:" + freeMemory + "M");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLowMemory() {
        logMemory(tag, "onLowMemory: 应用处于后台，进程将要被杀死");
    }


    @Override
    public void onTrimMemory(int level) {
        // A level with no case here is ignored and nothing is logged.
        switch (level) {
            case TRIM_MEMORY_BACKGROUND:
                logMemory(tag, "TRIM_MEMORY_BACKGROUND:内存不足，并且该进程是后台进程。");
                break;

            case TRIM_MEMORY_COMPLETE:
                logMemory(tag, "TRIM_MEMORY_COMPLETE:内存不足，并且该进程在后台进程列表最后一个，马上就要被清理");
                break;

            case TRIM_MEMORY_MODERATE:
                logMemory(tag, "TRIM_MEMORY_MODERATE:内存不足，并且该进程在后台进程列表的中部");
                break;

            case TRIM_MEMORY_RUNNING_CRITICAL:
                logMemory(tag, "TRIM_MEMORY_RUNNING_CRITICAL：应用还在运行,内存处于极低状态,高优先级保持的应用也存在被杀的风险");
                break;

            case TRIM_MEMORY_RUNNING_LOW:
                logMemory(tag, "TRIM_MEMORY_RUNNING_LOW：应用正在运行，但系统处于内存更低的状态，已经影响到你的app体验");
                break;

            case TRIM_MEMORY_RUNNING_MODERATE:
                logMemory(tag, "TRIM_MEMORY_RUNNING_MODERATE:应用在前台，系统已经处于低内存状态，并且开始杀死LRU缓存里的进程");
                break;

            case TRIM_MEMORY_UI_HIDDEN:
                logMemory(tag, "TRIM_MEMORY_UI_HIDDEN:即用户点击了Home键或者Back键导致应用的UI界面不可见");
                break;
        }
    }

    /**
     * Required by ComponentCallbacks2 but left empty, so configuration changes are not recorded.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

}
