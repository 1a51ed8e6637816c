/*
 * Content categories, each with a numeric code, used for example as RoomInfo.type, and a display
 * label.
 */
package app.model.type

enum class ContentType(var code: Int, var label: String) {
    OTHER(0, "其他"),

    DISSERT(1, "写邮件"),

    DESCRIBE(2, "写文案"),

    WRITE_JOB(3, "写作业"),

    SEARCH(4, "提问"),

    KEY_XHS_TITLE(11, "小红书标题"),

    KEY_XHS_CONTENT(12, "小红书正文"),

    KEY_WRITE(13, "学术"),

    KEY_WRITE_WARN(14, "违禁词检测"),

    /**
     * The only negative code; codes skip ranges, so code and ordinal differ for most entries.
     */
    KEY_CUSTOM(-1,"送会员"),

    KEY_CHAT_USER1(15, "聊天-佳怡"),

    KEY_CHAT_USER2(16, "聊天-逍遥"),

    KEY_CHAT_USER3(17, "聊天-Alice"),

    KEY_AI_CREATE_GX(103, "key_ai_create_gx"),

    KEY_AI_CREATE_RE(101, "key_ai_create_re"),

    KEY_AI_CREATE_KX(102, "key_ai_create_kx")


    ;
}
