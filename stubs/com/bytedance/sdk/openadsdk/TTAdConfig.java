// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final boolean useTextureView;
    private final boolean debug;
    private final boolean supportMultiProcess;

    private TTAdConfig(Builder b) {
        useTextureView = b.useTextureView;
        debug = b.debug;
        supportMultiProcess = b.supportMultiProcess;
    }

    public static class Builder {
        private boolean useTextureView;
        private boolean debug;
        private boolean supportMultiProcess;

        /**
         * The app id is discarded here, while the Pangle SDK needs it to initialise.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
