/* Stand-in for the network library's framing settings of a connection group, written from how this project's code calls it. */
package com.galralia.network.model;

import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.YesNoEnum;

public class GroupInfoVO {

    private String groupId;
    private int lengthFieldOffset;
    private int lengthFieldLength;
    private int lengthAdjustment;
    private int initialBytesToStrip;
    private LengthFieldCharTypeEnum lengthFieldCharType;
    private String lengthFieldCharset;
    private YesNoEnum createLengthInfoYn;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLengthFieldOffset() {
        return lengthFieldOffset;
    }

    public void setLengthFieldOffset(int lengthFieldOffset) {
        this.lengthFieldOffset = lengthFieldOffset;
    }

    public int getLengthFieldLength() {
        return lengthFieldLength;
    }

    public void setLengthFieldLength(int lengthFieldLength) {
        this.lengthFieldLength = lengthFieldLength;
    }

    public int getLengthAdjustment() {
        return lengthAdjustment;
    }

    public void setLengthAdjustment(int lengthAdjustment) {
        this.lengthAdjustment = lengthAdjustment;
    }

    public int getInitialBytesToStrip() {
        return initialBytesToStrip;
    }

    public void setInitialBytesToStrip(int initialBytesToStrip) {
        this.initialBytesToStrip = initialBytesToStrip;
    }

    public LengthFieldCharTypeEnum getLengthFieldCharType() {
        return lengthFieldCharType;
    }

    public void setLengthFieldCharType(LengthFieldCharTypeEnum lengthFieldCharType) {
        this.lengthFieldCharType = lengthFieldCharType;
    }

    public String getLengthFieldCharset() {
        return lengthFieldCharset;
    }

    public void setLengthFieldCharset(String lengthFieldCharset) {
        this.lengthFieldCharset = lengthFieldCharset;
    }

    public YesNoEnum getCreateLengthInfoYn() {
        return createLengthInfoYn;
    }

    public void setCreateLengthInfoYn(YesNoEnum createLengthInfoYn) {
        this.createLengthInfoYn = createLengthInfoYn;
    }
}
