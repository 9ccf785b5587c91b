package melravan.core.engine.conn.session;

/**
 * 接入方的会话配置, 引擎启动时必须给出 (RiskManager.Builder.setConfig)
 */
public class ApkSession {
}
