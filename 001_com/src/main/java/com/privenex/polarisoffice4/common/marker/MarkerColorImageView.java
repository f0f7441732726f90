/*
 * Draws a colour swatch across the whole view: a filled rectangle inset from the edges and a frame
 * around it. The inset, frame colour and frame width all follow the selected state. initResource
 * stores the colour and asks for a redraw, and getColor returns the stored colour.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One colour swatch of the marker options: filled with its colour, framed when selected.
 */
public class MarkerColorImageView extends ImageView
{
	/**
	 * Stays 0 until initResource is called, and ARGB 0 makes the fill fully transparent.
	 */
	private int		mColor	= 0;
	private Paint	mPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	public MarkerColorImageView(Context context)
	{
		super(context);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initResource(int color)
	{
		mColor = color;
		invalidate();
	}

	public int getColor()
	{
		return mColor;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A selected swatch's fill starts 4 pixels in so it clears the 4-wide frame. An unselected
		// one uses 2 around a 1-wide frame.
		int nInset = isSelected() ? 4 : 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor);
		canvas.drawRect(nInset, nInset, getWidth() - nInset, getHeight() - nInset, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(isSelected() ? 0xFF2E7BD6 : 0xFF808080);
		mPaint.setStrokeWidth(isSelected() ? 4 : 1);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
