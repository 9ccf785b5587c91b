package cn.zenbedex.android.core.deviceinfo;

/**
 * 报告条目的基类
 */
public abstract class ReportEntry {
}
