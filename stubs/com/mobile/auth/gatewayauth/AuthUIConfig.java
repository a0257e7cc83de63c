// Stand-in for the one-tap phone sign-in SDK's AuthUIConfig (look of its sign-in page). The
// stand-in shows no page.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    private AuthUIConfig() {
    }

    /**
     * Each setter here drops its argument, unlike the SDK's builder, which keeps it for the
     * sign-in page.
     */
    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setLogoImgPath(String path) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHeight(int h) {
            return this;
        }

        public Builder setLogoWidth(int w) {
            return this;
        }

        public Builder setWebNavTextSize(int size) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
