/*
 * Serializes each list element to JSON and joins the results with newlines, one object per line;
 * elements whose JSON comes out empty are mapped to null and then dropped by skipNulls.
 */
package com.quavatro.inke.base.track;

import rx.functions.Func1;

import com.quavatro.ingkee.base.utils.guava.Joiner;
import com.quavatro.ingkee.json.Jsons;
import com.quavatro.inke.base.track.utils.CollectionUtils;
import com.quavatro.inke.base.track.utils.StringUtils;

import java.util.List;

public class JsonStream {
    public static <T> String toStreamJson(List<? extends T> list) {
        return Joiner.on("\n").skipNulls().join(CollectionUtils.map(list, new Func1<T, String>() {
            @Override
            public String call(T t) {
                String json = Jsons.toJson(t);
                return StringUtils.isEmpty(json) ? null : json;
            }
        }));
    }
}
