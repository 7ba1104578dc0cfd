// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) ad configuration
// that the SDK keeps from its server. Without that server nothing sets a strategy, so the
// default splash strategy (0) stays in force.
package com.coohua.adsdkgroup.config;

public class AdConfigData {
    private static final AdConfigData INSTANCE = new AdConfigData();

    private int strategyId;

    public static AdConfigData getInstance() {
        return INSTANCE;
    }

    public int getStrategyId() {
        return strategyId;
    }
}
