/*
 * Text view kept square by measuring it as usual, then setting its height to the measured width.
 */
package co.obrivan.adn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose height equals its width.
 */
public class SquareTextView extends TextView {

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height spec is ignored, e.g. a measured width of 120 px gives a height of 120 px.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
