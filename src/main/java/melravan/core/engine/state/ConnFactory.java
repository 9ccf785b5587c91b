/*
 * Builds the state registry that RiskEngine.start attaches to each new connection, from that
 * start's config.
 */
package melravan.core.engine.state;

import melravan.core.engine.EngineConfig;

/**
 * 为引擎的连接创建状态处理上下文
 */
public interface ConnFactory {
    ConnStateRegistry create(EngineConfig conf);
}
