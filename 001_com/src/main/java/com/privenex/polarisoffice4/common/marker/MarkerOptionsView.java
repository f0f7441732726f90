/*
 * Builds a panel where the user picks a marker's stroke type, thickness and one of twelve palette
 * colors, and keeps the current choice in three fields that the getters report back. The caller
 * seeds the panel through initOptions after construction. From then on the seek bar, the two type
 * icons and the color swatches each update those fields and push the same value to the preview
 * view. The selected swatch is not stored anywhere: getColorView finds it by comparing the current
 * color with each swatch's color, so a color that matches no swatch leaves no swatch selected.
 * getTransparency derives the alpha from the type instead of storing it.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

public class MarkerOptionsView extends LinearLayout
{
	//----------------------------------------------------------------------------------
	//		상수 정의
	//----------------------------------------------------------------------------------
	private static final int	HIGHLIGHTER_TRANSPARENCY	= 100;
	private static final int	PEN_TRANSPARENCY			= 255;
	
	//----------------------------------------------------------------------------------
	//		변수 정의
	//----------------------------------------------------------------------------------
	private MarkerPreviewImageView 	mPreview			= null;
	private SeekBar					mThicknessBar	= null;
	private ImageView				mPenType		= null;
	private ImageView				mHighlighterType		= null;
	private MarkerColorImageView 	mColor01		= null;
	private MarkerColorImageView 	mColor02		= null;
	private MarkerColorImageView 	mColor03		= null;
	private MarkerColorImageView 	mColor04		= null;
	private MarkerColorImageView 	mColor05		= null;
	private MarkerColorImageView 	mColor06		= null;
	private MarkerColorImageView 	mColor07		= null;
	private MarkerColorImageView 	mColor08		= null;
	private MarkerColorImageView 	mColor09		= null;
	private MarkerColorImageView 	mColor10		= null;
	private MarkerColorImageView 	mColor11		= null;
	private MarkerColorImageView 	mColor12		= null;
	
	/**
	 * These hold the current choice that the getters read. The defaults last only until
	 * initOptions overwrites them. Any type other than 0 is treated as highlighter, both in
	 * initOptions and in getTransparency.
	 */
	private int					mType			= 0;		// 0 : Pen, 1:Highlighter
	private int					mThickness		= 10;
	private int					mColor			= 0xffe60f0f;
	
	//----------------------------------------------------------------------------------
	//		생성자 함수
	//----------------------------------------------------------------------------------
	public MarkerOptionsView(Context context)
	{
		super(context);
		
		initResource(context);
	}
	
	public MarkerOptionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initResource(context);
	}
	
	/**
	 * Inflates one of two layouts according to the screen width in dip and adds it as a child. It
	 * then finds each control and attaches its listener. A width of exactly 320 gets the small
	 * layout, because only widths above 320 use the full one.
	 */
	private void initResource(Context context)
	{
		LinearLayout layout;
		LayoutInflater layoutInflater = (LayoutInflater)LayoutInflater.from(getContext());
		
		int width = Utils.getWidthDip(context);
		
		if( width > 320 )
		{
			layout = (LinearLayout)layoutInflater.inflate(R.layout.marker_options, null);
			addView(layout);
		}
		else
		{
			layout = (LinearLayout)layoutInflater.inflate(R.layout.marker_options_small, null);
			addView(layout);
		}

		// findViewById on this view searches the child that was just added, so these lookups must
		// come after addView.
		mPreview = (MarkerPreviewImageView)findViewById(R.id.marker_preview);
		
		mThicknessBar = (SeekBar)findViewById(R.id.marker_thickness);
		mThicknessBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		mPenType = (ImageView)findViewById(R.id.marker_pen_type);
		mPenType.setOnClickListener(mTypeClickListener);
		
		mHighlighterType = (ImageView)findViewById(R.id.marker_highlighter_type);
		mHighlighterType.setOnClickListener(mTypeClickListener);
		
		mColor01 = (MarkerColorImageView)findViewById(R.id.marker_color01);
		mColor01.setOnClickListener(mColorClickListener);
		
		mColor02 = (MarkerColorImageView)findViewById(R.id.marker_color02);
		mColor02.setOnClickListener(mColorClickListener);
		
		mColor03 = (MarkerColorImageView)findViewById(R.id.marker_color03);
		mColor03.setOnClickListener(mColorClickListener);
		
		mColor04 = (MarkerColorImageView)findViewById(R.id.marker_color04);
		mColor04.setOnClickListener(mColorClickListener);
		
		mColor05 = (MarkerColorImageView)findViewById(R.id.marker_color05);
		mColor05.setOnClickListener(mColorClickListener);
		
		mColor06 = (MarkerColorImageView)findViewById(R.id.marker_color06);
		mColor06.setOnClickListener(mColorClickListener);
		
		mColor07 = (MarkerColorImageView)findViewById(R.id.marker_color07);
		mColor07.setOnClickListener(mColorClickListener);
		
		mColor08 = (MarkerColorImageView)findViewById(R.id.marker_color08);
		mColor08.setOnClickListener(mColorClickListener);
		
		mColor09 = (MarkerColorImageView)findViewById(R.id.marker_color09);
		mColor09.setOnClickListener(mColorClickListener);
		
		mColor10 = (MarkerColorImageView)findViewById(R.id.marker_color10);
		mColor10.setOnClickListener(mColorClickListener);
		
		mColor11 = (MarkerColorImageView)findViewById(R.id.marker_color11);
		mColor11.setOnClickListener(mColorClickListener);
		
		mColor12 = (MarkerColorImageView)findViewById(R.id.marker_color12);
		mColor12.setOnClickListener(mColorClickListener);
		
		// Each swatch receives its palette color from resources, and getColorView matches against
		// these values. If two swatches had the same color, the earlier one in the list would
		// always be the match.
		mColor01.initResource(getResources().getColor(R.color.marker_color01));
		mColor02.initResource(getResources().getColor(R.color.marker_color02));
		mColor03.initResource(getResources().getColor(R.color.marker_color03));
		mColor04.initResource(getResources().getColor(R.color.marker_color04));
		mColor05.initResource(getResources().getColor(R.color.marker_color05));
		mColor06.initResource(getResources().getColor(R.color.marker_color06));
		mColor07.initResource(getResources().getColor(R.color.marker_color07));
		mColor08.initResource(getResources().getColor(R.color.marker_color08));
		mColor09.initResource(getResources().getColor(R.color.marker_color09));
		mColor10.initResource(getResources().getColor(R.color.marker_color10));
		mColor11.initResource(getResources().getColor(R.color.marker_color11));
		mColor12.initResource(getResources().getColor(R.color.marker_color12));
	}
	
	//----------------------------------------------------------------------------------
	//		외부 호출 함수
	//----------------------------------------------------------------------------------
	public void initOptions(int type, int thickness, int color)
	{
		// The fields are stored first because the preview calls and getColorView below read the
		// fields, not the arguments.
		mType		= type;
		mThickness	= thickness;
		mColor		= color;
		
		mPreview.setThickness(mThickness);
		mPreview.setColor(mColor);
		
		// setProgress may call the seek bar listener, which writes the bar's progress back into
		// mThickness and the preview.
		mThicknessBar.setProgress(mThickness);
		// Type 0 selects the pen icon and full alpha; every other value selects the highlighter
		// icon and alpha 100.
		if( mType == 0 )
		{
			mPreview.setTransparency(PEN_TRANSPARENCY);
			
			mPenType.setSelected(true);
		}
		else
		{
			mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
			
			mHighlighterType.setSelected(true);
		}
		
		// A custom color that equals no palette entry leaves every swatch unselected.
		MarkerColorImageView selColorView = getColorView();
		if (selColorView != null) {
			selColorView.setSelected(true);
		}
	}
	
	public int getType()
	{
		return mType;
	}
	
	public int getThickness()
	{
		return mThickness;
	}
	
	public int getColor()
	{
		return mColor;
	}
	
	/**
	 * Derived from mType on each call, so it always agrees with the chosen type: 255 for pen (0)
	 * and 100 for anything else.
	 */
	public int getTransparency()
	{
		return (mType == 0) ? PEN_TRANSPARENCY : HIGHLIGHTER_TRANSPARENCY;
	}
	
	//----------------------------------------------------------------------------------
	//		내부 호출 함수
	//----------------------------------------------------------------------------------
	private MarkerColorImageView getColorView()
	{
		// Checks the twelve swatches in order and returns the first whose color equals mColor
		// exactly. Alpha is part of the int, so it must match too. Null means the current color is
		// not in the palette.
		if( mColor == mColor01.getColor() ) return mColor01;
		if( mColor == mColor02.getColor() ) return mColor02;
		if( mColor == mColor03.getColor() ) return mColor03;
		if( mColor == mColor04.getColor() ) return mColor04;
		if( mColor == mColor05.getColor() ) return mColor05;
		if( mColor == mColor06.getColor() ) return mColor06;
		if( mColor == mColor07.getColor() ) return mColor07;
		if( mColor == mColor08.getColor() ) return mColor08;
		if( mColor == mColor09.getColor() ) return mColor09;
		if( mColor == mColor10.getColor() ) return mColor10;
		if( mColor == mColor11.getColor() ) return mColor11;
		if( mColor == mColor12.getColor() ) return mColor12;
		
		return null;
	}
	
	//----------------------------------------------------------------------------------
	//		Seekbar 이벤트 처리 
	//----------------------------------------------------------------------------------
	private SeekBar.OnSeekBarChangeListener	mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// fromUser is ignored, so a programmatic setProgress changes the stored thickness in
			// the same way a drag does.
			mThickness = progress;
			
			mPreview.setThickness(mThickness);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	};
	
	//----------------------------------------------------------------------------------
	//		Type 이벤트 처리 
	//----------------------------------------------------------------------------------
	private View.OnClickListener mTypeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Keeps the two type icons mutually exclusive: the tapped icon is selected and the
			// other is cleared. A click from any other view changes nothing.
			if( v == mPenType )
			{
				mPenType.setSelected(true);
				mHighlighterType.setSelected(false);
				
				mType = 0;
				
				mPreview.setTransparency(PEN_TRANSPARENCY);
			}
			else if( v == mHighlighterType )
			{
				mPenType.setSelected(false);
				mHighlighterType.setSelected(true);
				
				mType = 1;
				
				mPreview.setTransparency(HIGHLIGHTER_TRANSPARENCY);
			}
		}
	};
	//----------------------------------------------------------------------------------
	//		Color 이벤트 처리 
	//----------------------------------------------------------------------------------
	private View.OnClickListener mColorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// This must run before mColor changes, because getColorView finds the old swatch by
			// the old color so that it can be deselected.
			MarkerColorImageView mColorView = getColorView();
			if( mColorView != null )
				mColorView.setSelected(false);
			
			v.setSelected(true);
			
			// The cast holds because initResource registers this listener only on the twelve
			// swatches.
			mColor = ((MarkerColorImageView)v).getColor();
			mPreview.setColor(mColor);
		}
	};
	
	/**
	 * Sets a color that comes from outside the palette taps. It deselects the swatch matching the
	 * old color, then updates the field and the preview. No swatch is selected afterwards, even if
	 * the new value equals a palette color, until the user taps a swatch.
	 */
	public void setOtherColor(int Color)
	{
		MarkerColorImageView mColorView = getColorView();
		if( mColorView != null )
			mColorView.setSelected(false);
		
		mColor = Color;
		mPreview.setColor(mColor);
	}

}
