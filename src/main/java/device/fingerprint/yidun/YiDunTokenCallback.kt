/*
 * Adapts WatchMan's token result into the provider's (key, token) callback, and always uses
 * YiDunSdk's "ydid" key.
 */
package device.fingerprint.yidun

import com.netease.mobsec.GetTokenCallback
import melravan.core.facade.log.Logger

/**
 * 封装易盾获取token(设备指纹)的回调
 *
 */
class YiDunTokenCallback(
    private val callback: (idKey: String, token: String?) -> Unit?
) : GetTokenCallback {
    /**
     * 返回码为200时回调token, 否则记录错误并回调null
     */
    override fun onResult(code: Int, msg: String?, token: String?) {
        // A 200 code forwards the token as received, possibly null; any other code is logged and
        // reported as null.
        when(code) {
            200 -> callback(YiDunSdk.tokenKey, token)
            else -> {
                val message = """
                    易盾暂时无法获取token(设备指纹), 三方报错信息 -> code: ${code}, msg: $msg
                    * 易盾SDK错误码一览:
                        * 200	成功
                        * 1002	SDK初始化失败 
                    """.trimIndent()
                Logger.error(message)
                callback(YiDunSdk.tokenKey, null)
            }
        }
    }
}
