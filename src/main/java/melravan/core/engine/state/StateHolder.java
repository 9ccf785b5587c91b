package melravan.core.engine.state;

/**
 * 管理器的状态持有者
 */
public class StateHolder {
}
