/*
 * Six independent mutable capability flags, all false by default, so a no-argument construction
 * reports no support; data class equality and copy cover all six flags.
 */
package com.android.contacts.hap.hicall.model

/**
 * 支持类型
 */
data class ProfileEntry(
        var supportAudio: Boolean = false, // 音频能力
        var supportVideo: Boolean = false, // 视频能力
        var supportRecvMessage: Boolean = false, // 消息接收能力
        var supportSendMessage: Boolean = false, // 消息发送能力
        var supportGroupMessage: Boolean = false, // 群组消息能力
        var supportMultiTerminalMessage: Boolean = false // 多终端消息能力
) {
    companion object
}
