/*
 * Serializable holder for a code, label, enabled flag and arbitrary value, with two copy helpers
 * that differ only in whether the value reference is carried over.
 */
package cn.zenbedex.android.core.deviceinfo;

import java.io.Serializable;

public class EventState implements Serializable {

    public int code;
    public Object value = null;
    public String label = "";
    public boolean enabled = false;


    /**
     * Copies code, label and enabled flag, but not the value.
     */
    public static EventState copyOf(EventState entity) {
        EventState entityCopy = new EventState();
        entityCopy.label = entity.label;
        entityCopy.enabled = entity.enabled;
        entityCopy.code = entity.code;
        return entityCopy;
    }

    public static EventState copyWithValue(EventState entity) {
        EventState entityCopy = copyOf(entity);
        // The same value object is shared, not duplicated, so changes to a mutable value show
        // through both instances.
        entityCopy.value = entity.value;
        return entityCopy;
    }

}
