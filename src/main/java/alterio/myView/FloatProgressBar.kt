/*
 * Draws a horizontal rounded bar whose filled part shows currentProgress as a share of
 * maxProgress. Defaults come from dp sizes and system colors, then XML attributes read once in
 * init override them, and init also sets the paint colors. onMeasure forces the height to
 * progressHeight, onDraw paints the background and then the filled part, and the progress setter,
 * setMax and both color setters change state and call invalidate to redraw.
 */
package alterio.myView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.aliyun.iot.demo.R

class FloatProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 进度条画笔
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 背景条画笔
    private val progressRect = RectF()
    private val bgRect = RectF()

    // 属性（带默认值）
    private var progressHeight = dp2px(8f) // 进度条高度（默认8dp）
    private var progressColor = ContextCompat.getColor(context, android.R.color.holo_blue_light) // 进度颜色
    private var bgColor = ContextCompat.getColor(context, android.R.color.darker_gray) // 背景色
    private var cornerRadius = dp2px(4f) // 圆角（默认4dp）
    private var maxProgress = 100f // 最大值
    private var currentProgress = 0f // 当前进度

    // 初始化配置
    init {
        // 解析自定义属性（如果XML中配置了），按 styleable 索引读取
        attrs?.let {
            // Attributes are read by position in the FloatProgressBar styleable array, so each
            // index must match the order of that declared set.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FloatProgressBar)

            typedArray.apply {
                progressHeight = getDimension(5, progressHeight)
                progressColor = getColor(4, progressColor)
                bgColor = getColor(0, bgColor)
                cornerRadius = getDimension(1, cornerRadius)
                currentProgress = getFloat(2, currentProgress)
                maxProgress = getFloat(3, maxProgress)
                recycle()
            }
        }

        // 设置画笔样式
        bgPaint.apply {
            // Paint colors are fixed here from the parsed values; later changes go straight to the
            // paints through setProgressColor and setBgColor.
            color = bgColor
            style = Paint.Style.FILL
        }

        progressPaint.apply {
            color = progressColor
            style = Paint.Style.FILL
        }
    }

    // 测量逻辑：确保高度生效
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽度：适配父容器宽度（XML中设为match_parent）
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // 高度：强制使用自定义高度（忽略XML中的wrap_content）
        val height = progressHeight.toInt()

        // Height ignores heightMeasureSpec, e.g. the 8dp default on a 2.0-density screen always
        // measures 16 px tall.
        setMeasuredDimension(width, height)
    }

    // 绘制逻辑
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 1. 绘制背景条
        bgRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

        // 2. 绘制进度条
        val progressWidth = (currentProgress / maxProgress) * width
        if (progressWidth > 0) {
            progressRect.set(0f, 0f, progressWidth.toFloat(), height.toFloat())
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        }

    }

    // 提供进度修改方法
    var progress: Float
        get() = currentProgress
        set(value) {
            // Values are clamped to 0..maxProgress, e.g. 150 with max 100 stores 100 and -5 stores
            // 0.
            currentProgress = value.coerceIn(0f, maxProgress)
            invalidate()
        }

    fun setMax(max: Float) {
        maxProgress = max
        // Re-clamps the stored progress against the new max, e.g. progress 80 becomes 50 when max
        // is set to 50; a negative max makes coerceIn throw.
        currentProgress = currentProgress.coerceIn(0f, max)
        invalidate()
    }

    // dp转px工具
    private fun dp2px(dp: Float): Float {
        // Scales by screen density, e.g. 4dp at density 3.0 gives 12 px.
        return dp * context.resources.displayMetrics.density
    }

    // 供外部动态修改颜色
    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setBgColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }
}
