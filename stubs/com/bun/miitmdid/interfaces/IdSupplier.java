// Stand-in for the MSA OAID SDK's id supplier (com.bun.miitmdid): the three ids of this device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
