/*
 * Read-only view over the channel section of the config JSON. Missing keys give empty text or
 * false, e.g. no showAnnouncement key means isShowAnnouncement is false.
 */
package com.calvevia.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "channel" part of the channel config: the plugin classes and what the channel supports.
 */
public class ChannelConf {
    private final JSONObject conf;

    /**
     * Package-private so only Configurationer builds it.
     */
    ChannelConf(JSONObject conf) {
        this.conf = conf;
    }

    public String getPlugin() {
        return conf.optString("plugin");
    }

    public String getPluginactivity() {
        return conf.optString("pluginactivity");
    }

    public boolean isShowAnnouncement() {
        return conf.optBoolean("showAnnouncement");
    }

    public boolean isSdkexit() {
        return conf.optBoolean("sdkexit");
    }

    public boolean isAccountswitch() {
        return conf.optBoolean("accountswitch");
    }

    /**
     * Unlike the other getters, throws JSONException when the key is absent instead of returning a
     * default.
     */
    public Object getValue(String key) throws JSONException {
        return conf.get(key);
    }
}
