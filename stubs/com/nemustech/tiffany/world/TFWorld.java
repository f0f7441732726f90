// Stand-in for the 3D carousel renderer's world (the renderer is outside code that cannot be had).
// The world binds one holder to one TFView and delivers the view's events to its listeners through
// an event queue on the main thread: the view's size (again after each resume, as a surface made
// anew reports it) and taps on panels. It is a plain 2D stand-in: no depth, camera or effects.
package com.nemustech.tiffany.world;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TFWorld {

	public interface OnSelectListener {
		boolean onSelected(TFModel a_oModel, int a_nIndex);
	}

	public interface OnViewSizeChangeListener {
		void onViewSizeChanged(int a_nWidth, int a_nHeight);
	}

	public interface OnEffectFinishListener {
		void onEffectFinish(TFObject a_oObject);
	}

	public interface OnErrorListener {
		void handleError(TFMessage a_oMessage);
	}

	/** The image drawn behind the panels, made from a drawable resource. */
	public static class Background {
		private int m_nImageResource = 0;
		private Bitmap m_oFaceImage = null;

		/** Forgets the resource the image was made from; the image itself stays until recycled. */
		public void deleteAllImageResource() {
			m_nImageResource = 0;
		}

		public Bitmap getFaceImage(int a_nFace) {
			return a_nFace == 0 ? m_oFaceImage : null;
		}
	}

	private static final String TAG = "TFWorld";

	private final Handler m_oEventQueue = new Handler(Looper.getMainLooper());
	private final Background m_oBackground = new Background();
	private TFView m_oView = null;
	private TFSimpleHolder m_oHolder = null;
	private boolean m_bPaused = false;

	private OnSelectListener m_oSelectListener = null;
	private OnViewSizeChangeListener m_oSizeListener = null;
	private OnErrorListener m_oErrorListener = null;

	/** The world's extent in world units; the flat view fits its panels to the view instead. */
	public TFWorld(float a_fWidth, float a_fHeight, float a_fDepth) {
	}

	public void setViewSizeChangeListener(OnViewSizeChangeListener a_oListener) {
		m_oSizeListener = a_oListener;
	}

	public void setSelectListener(OnSelectListener a_oListener) {
		m_oSelectListener = a_oListener;
	}

	public void setOnErrorListener(OnErrorListener a_oListener) {
		m_oErrorListener = a_oListener;
	}

	/** The flat view runs no effects, so this listener is never called. */
	public void setEffectFinishListener(OnEffectFinishListener a_oListener) {
	}

	/** The flat view always blends its images over the background. */
	public void setBlendingMode(boolean a_bBlending) {
	}

	/** The flat view is always drawn over what lies behind it. */
	public void setTranslucentMode(boolean a_bTranslucent) {
	}

	public void printWorldState() {
		Log.d(TAG, "view=" + (m_oView != null ? m_oView.getWidth() + "x" + m_oView.getHeight() : "none")
				+ ", panels=" + (m_oHolder != null ? m_oHolder.getPanelCount() : 0) + ", paused=" + m_bPaused);
	}

	/** Binds the view to this world. A view that already has a size reports it at once. */
	public void show(TFView a_oView) {
		m_oView = a_oView;
		a_oView.setWorld(this);
		reportViewSize();
		requestRender();
	}

	public boolean isPaused() {
		return m_bPaused;
	}

	public void pause() {
		m_bPaused = true;
		requestRender();
	}

	public void resume() {
		m_bPaused = false;
		reportViewSize();
		requestRender();
	}

	/** Unbinds the view and the holder; the world shows nothing from then on. */
	public void stop() {
		m_oEventQueue.removeCallbacksAndMessages(null);
		if (m_oView != null)
			m_oView.setWorld(null);
		m_oView = null;
		m_oHolder = null;
	}

	public Background getBackground() {
		return m_oBackground;
	}

	/** Drops the events not yet delivered. */
	public void clearEventQueue() {
		m_oEventQueue.removeCallbacksAndMessages(null);
	}

	/**
	 * Makes the background image from a drawable resource, at the drawable's own size (64 px for
	 * one with none); the view stretches it over its whole area. Running out of memory is
	 * reported to the error listener.
	 */
	public void setBackgroundImageResource(Resources a_oRes, int a_nResId) {
		if (a_nResId == m_oBackground.m_nImageResource && m_oBackground.m_oFaceImage != null
				&& !m_oBackground.m_oFaceImage.isRecycled())
			return;
		try {
			Drawable oDrawable = a_oRes.getDrawable(a_nResId);
			int nWidth = oDrawable.getIntrinsicWidth() > 0 ? oDrawable.getIntrinsicWidth() : 64;
			int nHeight = oDrawable.getIntrinsicHeight() > 0 ? oDrawable.getIntrinsicHeight() : 64;
			Bitmap oImage = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			oDrawable.setBounds(0, 0, nWidth, nHeight);
			oDrawable.draw(new Canvas(oImage));
			if (m_oBackground.m_oFaceImage != null)
				m_oBackground.m_oFaceImage.recycle();
			m_oBackground.m_oFaceImage = oImage;
			m_oBackground.m_nImageResource = a_nResId;
			requestRender();
		} catch (OutOfMemoryError e) {
			postError(TFMessage.OUT_OF_MEMORY);
		}
	}

	void attachHolder(TFSimpleHolder a_oHolder) {
		m_oHolder = a_oHolder;
		requestRender();
	}

	void detachHolder(TFSimpleHolder a_oHolder) {
		if (m_oHolder == a_oHolder)
			m_oHolder = null;
		requestRender();
	}

	TFSimpleHolder getHolder() {
		return m_oHolder;
	}

	void requestRender() {
		if (m_oView != null)
			m_oView.postInvalidate();
	}

	/** Called by the view when its size changes. */
	void onViewSizeChanged() {
		reportViewSize();
	}

	/** Called by the view when a panel is tapped; the listener hears of it through the queue. */
	void select(final TFPanel a_oPanel) {
		if (m_bPaused)
			return;
		m_oEventQueue.post(new Runnable() {
			@Override
			public void run() {
				if (m_oSelectListener != null)
					m_oSelectListener.onSelected(a_oPanel, a_oPanel.getItemIndex());
			}
		});
	}

	private void reportViewSize() {
		if (m_oView == null || m_oView.getWidth() <= 0 || m_oView.getHeight() <= 0)
			return;
		final int nWidth = m_oView.getWidth();
		final int nHeight = m_oView.getHeight();
		m_oEventQueue.post(new Runnable() {
			@Override
			public void run() {
				if (m_oSizeListener != null)
					m_oSizeListener.onViewSizeChanged(nWidth, nHeight);
			}
		});
	}

	private void postError(final int a_nCode) {
		m_oEventQueue.post(new Runnable() {
			@Override
			public void run() {
				if (m_oErrorListener != null)
					m_oErrorListener.handleError(new TFMessage(a_nCode));
			}
		});
	}
}
