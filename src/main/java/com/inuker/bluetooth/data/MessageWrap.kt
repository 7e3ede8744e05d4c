/*
 * Carries a message code plus either a text or a flag. Each constructor sets the code and at most
 * one of them, and the rest keep "" or false.
 */
package com.inuker.bluetooth.data

class MessageWrap {
    public var msgCode: String = ""
    public var strMessage: String = ""
    public var blState: Boolean = false

    constructor(msgCode: String) {
        this.msgCode = msgCode
    }

    constructor(msgCode: String, strMessage: String) {
        this.msgCode = msgCode
        this.strMessage = strMessage
    }

    constructor(msgCode: String, blState: Boolean) {
        this.msgCode = msgCode
        this.blState = blState
    }
}
