// Stand-in for the customised Cocos2d-x build's SpineHeadEntity: an avatar image for one named
// slot of a Spine animation.
package org.cocos2dx.lib;

public class SpineHeadEntity {
    public final String slotName;
    public final String imagePath;

    public SpineHeadEntity(String slotName, String imagePath) {
        this.slotName = slotName;
        this.imagePath = imagePath;
    }
}
