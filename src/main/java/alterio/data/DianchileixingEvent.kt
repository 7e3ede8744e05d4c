/*
 * Event carrying a message code with an optional text or boolean state; whatever the chosen
 * constructor leaves unset keeps its default.
 */
package alterio.data

class  DianchileixingEvent {
    var msgCode=""
    var strMessage=""
    var blState=false
    constructor(msgCode: String) {
        this.msgCode=msgCode
    }
    constructor(msgCode: String,strMessage:String) {
        this.msgCode=msgCode
        this.strMessage=strMessage
    }
    constructor(msgCode: String,blState:Boolean) {
        this.msgCode=msgCode
        this.blState=blState
    }
}
