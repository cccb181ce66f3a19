// Stand-in for the Baidu location SDK options.
package com.baidu.location;

/**
 * Setters discard their values, unlike Baidu's SDK, which keeps them.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
