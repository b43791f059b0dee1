/*
 * Immutable set of start-up parameters for AdLoadingHelper, filled through the nested builder; the
 * constructor copies the Builder's values into final package-private fields that
 * AdLoadingHelper.init reads.
 */
package com.elnetro.adloadhelper;

import android.app.Application;

public class AdLoadingConfig {

    final Application application;
    final String configUrl;
    final String configKey;
    final String defaultNetwork;

    public AdLoadingConfig(Builder configBuilder) {
        this.defaultNetwork = configBuilder.defaultNetwork;
        this.application = configBuilder.application;
        this.configUrl = configBuilder.configUrl;
        this.configKey = configBuilder.configKey;
    }

    public static class Builder{
        private Application application;
        private String defaultNetwork;
        private String configUrl;
        private String configKey;

        /**
         * The Application is the only value the builder requires; the network, url and key start
         * as null until their setters run.
         */
        public Builder(Application application) {
            this.application = application;
            defaultNetwork = null;
            configKey = null;
            configUrl = null;
        }

        public Builder setDefaultNetwork(String defaultNetwork) {
            this.defaultNetwork = defaultNetwork;
            return this;
        }

        /**
         * 设置自服务器获取广告配置的url
         * @param configUrl 获取广告配置的url
         * @return 广告加载的builder
         */
        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        /**
         * 设置读取本地广告配置所用的键名
         * @param configKey 本地广告配置的键名
         * @return 广告加载的builder
         */
        public Builder setConfigKey(String configKey) {
            this.configKey = configKey;
            return this;
        }

        /**
         * Setters return the builder for chaining, and build accepts unset values: a null
         * configUrl makes fetchConfigFromServer skip the server, and configKey goes to the asset
         * loader as given.
         */
        public AdLoadingConfig build() {
            return new AdLoadingConfig(this);
        }

    }
}
