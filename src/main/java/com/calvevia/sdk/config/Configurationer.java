/*
 * Reads channel_config.json from the app assets into a process-wide singleton exposing the ids, a
 * debug flag and the channel section. loadConfig must run before any getter; until then the ids
 * are null and getChannelConf returns null. Reporters, pages and ClientInfoProvider read these ids
 * to tag their server calls.
 */
package com.calvevia.sdk.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置：assets/channel_config.json
 */
public class Configurationer {
    private static final String CONFIG_FILE = "channel_config.json";
    private static Configurationer instance;
    /**
     * Static, unlike the ids, so getChannelConf works without getInstance; replaced on each
     * loadConfig.
     */
    private static ChannelConf channelConf;

    private String game_appid;
    private String channel_id;
    private String sdkchannel;
    private String package_id;
    private boolean debug;

    public static synchronized Configurationer getInstance() {
        if (instance == null) {
            instance = new Configurationer();
        }
        return instance;
    }

    public static ChannelConf getChannelConf() {
        return channelConf;
    }

    /**
     * Throws if the file is missing or any of game_appid, channel_id, sdkchannel, package_id or
     * channel is absent; fields assigned before the failing key keep their new values.
     */
    public void loadConfig(Context context) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Collected in 4096-byte chunks and decoded as UTF-8 only once, so multi-byte characters
        // split across reads stay intact.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        JSONObject config = new JSONObject(out.toString("UTF-8"));
        game_appid = config.getString("game_appid");
        channel_id = config.getString("channel_id");
        sdkchannel = config.getString("sdkchannel");
        package_id = config.getString("package_id");
        // The only optional key: absent means false.
        debug = config.optBoolean("debug");
        channelConf = new ChannelConf(config.getJSONObject("channel"));
    }

    public String getGame_appid() {
        return game_appid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getSdkchannel() {
        return sdkchannel;
    }

    public String getPackage_id() {
        return package_id;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Changes only this flag; Logger's own debug switch is separate and set through
     * Logger.setDebug.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
