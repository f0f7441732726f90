/*
 * Shared helpers for the office viewer: centre points of views and rects, showing and hiding the
 * soft keyboard, mapping a touch on a TextView to a character offset, trimming leading zeros, and
 * writing a bitmap to a numbered JPEG file. All keyboard methods share one cached
 * InputMethodManager held in mImm. getItemRectByCenter always fills and returns the same static
 * Rect.
 */
package com.privenex.office.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.text.Layout;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class EvUtil {
	/**
	 * Every getItemRectByCenter call returns this same instance, so a caller that keeps the result
	 * sees it overwritten by the next call.
	 */
	private static Rect mRect = new Rect();
	/**
	 * Cached input method manager. getInputMethodManager, showIme or hideIme fill it lazily, and
	 * the delayed task in showIme reads it.
	 */
	private static InputMethodManager mImm = null;

	public static int getCenterXOfView(View view) {
		return (view.getLeft() + view.getWidth() / 2);
	}

	public static int getCenterYOfView(View view) {
		return (view.getTop() + (view.getHeight() / 2));
	}

	public static int getCenterXOfRect(Rect rect) {
		return (rect.left + rect.right) / 2;
	}

	public static int getCenterYOfRect(Rect rect) {
		return (rect.top + rect.bottom) / 2;
	}

	/**
	 * Once a manager is cached it is returned, so the context passed on later calls is not
	 * consulted.
	 */
	public static InputMethodManager getInputMethodManager(Context context) {
		if (mImm == null)
			mImm = (InputMethodManager) 
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mImm;
	}
	
	/**
	 * Replaces the cache. Setting null makes the next getInputMethodManager, showIme or hideIme
	 * fetch a fresh manager from its context.
	 */
	public static void setInputMethodManager(InputMethodManager imm) {
		CMLog.e("EvUtil", "setInputMethodManager imm: " + imm);
		mImm = imm;
	}
	
	public static boolean isActiveKeyboard(Context context, int Height){
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int DisHeight = dis.getHeight();
		// True when the given height is at most half the display height: on a 1920 pixel display,
		// 960 gives true and 961 gives false.
		if( DisHeight / 2 >= Height ){ 
			return true;
		}
		
		return false;
	}
	
	/*****************************************
	 * !주의: 첫 호출은 반드시 main thread로 부탁드립니다!
	 */
	public static void showIme(final View view) {
		final Context context = view.getContext();
		InputMethodManager _imm;
		if (mImm != null)
			_imm = mImm;
		else {
			_imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			setInputMethodManager(_imm);
		}
		
		// Fall back to the focused view, then to the viewer's main view, if the keypad did not open
		new Handler().postDelayed(new Runnable() {
			public void run() {				
				try{
					// Reads the static mImm rather than the local, which the branch above has
					// already stored there. Only a false result from showSoftInput leads to the
					// fallbacks.
					if(!mImm.showSoftInput(view, 0)){						
						// The view's context must be a PLActivity here. Any other type makes the
						// cast throw, and the catch below only logs it.
						View currentFocusedView = ((PLActivity) context).getCurrentFocus();
						if(currentFocusedView != null){
							mImm.showSoftInput(currentFocusedView, 0);
						}else{
							if(context instanceof EvBaseViewerActivity){		
								EvBaseViewerActivity ebva = (EvBaseViewerActivity)context;
								View mView = ebva.getmView();
								
								if(mView != null){
									mView.requestFocus();
									mImm.showSoftInput(mView, 0);
								}
							}
						}
					}
				}catch (Exception e){
					CMLog.e("#####", "Exception Occured : " + e.getMessage());
				}
			};
		}, 50);
	}
	
	public static void hideIme(Context context, IBinder windowToken) {
		InputMethodManager _imm;
		if (mImm != null)
			_imm = mImm;
		else {
			_imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			setInputMethodManager(_imm);
		}
		if ( (_imm != null)  && _imm.isActive() ) {
			_imm.hideSoftInputFromWindow(windowToken,0);
		}
		
	}

	public static final Rect getItemRectByCenter(View v, int centerX, int centerY) {
		
		// Integer halves: a 100x50 view centred at (200,300) gives (150,275,250,325). An odd width
		// of 101 still yields a rect 100 wide.
		final int halfWidth = v.getWidth() / 2;
		final int halfHeight = v.getHeight() / 2;
		
		mRect.set(centerX-halfWidth, centerY-halfHeight, centerX+halfWidth, centerY+halfHeight);
		
		return mRect;
	}
	
	public static String stringToHexa(String text) {
		char s = ' ';
		int c;
		StringBuffer buff = new StringBuffer(text.length() * 3);
		for (int i=0; i < text.length(); i++) {
			c = text.charAt(i);
			// Each char becomes its hex code without padding, followed by a space, so "A\n" gives
			// "41 a ".
			buff.append(Integer.toHexString(c)).append(s);
		}
		return buff.toString();
	}
	
	public static int getTextIndex(TextView view, MotionEvent event, PLActivity activity) {	    
		/**
		 * motion event 좌표 가지고 오기. 
		 **/
		
	     int positionX=(int) event.getX();
	     int positionY= (int) event.getY();

	     // Converts the touch point into layout coordinates: subtract the padding, add the scroll,
	     // then subtract the top of the activity's content view.
	     positionX-=view.getTotalPaddingLeft();
	     positionY-=view.getTotalPaddingTop();
	     positionX+=view.getScrollX();
	     positionY+=view.getScrollY();
	     positionY -= getcontentViewTop(activity);

	     int lines=positionY/view.getLineHeight();
	     if ((positionY % view.getLineHeight()) !=0) lines++;
	     if (lines>view.getLineCount()) {}

	     // The layout alone decides the result: first the line under positionY, then the character
	     // offset nearest positionX on that line.
	     Layout layout = view.getLayout();
	     int line = layout.getLineForVertical(positionY);
	     // gets the character offset within the line the user clicked, 
	     int off = layout.getOffsetForHorizontal(line, positionX);

	     return off;
	}
	
	/** 
	 * Activity Window 전체화면 위치  
	 */
	private static int getcontentViewTop(PLActivity activity){
		
				
		Rect rect= new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// Top of the window's content view within its parent, which getTextIndex subtracts from
		// the touch y.
		int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		
		return contentViewTop;
	}

	public static String removeZeroValue(String a_sNumber){
		
		String sRet	 = a_sNumber;
		
		// Only leading zeros are stripped. "007" gives "7" and "0" stays "0", and "000" gives
		// "0".
		if(a_sNumber.length() > 1){	// 입력된 문자열이 하나일 경우는 그냥 return
			while(sRet.length() > 1 && sRet.startsWith("0")){
				sRet = sRet.substring(1); 
			}
		}
		
		return sRet;
	}
	
	
	/**
	 * 이미지 생성하면서 저장
	 */
	public static int tempImageIndex=0;
 	/**
 	 * Writes the bitmap as a quality 100 JPEG to a new numbered file in a tempImage folder beside
 	 * strFilePath. tempImageIndex grows by one per call and is not reset here.
 	 */
 	public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) throws IOException 
	{
    PLFile fileCacheItem;
		String oriPath [] = strFilePath.split("/");
		String tempPath = "/";
		if (oriPath != null && oriPath.length > 0)
		{
			// Rebuilds the directory part, skipping the empty first segment and the last one, the
			// file name: "/a/b/c.doc" gives "/a/b/" and then "/a/b//tempImage/0.jpg".
			for (int i = 1; i < oriPath.length - 1; ++i )
			{
				if(oriPath[i]!=null)
					tempPath+=oriPath[i];
				tempPath+="/";
			}
			
			tempPath+="/tempImage/";
			tempPath+=tempImageIndex++;
			tempPath+=".jpg";
		}

		fileCacheItem = new PLFile(tempPath);

		OutputStream out = null;

		try
		{
			fileCacheItem.createNewFile();
			out = new PLFileOutputStream(fileCacheItem);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception e)
		{
			// Failures while creating or writing the file are only printed, so only closing the
			// stream can throw IOException to the caller.
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
				out.close();
		}
	}

}
