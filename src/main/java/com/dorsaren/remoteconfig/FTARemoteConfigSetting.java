/*
 * Holds the request settings for config fetches, filled only through the nested Builder. A Builder
 * starts from a copy of an existing setting, via cloneBuilder or newBuilder, or from defaults:
 * 10-second timeout, random UUID user id, no network state and test env off. Setters change the
 * builder's own instance, and build returns that same instance, so a setter called after build
 * changes the setting already built.
 */
package com.dorsaren.remoteconfig;

import java.util.UUID;

public class FTARemoteConfigSetting {

    private String projectVersion, sdkSecret, secret, userId, language;
    private long timeOutInMillis;
    private int netWorkState;
    private boolean fetchTestEnv;

    /**
     * Copies field by field; a new field needs a line here, or builders started from a copy will
     * drop it.
     */
    private FTARemoteConfigSetting(FTARemoteConfigSetting copy) {
        this.projectVersion = copy.projectVersion;
        this.sdkSecret = copy.sdkSecret;
        this.timeOutInMillis = copy.timeOutInMillis;
        this.secret = copy.secret;
        this.userId = copy.userId;
        this.netWorkState = copy.netWorkState;
        this.language = copy.language;
        this.fetchTestEnv = copy.fetchTestEnv;
    }

    private FTARemoteConfigSetting() {
        projectVersion = null;
        sdkSecret = null;
        timeOutInMillis = 10000L;
        secret = null;
        // Each fresh setting gets a new random user id; copies keep the source's id.
        userId = UUID.randomUUID().toString();
        // -2 matches no FTARemoteConfigNetState, so getNetWorkState() returns null until set
        netWorkState = -2;
        language = null;
        fetchTestEnv = false;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }


    public long getTimeOutInMillis() {
        return timeOutInMillis;
    }

    public String getSecret() {
        return secret;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Converts the stored code back; returns null while it is still -2.
     */
    public FTARemoteConfigNetState getNetWorkState() {
        return FTARemoteConfigNetState.fromValue(netWorkState);
    }

    public String getLanguage() {
        return language;
    }

    public boolean isFetchTestEnv() {
        return fetchTestEnv;
    }

    public Builder cloneBuilder() {
        return new Builder(this);
    }

    public static Builder newBuilder(FTARemoteConfig ftaRemoteConfig) {
        // If the config or its setting is null, the builder starts from defaults.
        return new Builder(ftaRemoteConfig == null ? null : ftaRemoteConfig.getConfigSetting());
    }

    public static class Builder {
        private FTARemoteConfigSetting setting;

        public Builder(FTARemoteConfigSetting copy) {
            setting = copy != null ? new FTARemoteConfigSetting(copy) : new FTARemoteConfigSetting();
        }

        /**
         * 设置项目版本
         *
         * @param projectVersion 项目版本
         * @return Builder
         */
        public Builder setProjectVersion(String projectVersion) {
            setting.projectVersion = projectVersion;
            return this;
        }

        /**
         * 设置SdkSecret
         *
         * @param sdkSecret SDK SDKSECRET
         * @return Builder
         */
        public Builder setSdkSecret(String sdkSecret) {
            setting.sdkSecret = sdkSecret;
            return this;
        }

        /**
         * 设置超时时间
         *
         * @param timeOutInMillis 设置超时时间,单位ms，default 10S
         * @return Builder
         */
        public Builder setTimeOutInMillis(long timeOutInMillis) {
            // Stored as given, with no range check on zero or negative values.
            setting.timeOutInMillis = timeOutInMillis;
            return this;
        }

        /**
         * 设置secret
         *
         * @param secret secret
         * @return Builder
         */
        public Builder setSecret(String secret) {
            setting.secret = secret;
            return this;
        }

        /**
         * 设置用户标识
         *
         * @param userId 用户标识
         * @return Builder
         */
        public Builder setUserId(String userId) {
            setting.userId = userId;
            return this;
        }

        /**
         * 设置当前的网络状态
         *
         * @param net 网络状态
         * @return Builder
         */
        public Builder setNetWorkState(FTARemoteConfigNetState net) {
            // A null argument keeps the previous state, so the builder cannot reset the state to
            // unset.
            if (net != null) {
                setting.netWorkState = net.getValue();
            }
            return this;
        }

        /**
         * 设置语言
         *
         * @param language 设置语言
         * @return Builder
         */
        public Builder setLanguage(String language) {
            setting.language = language;
            return this;
        }

        /**
         * 是否拉取测试环境配置更新
         *
         * @param fetchTestEnv 是否拉取测试环境配置
         * @return Builder
         */
        public Builder setFetchTestEnv(boolean fetchTestEnv) {
            setting.fetchTestEnv = fetchTestEnv;
            return this;
        }

        public FTARemoteConfigSetting build() {
            // Returns the builder's own instance, not a copy.
            return setting;
        }
    }
}
