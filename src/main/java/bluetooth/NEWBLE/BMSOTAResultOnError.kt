/*
 * A stateless singleton Runnable whose run has no effect.
 */
package bluetooth.NEWBLE

/**
 * 内容：BMS升级结果出错时执行，不做处理
 */
internal object BMSOTAResultOnError : Runnable {
    override fun run() {
    }

}
