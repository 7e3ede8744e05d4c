/*
 * Pairs an image name with a selection flag for icon choices.
 */
package alterio.data

class IconInfo (strImageName:String,isSelect:Boolean) {

    var strImageName =""
    var isSelect =false


    //初始化赋值
    init {
        this.strImageName=strImageName
        this.isSelect=isSelect
    }

}
