package com.calvevia.sdk.constant;

/**
 * Every address of the SDK server. BASE is a setting: the system property "calvevia.server",
 * else the server on this machine.
 */
public class ApiUrls {
    public static final String BASE = System.getProperty("calvevia.server", "https://127.0.0.1:18090");
    /** 论坛消息数 */
    public static final String FORUM_NUM_URL = BASE + "/forum/num";
    /** 打点 */
    public static final String POINT_URL = BASE + "/point";
    /** 敏感词 */
    public static final String SHIELD_URL = BASE + "/shield";
    /** 角色上报 */
    public static final String ROLE_URL = BASE + "/role";
    public static final String INIT_URL = BASE + "/init";
    public static final String LINK_URL = BASE + "/links";
    public static final String PAY_URL = BASE + "/pay/order";
    public static final String REAL_NAME_URL = BASE + "/realname";
    public static final String CHANNEL_REPORT_URL = BASE + "/channel/report";
    public static final String FORUM_URL = BASE + "/forum";
    public static final String ANNOUNCEMENT_URL = BASE + "/announcement";
}
