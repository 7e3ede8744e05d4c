/*
 * A LinearLayout that measures itself square from the width it is given, then adds twenty pixels
 * to its height.
 */
package alterio.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {


	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSize = getMeasuredWidth();
		// Both specs become EXACTLY the measured width, and adding 20 to the packed height spec
		// raises its size part, so a width of 300 gives a height of 320.
		heightMeasureSpec = widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				childWidthSize, View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec + 20);
	}
}
