/*
 * Mutable record of network availability plus connection type and subtype codes; a new instance
 * reads available, type 1, subtype 0 until set.
 */
package com.beltanex.android.framework.dto;

public class NetworkStatus {
    private boolean available = true;
    private int connectType = 1;
    private int subType = 0;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
