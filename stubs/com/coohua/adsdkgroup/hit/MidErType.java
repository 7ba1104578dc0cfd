// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) error-report type.
package com.coohua.adsdkgroup.hit;

public enum MidErType {
    NmError
}
