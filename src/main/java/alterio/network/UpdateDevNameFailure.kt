/*
 * Posted when the nickname request fails; while a rename is in progress it closes the loading
 * dialog and toasts the exception message.
 */
package alterio.network

class UpdateDevNameFailure(private val callback: UpdateDevNameCallback, private val e: Exception) : Runnable{

    override fun run() {
        if (callback.activity.isChangeName){
            callback.activity.dismissDialog()
            callback.activity.showToast(e.message.toString())
        }
    }

}
