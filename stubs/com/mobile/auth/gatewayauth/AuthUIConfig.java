// Stand-in for the one-tap phone sign-in SDK's AuthUIConfig (look of its sign-in page). The
// stand-in shows no page; it keeps the values.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    private final Builder b;

    private AuthUIConfig(Builder b) {
        this.b = b;
    }

    public String getAppPrivacyOneName() {
        return b.privacyOneName;
    }

    public String getAppPrivacyOneUrl() {
        return b.privacyOneUrl;
    }

    public static class Builder {
        private String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, logoImgPath;
        private boolean switchAccHidden, checkboxHidden;
        private int logoHeight, logoWidth, webNavTextSize;

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwoName = name;
            privacyTwoUrl = url;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            logoImgPath = path;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            switchAccHidden = hidden;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            checkboxHidden = hidden;
            return this;
        }

        public Builder setLogoHeight(int h) {
            logoHeight = h;
            return this;
        }

        public Builder setLogoWidth(int w) {
            logoWidth = w;
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            webNavTextSize = size;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
