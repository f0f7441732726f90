/*
 * Draws a horizontal line with round ends across the middle of the view, from 10% to 90% of its
 * width, using the stored colour, alpha and width. Each setter stores its value and requests a
 * redraw, so the preview follows every change the caller makes.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview of a marker stroke: a line across the view in the stroke's colour, thickness and
 * transparency.
 */
public class MarkerPreviewImageView extends ImageView
{
	private int		mThickness		= 10;
	private int		mColor			= 0xffe60f0f;
	private int		mTransparency	= 255;
	private Paint	mPaint			= new Paint(Paint.ANTI_ALIAS_FLAG);

	public MarkerPreviewImageView(Context context)
	{
		super(context);
	}

	public MarkerPreviewImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setThickness(int thickness)
	{
		mThickness = thickness;
		invalidate();
	}

	public void setColor(int color)
	{
		mColor = color;
		invalidate();
	}

	public void setTransparency(int transparency)
	{
		mTransparency = transparency;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(mColor);
		// setAlpha comes after setColor so that mTransparency, 0 to 255, replaces the colour's own
		// alpha. In the other order setColor would overwrite it.
		mPaint.setAlpha(mTransparency);
		mPaint.setStrokeWidth(Math.max(1, mThickness));
		float fY = getHeight() / 2f;
		canvas.drawLine(getWidth() * 0.1f, fY, getWidth() * 0.9f, fY, mPaint);
	}
}
