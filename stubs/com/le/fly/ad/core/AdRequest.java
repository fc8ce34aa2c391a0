// Stand-in for the com.le.fly ad SDK's AdRequest: the account settings handed to AdSdk.init.
package com.le.fly.ad.core;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder setToken(String token) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setChannelId(String channelId) {
            return this;
        }

        public Builder setTestCode(int testCode) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
