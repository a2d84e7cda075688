// Plain stand-in for the Baidu location SDK's LocationClientOption: request options, accepted and
// ignored (there is no location device here).
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setCoorType(String coorType) {
    }
}
