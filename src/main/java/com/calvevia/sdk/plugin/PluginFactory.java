/*
 * Builds the channel's plugin by reflection, using the class name from the channel config and the
 * class's public no-argument constructor.
 */
package com.calvevia.sdk.plugin;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

public class PluginFactory {
    // 反射创建渠道配置的插件
    public static PluginProtocol createPlugin() {
        String className = Configurationer.getChannelConf().getPlugin();
        try {
            // A missing class, a missing public no-arg constructor, a throwing constructor or a
            // class that is not a PluginProtocol is caught and logged with the name, and the
            // method returns null, so callers must check for null.
            return (PluginProtocol) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Logger.dev().e("plugin init failed name:" + className);
            e.printStackTrace();
            return null;
        }
    }
}
