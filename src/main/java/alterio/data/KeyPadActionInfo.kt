/*
 * Holds a keypad action's name together with the id, icon and name of the scene bound to it.
 */
package alterio.data

class KeyPadActionInfo (strName:String,bindScenceID:String,bindScenceIcon:String,bindScenceName:String) {

    var   strName    =""
    var   bindScenceID            =""
    var   bindScenceIcon    =""
    var   bindScenceName      =""
    init {
        this.strName=strName
        this.bindScenceID=bindScenceID
        this.bindScenceIcon=bindScenceIcon
        this.bindScenceName=bindScenceName
    }

}
