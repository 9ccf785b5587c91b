package cn.zenbedex.android.core.device;

import java.util.Comparator;

/**
 * 按DeviceIdResolver.idCounts中出现次数从多到少排序, 次数相同按id排序
 */
public class CountComparator implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // With counts 3 for a and 5 for b this returns 2, placing b first; equal counts fall back
        // to string order. A key missing from idCounts fails when unboxed.
        int countA = (Integer) DeviceIdResolver.idCounts.get(a);
        int countB = (Integer) DeviceIdResolver.idCounts.get(b);
        if (countA != countB) {
            return countB - countA;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
