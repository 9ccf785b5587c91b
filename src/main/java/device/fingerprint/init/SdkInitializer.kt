package device.fingerprint.init

import android.content.Context

/**
 * sdk加载配置接口
 *
 */
interface SdkInitializer {
    /**
     * 加载sdk参数定义
     */
    interface SdkOptions

    /**
     * 加载sdk
     * @param callback 回调是否加载成功及附带信息
     */
    fun initialize(context: Context, config: SdkOptions, callback: (initialized: Boolean, errorMessage: String?) -> Unit)

    /**
     * sdk组件名字
     */
    val name: String
}
