package com.privenex.office.baseframe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.office.evengine.EvInterface;

/**
 * The page view of a viewer: the engine draws the current page of the open document into it.
 */
public class EvBaseView extends View
{
	public EvBaseView(Context context)
	{
		super(context);
		setFocusable(true);
	}

	public EvBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		EvInterface oEvInterface = EvInterface.getInterface();
		oEvInterface.IDrawPage(canvas, getWidth(), getHeight(), oEvInterface.IGetConfig().nCurPage);
	}
}
