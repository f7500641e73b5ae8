/*
 * Records which audio, video and messaging capabilities a profile supports as six boolean flags,
 * all false by default. equals, hashCode and toString are written by hand over exactly those six
 * flags and replace the versions the data class would generate.
 */
package com.huawei.contacts.standardlib.hicall.model

data class ProfileEntry(var supportAudio : Boolean = false,
                        var supportVideo : Boolean = false,
                        var supportRecvMessage : Boolean = false,
                        var supportSendMessage : Boolean = false,
                        var supportGroupMessage : Boolean = false,
                        var supportMultiTerminalMessage : Boolean = false) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileEntry) return false

        val that = other as ProfileEntry

        if (supportAudio != that.supportAudio) return false
        if (supportVideo != that.supportVideo) return false
        if (supportRecvMessage != that.supportRecvMessage) return false
        if (supportSendMessage != that.supportSendMessage) return false
        if (supportGroupMessage != that.supportGroupMessage) return false
        if (supportMultiTerminalMessage != that.supportMultiTerminalMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Each flag acts as a base-31 digit worth 0 or 1. For example, audio and video true with
        // the rest false gives 1, 32, 992, 30752, 953312 and then 29552672. The largest possible
        // value stays far below Int.MAX_VALUE, so it never overflows.
        var result = if (supportAudio) 1 else 0
        result = 31 * result + if (supportVideo) 1 else 0
        result = 31 * result + if (supportRecvMessage) 1 else 0
        result = 31 * result + if (supportSendMessage) 1 else 0
        result = 31 * result + if (supportGroupMessage) 1 else 0
        result = 31 * result + if (supportMultiTerminalMessage) 1 else 0
        return result
    }

    /**
     * Lists all six flags in declaration order.
     */
    override fun toString(): String {
        return "ProfileEntry(supportAudio=$supportAudio, supportVideo=$supportVideo, supportRecvMessage=$supportRecvMessage" +
                ", supportSendMessage=$supportSendMessage, supportGroupMessage=$supportGroupMessage" +
                ", supportMultiTerminalMessage=$supportMultiTerminalMessage)"
    }

    companion object
}
