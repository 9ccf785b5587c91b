// Stand-in for the Rong push SDK's PushType: the vendor channel names put in "pushType".
package io.rong.push;

public enum PushType {
    /**
     * Only two of the SDK's vendor types.
     */
    MEIZU("MEIZU"), VIVO("VIVO");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
