/*
 * Receives a start signal, one text line per result with a trailing newline, and then either
 * finish or a failure message.
 */
package com.quavatro.ingkee.network.diagnose.api;

/**
 * 网络诊断进度回调，均在主线程
 */
public interface AnalyzeProgressListener {
    void onAnalyzeStart();

    void onAnalyzeResult(String log);

    void onAnalyzeFinish();

    void onAnalyzeFailed(String errorMsg);
}
