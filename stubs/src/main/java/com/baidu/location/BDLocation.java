// Stand-in for the Baidu location SDK result.
package com.baidu.location;

public class BDLocation {
    public String getProvince() {
        return null;
    }
}
