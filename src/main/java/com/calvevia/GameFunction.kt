/*
 * Gives game code one shared object for side actions: the ad-platform event hooks do nothing, the
 * forum opener hands role details plus configured app id and channel to the web view manager, and
 * channel reports forward JSON to the shared reporter.
 */
package com.calvevia

import android.app.Activity
import com.calvevia.sdk.constant.ApiUrls
import com.calvevia.sdk.config.Configurationer
import com.calvevia.sdk.channel.report.ChannelReporter
import com.web.WebShowManager
import org.json.JSONObject

object GameFunction {
    fun sendKuaiEvent(type: String) {
        // No-op in this build.
    }

    fun sendOCPCEvent(type: String, json: JSONObject) {
        // No-op in this build.
    }


    fun sendGDTEvent(type: String, json: JSONObject) {
        // No-op in this build.
    }

    fun openForum(
        activity: Activity,
        game_name: String,
        role_id: String,
        role_name: String,
        server_name: String
    ) {
        // The app id and channel come from the Configurationer instance at call time, not from the
        // caller.
        WebShowManager.getInstance()
            .openStoreActivities(
                activity,
                ApiUrls.FORUM_URL,
                Configurationer.getInstance().game_appid,
                game_name,
                Configurationer.getInstance().sdkchannel,
                role_id,
                role_name,
                server_name
            )
    }

    fun channelRegister(json: JSONObject) {
        // Registration passes 0 and channelRealInformation passes 1, the only difference between
        // the two calls.
        ChannelReporter
            .getInstance()
            .report(json, 0)
    }

    /**
     * 渠道通用上报接口
     *
     * @param json 上报数据
     */
    fun channelRealInformation(json: JSONObject) {
        ChannelReporter.getInstance().report(json, 1)
    }

}
