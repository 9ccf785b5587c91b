/*
 * Holds ReportItems in arrival order. add, size and toString share the instance lock, and toString
 * renders the list as a JSON array built from each item's toJson.
 */
package cn.zenbedex.android.collector;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 各来源的采集结果, 按到达顺序保存
 */
public class ReportQueue {
    public final List<ReportItem> items = new ArrayList<ReportItem>();

    public synchronized void add(ReportItem item) {
        items.add(item);
    }

    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized String toString() {
        JSONArray array = new JSONArray();
        for (ReportItem item : items) {
            array.put(item.toJson());
        }
        return array.toString();
    }
}
