// Stand-in for the ad aggregation SDK's (com.coohua.adsdkgroup, not available) ad request:
// what the app asks for (position id, page, size, container), read back by the SDK stand-in.
package com.coohua.adsdkgroup.config;

import android.view.ViewGroup;

public class BaseAdRequestConfig {
    private int requestPosId;
    private boolean goldPosition;
    private String adPage;
    private int adWidth;
    private int adHeight;
    private int position;
    private ViewGroup parentView;

    public int getRequestPosId() {
        return requestPosId;
    }

    public boolean isGoldPosition() {
        return goldPosition;
    }

    public String getAdPage() {
        return adPage;
    }

    /** Width in dp, 0 = as wide as the container. */
    public int getAdWidth() {
        return adWidth;
    }

    /** Height in dp, 0 = as high as the content. */
    public int getAdHeight() {
        return adHeight;
    }

    public int getPosition() {
        return position;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public static class Builder {
        private final BaseAdRequestConfig config = new BaseAdRequestConfig();

        public Builder setRequestPosId(int requestPosId) {
            config.requestPosId = requestPosId;
            return this;
        }

        public Builder setGoldPostion(boolean goldPosition) {
            config.goldPosition = goldPosition;
            return this;
        }

        public Builder setAdPage(String adPage) {
            config.adPage = adPage;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            config.adHeight = adHeight;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            config.parentView = parentView;
            return this;
        }

        public BaseAdRequestConfig build() {
            return config;
        }
    }
}
