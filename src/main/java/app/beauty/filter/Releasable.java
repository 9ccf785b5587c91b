/*
 * A one-method callback type; implementers react in release(), which takes and returns nothing.
 */
package app.beauty.filter;

/**
 * VideoFilterGLTex2D 在特效库初始化完成后回调 release()，VideoFilterFactory 借此重新下发美颜参数。
 */
public interface Releasable {
    void release();
}
