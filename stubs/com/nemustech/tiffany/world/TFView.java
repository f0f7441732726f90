// Stand-in for the 3D carousel renderer's surface view (the renderer is outside code that cannot
// be had). A plain View: it draws the world's background and, side by side, the images of the
// attached holder's panels with the head panel in the middle; it tells the world its size and turns
// a tap into the selection of the panel under it (the middle one for a click without a touch).
package com.nemustech.tiffany.world;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TFView extends View {

	/** Panel height as a share of the view height, and the gap between panels as a share of a panel width. */
	private static final float PANEL_HEIGHT_RATE = 0.9f;
	private static final float PANEL_GAP_RATE = 0.1f;

	private final Paint m_oPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private TFWorld m_oWorld = null;
	private float m_fTouchX = -1;

	public TFView(Context a_oContext) {
		super(a_oContext);
		setClickable(true);
	}

	public TFView(Context a_oContext, AttributeSet a_oAttrs) {
		super(a_oContext, a_oAttrs);
		setClickable(true);
	}

	void setWorld(TFWorld a_oWorld) {
		m_oWorld = a_oWorld;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_oWorld != null)
			m_oWorld.onViewSizeChanged();
	}

	@Override
	protected void onDraw(Canvas a_oCanvas) {
		super.onDraw(a_oCanvas);
		if (m_oWorld == null || m_oWorld.isPaused())
			return;

		Bitmap oBackground = m_oWorld.getBackground().getFaceImage(0);
		if (oBackground != null && !oBackground.isRecycled())
			a_oCanvas.drawBitmap(oBackground, null, new Rect(0, 0, getWidth(), getHeight()), m_oPaint);

		TFSimpleHolder oHolder = m_oWorld.getHolder();
		if (oHolder == null)
			return;
		for (int i = 0; i < oHolder.getPanelCount(); i++) {
			TFPanel oPanel = oHolder.getPanel(i);
			Bitmap oImage = oHolder.getItemImage(oPanel);
			// Images are the caller's: one recycled for a rebuild is skipped, as a texture
			// already uploaded would be kept by a 3D renderer.
			if (oImage == null || oImage.isRecycled())
				continue;
			RectF oRect = getPanelRect(oHolder, i);
			if (oRect.right < 0 || oRect.left > getWidth())
				continue;
			a_oCanvas.drawBitmap(oImage, null, oRect, m_oPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent a_oEvent) {
		switch (a_oEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fTouchX = a_oEvent.getX();
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			m_fTouchX = -1;
			return true;
		default:
			return super.onTouchEvent(a_oEvent);
		}
	}

	@Override
	public boolean performClick() {
		boolean bHandled = super.performClick();
		float fX = m_fTouchX >= 0 ? m_fTouchX : getWidth() / 2f;
		m_fTouchX = -1;
		if (m_oWorld == null || m_oWorld.getHolder() == null)
			return bHandled;

		TFSimpleHolder oHolder = m_oWorld.getHolder();
		for (int i = 0; i < oHolder.getPanelCount(); i++) {
			RectF oRect = getPanelRect(oHolder, i);
			if (fX >= oRect.left && fX <= oRect.right) {
				m_oWorld.select(oHolder.getPanel(i));
				return true;
			}
		}
		return bHandled;
	}

	/**
	 * Where panel a_nIndex lies: the head panel in the middle, the others one step per index to
	 * its right or, in endless mode, on the nearer side around the ring.
	 */
	private RectF getPanelRect(TFSimpleHolder a_oHolder, int a_nIndex) {
		TFPanel oPanel = a_oHolder.getPanel(a_nIndex);
		float fHeight = getHeight() * PANEL_HEIGHT_RATE;
		float fWidth = fHeight * oPanel.getWidth() / oPanel.getHeight();
		float fStep = fWidth * (1 + PANEL_GAP_RATE);

		int nCount = a_oHolder.getPanelCount();
		int nOffset = a_nIndex - a_oHolder.getHeadItemIndex();
		if (a_oHolder.isEndlessMode()) {
			nOffset = ((nOffset % nCount) + nCount) % nCount;
			if (nOffset > nCount / 2)
				nOffset -= nCount;
		}

		float fLeft = getWidth() / 2f + nOffset * fStep - fWidth / 2f;
		float fTop = (getHeight() - fHeight) / 2f;
		return new RectF(fLeft, fTop, fLeft + fWidth, fTop + fHeight);
	}
}
