/*
 * An immutable per-slot record whose getters use other names. getSlotIndex returns id,
 * getSimSerial returns serialNumber, and getOperatorName returns name, not operator.
 */
package cn.zenbedex.android.core.device;

/**
 * 某个卡槽的运营商记录
 */
public class CarrierInfo {
    public final int id;
    public final String name;
    public final String serialNumber;
    public final String operator;

    public CarrierInfo(int id, String name, String serialNumber, String operator) {
        this.id = id;
        this.name = name;
        this.serialNumber = serialNumber;
        this.operator = operator;
    }

    public int getSlotIndex() {
        return id;
    }

    public String getSimSerial() {
        return serialNumber;
    }

    public String getOperatorName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }
}
