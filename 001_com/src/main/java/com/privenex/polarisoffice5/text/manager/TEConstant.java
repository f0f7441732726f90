/*
 * Collects the text editor's shared constants as nested interfaces that group flag codes, pixel
 * and print sizes, type selectors, string keys and file paths. The values are plain numbers and
 * strings with no behaviour of their own. Code elsewhere compares against them to pick a save
 * mode, popup, theme, encoding or storage location. Numeric codes are unique only inside the group
 * they are compared against, since several groups reuse the same values.
 */
package com.privenex.polarisoffice5.text.manager;

import android.os.Environment;

import com.privenex.common.define.CMDefine;

/**
 * Every field in an interface is implicitly public static final, and member interfaces are
 * implicitly public and static. Primitive and String-literal constants here are compile-time
 * constants that get inlined into calling classes, so changing one needs those callers rebuilt.
 * The Path values are computed at runtime instead.
 */
public interface TEConstant
{
	
	/////////////////////////////////////////////////////////////////////////////
	// Constants for Flags
	/////////////////////////////////////////////////////////////////////////////	
	public interface Flag
	{
		/**
		 * At -99, this sentinel sits below every other Flag value, whose lowest is -1, so it
		 * cannot be mistaken for a real code.
		 */
		public static final int	FLAG_INVALID						= -99;
		public static final int	FLAG_PRINT_FAILED					= -1;
			
		public static final int FLAG_REQUEST_PREFERENCE				= 1;

		// Save Flags
		public static final int FLAG_SAVE							= 0x00;
		/**
		 * The save codes run 0 to 3 and overlap the view-mode, popup and other codes that reuse
		 * 0x01 to 0x03, so a save code means something only where the caller already expects one.
		 */
		public static final int FLAG_SAVE_N_FINISH					= 0x01;
		public static final int FLAG_SAVE_TEMP						= 0x02;
		public static final int FLAG_SAVE_EMAIL 					= 0x03;
		
		// View Mode Flags
		public static final int FLAG_VIEWERMODE						= 0x01;
		public static final int FLAG_VIEWERINEDITMODE				= 0x02;
		
		// ActionBar Button Flags
		public static final int FLAG_ACTIONBAR_POPUP_MENU 			= 0x00;
		public static final int FLAG_ACTIONBAR_POPUP_FORMATICON 	= 0x01;		
		public static final int FLAG_ACTIONBAR_POPUP_FIND 			= 0x02;
		public static final int FLAG_ACTIONBAR_POPUP_REPLACE 		= 0x03;
		public static final int FLAG_ACTIONBAR_SENDFILE 			= 0x04;
		public static final int FLAG_ACTIONBAR_NOT_INSTALLED		= 0x05;
		public static final int FLAG_ACTIONBAR_INSTALLED			= 0x06;
		public static final int FLAG_ACTIONBAR_HELP					= 0x07;
		public static final int FLAG_ACTIONBAR_INFO					= 0x08;
		public static final int FLAG_ACTIONBAR_FINDOPMATCHCASE		= 0x09;
		public static final int FLAG_ACTIONBAR_REPLACEOPMATCHCASE	= 0x0a;
		public static final int FLAG_ACTIONBAR_FINDOPWHOLEWORD		= 0x0b;
		public static final int FLAG_ACTIONBAR_REPLACEOPWHOLEWORD	= 0x0c;
		public static final int FLAG_ACTIONBAR_FINDOPBTN			= 0x0d;
		public static final int FLAG_ACTIONBAR_REPLACEOPBTN			= 0x0e;
		public static final int FLAG_ACTIONBAR_CHANGE_EDIT_MODE		= 0x0f;
		public static final int FLAG_ACTIONBAR_CHANGE_VIEW_MODE		= 0x10;
		public static final int FLAG_ACTIONBAR_TRANSFER_FILE		= 0x11;
		public static final int FLAG_ACTIONBAR_SAVE_BACK_EVENT		= 0x12;
		/**
		 * These four event codes restart at 0x00 and match the popup codes 0x00 to 0x03 above. The
		 * handler must know from context which group it received.
		 */
		public static final int FLAG_ACTIONBAR_SAVE_EVENT			= 0x00;
		public static final int FLAG_ACTIONBAR_SAVEAS_EVENT			= 0x01;
		public static final int FLAG_ACTIONBAR_TTS_EVENT			= 0x02;
		public static final int FLAG_ACTIONBAR_PRINT_EVENT			= 0x03;
	
		// FLAG_CLIPBOARD - clipboard Type Define
		public static final int FLAG_CLIPBOARD_DEFAULT				= 0x00;
		public static final int FLAG_CLIPBOARD_SAMSUNG				= 0x01;		
		
		// Animation Flags
		public static final int FLAG_ANIMATION_TOLEFT				= 0x00;
		public static final int FLAG_ANIMATION_TORIGHT				= 0x01;
		
		// TTS Mode Flags
		public static final int FLAG_TTSMODE_WHOLE					= 0x00;
		public static final int FLAG_TTSMODE_SELECTED				= 0x01;
		
		// Encoding listadapter Flag.
		public static final int FLAG_ADAPTER_ENCODING				= 0x00;
		
		public static final int FLAG_EDITMODE						= 0x00;
		
		// Selection update flags
		public static final int FLAG_SP_UPDATE_DELETE				= 0x01;
		public static final int FLAG_SP_UPDATE_COPY					= 0x02;
		public static final int FLAG_SP_UPDATE_MOVE					= 0x03;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Constants for Size
	/////////////////////////////////////////////////////////////////////////////	
	public interface Size
	{
		// Buffer Default Size
		public static final int SIZE_BUFFER_HALF					= 3;
		
		// DPI behaviour about A4 size
		public static final int SIZE_DEFAULT_ENGINE_DPI				= 200;			
		/**
		 * 1440 twips per inch comes from 20 twips per point times 72 points per inch. For example,
		 * a one-inch margin is 1440 twips and half an inch is 720.
		 */
		public static final int SIZE_DEFAULT_TWIP_PER_INCH			= 1440;
		/**
		 * Each multiplier is its dpi divided by 72, rounded to two places: 100/72 ≈ 1.389 → 1.39,
		 * 150/72 ≈ 2.083 → 2.08, 200/72 ≈ 2.778 → 2.78, 300/72 ≈ 4.167 → 4.17, 600/72 ≈ 8.333 →
		 * 8.33. At the default engine dpi of 200 the matching factor is 2.78.
		 */
		public static final float SIZE_DPI_MULTIPLIER_100			= 1.39f;
		public static final float SIZE_DPI_MULTIPLIER_150			= 2.08f;
		public static final float SIZE_DPI_MULTIPLIER_200			= 2.78f;
		public static final float SIZE_DPI_MULTIPLIER_300			= 4.17f;
		public static final float SIZE_DPI_MULTIPLIER_600			= 8.33f;
		/**
		 * 595 by 842 is A4 measured in points at 72 per inch (about 8.27 by 11.69 inches). Scaling
		 * by a multiplier gives pixels, for example 595 × 2.78 ≈ 1654 wide at 200 dpi.
		 */
		public static final int SIZE_PRINT_STANDARDWIDTH			= 595;
		public static final int SIZE_PRINT_STANDARDHEIGHT			= 842;
		
		public static final int SIZE_EDIT_LIMIT						= 5;
		public static final int SIZE_SELECTIONIMAGE_WIDTH			= 32;
		public static final int SIZE_SELECTIONIMAGE_HEIGHT			= 55;
		public static final int SIZE_VELOCITY						= 50;
		public static final int SIZE_FLING_RESTRICT_VELOCITY		= 1000;
		public static final int SIZE_DISTANCE						= 50; 
		public static final int	SIZE_STACKCOUNT						= 10;
		public static final int SIZE_DISPLAY_THRESHOLD				= 800;
		
		public static final int SIZE_FONT_PORT_WIDTH_CENTER			= 88;
		public static final int SIZE_FONT_PORT_WIDTH_SIDE			= 89;
		public static final int SIZE_FONT_LAND_WIDTH_CENTER			= 152;
		public static final int SIZE_FONT_LAND_WIDTH_SIDE			= 154;		
	
		public static final int SIZE_BLOCK 							= 3000;
		public static final int SIZE_ENCODING_ROW_HEIGHT			= 65;
		
		public static final int SIZE_TOUCH_SELECTION_MARGIN			= 15;
		public static final int SIZE_TOUCH_SELECTION_IMAGE_SIZE		= 42;
		public static final int SIZE_TOUCH_SELECTION_BAR_WIDTH		= 3;
		public static final int SIZE_TOUCH_OVERSCOPE_V				= 40;
		public static final int SIZE_TOUCH_OVERSCOPE_H				= 60;
		
		public static final int SIZE_AUTOSCROLL_GAP					= 90;
		
		// FontSize Size
		public static final int SIZE_FONTSIZE_8						= 8;
		public static final int SIZE_FONTSIZE_9						= 9;
		public static final int SIZE_FONTSIZE_10					= 10;
		public static final int SIZE_FONTSIZE_11					= 11;
		public static final int SIZE_FONTSIZE_12					= 12;
		public static final int SIZE_FONTSIZE_16					= 16;
		public static final int SIZE_FONTSIZE_20					= 20;
		
		// TOastPopup Size
		public static final int SIZE_TOASTPOPUP_BUTTON_WIDTH		= 90;
		public static final int SIZE_TOASTPOPUP_BUTTON_HEIGHT		= 100;
		
		// FIND REPLACE FITTIG size
		public static final int	SIZE_FIND_EDIT_PORT_WIDTH			= 221; 
		public static final int	SIZE_FIND_EDIT_LAND_WIDTH			= 541;
		public static final int	SIZE_REPLACE_EDIT_PORT_WIDTH		= 233; 
		public static final int	SIZE_REPLACE_EDIT_LAND_WIDTH		= 553;
		
		// Replace Count
		public static final int SIZE_REPLACE_MAX_COUNT				= 100;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Constants for Types
	//////////////////////////////////////////////////////////////////////////////
	public interface Type
	{		
		/**
		 * The A4 dpi selectors run 0 to 5 in rising dpi order, so they can index a table. Index 0
		 * is the 72 dpi base with a factor of 1, and indices 1 to 5 line up with the five
		 * multipliers in Size.
		 */
		public static final int TYPE_DPIINFO_A4_72					= 0;
		public static final int TYPE_DPIINFO_A4_100					= 1;
		public static final int TYPE_DPIINFO_A4_150					= 2;
		public static final int TYPE_DPIINFO_A4_200					= 3;
		public static final int TYPE_DPIINFO_A4_300					= 4;
		public static final int TYPE_DPIINFO_A4_600					= 5;
			
		public static final int TYPE_DISPLAYINFO_WIDTH				= 0;
		public static final int TYPE_DISPLAYINFO_HEIGHT				= 1;
		
		// Display DPI type
		public static final int TYPE_DISPLAYINFO_HDPI				= 0;
		public static final int TYPE_DISPLAYINFO_XHDPI				= 1;
				
		// Default font size 
		public static final int TYPE_DEFAULT_FONT_SIZE				= 0;
		
		// About theme
		public static final int TYPE_THEME_YELLOW					= 0;
		public static final int TYPE_THEME_LIGHTGRAY				= 1;
		public static final int TYPE_THEME_BLACK					= 2;
		
		// About Progress
		public static final int TYPE_FIND_NEXT_PROGRESS				= 0;
		public static final int TYPE_FIND_PREV_PROGRESS				= 1;
		public static final int TYPE_REPLACE_FIND_PROGRESS			= 2;
		
		// About PopupWindow
		public static final int TYPE_POPUPWINDOW_TOAST				= 0;
		public static final int TYPE_POPUPWINDOW_FINDREPLACE		= 1;
		public static final int TYPE_POPUPWINDOW_MOREPOPUP			= 2;
		
		// About ToastPopup
		public static final int TYPE_TOASTPOPUP_LONG				= 0;
		/**
		 * SHORT and UP_CENTER share the value 1 but come from separate sets: one picks the display
		 * length, the other the position. Position values run 0 to 6, with UP_LEFT 0 and UP_CENTER
		 * 1 listed out of numeric order.
		 */
		public static final int TYPE_TOASTPOPUP_SHORT				= 1;
		public static final int TYPE_TOASTPOPUP_UP_CENTER			= 1;
		public static final int TYPE_TOASTPOPUP_UP_LEFT				= 0;
		public static final int TYPE_TOASTPOPUP_UP_RIGHT			= 2;
		public static final int TYPE_TOASTPOPUP_DOWN_LEFT			= 3;
		public static final int TYPE_TOASTPOPUP_DOWN_CENTER			= 4;
		public static final int TYPE_TOASTPOPUP_DOWN_RIGHT			= 5;
		public static final int TYPE_TOASTPOPUP_MORE				= 6;
		
		// About Show Mode
		public static final int TYPE_SHOW_TITLE_MODE				= 0x01;
		public static final int TYPE_SHOW_FIND_MODE					= 0x02;
		public static final int TYPE_SHOW_REPLACE_MODE				= 0x03;
		public static final int TYPE_SHOW_TTS_MODE					= 0x04;
		
		// for Dictionary search
		public static final int TYPE_SEARCH_BY_GOOGLE				= 0x00;
		public static final int TYPE_SEARCH_BY_WIKI					= 0x01;
		public static final int TYPE_SEARCH_BY_DICTIONARY			= 0x02;
		
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Constants for String Reference
	/////////////////////////////////////////////////////////////////////////////	
	public interface StringReference
	{
		// Broadcast String
		public static final String SR_HEADSET_BRAODCAST_INTENT = "android.intent.action.HEADSET_PLUG";
		
		// STRING REFRENCES Encoding
		public static final String SR_DEFAULT_READ_CHARSET			= "UTF-8";
		/**
		 * Java's UTF-16LE charset writes two bytes per UTF-16 code unit, low byte first, with no
		 * byte-order mark. For example, "A" becomes 41 00, while reading uses UTF-8 by default.
		 */
		public static final String SR_DEFAULT_EDIT_CHARSET			= "UTF-16LE";
		/**
		 * It has the same value as the default read charset, so code comparing against either one
		 * sees "UTF-8".
		 */
		public static final String SR_ISASCFILE						= "UTF-8";
		public static final String SR_ISCHANGED 					= "changed";
		
		// STRING REFERENCES PACKAGE NAME
		public static final String SR_BGM_INTENT						= "com.android.music.musicservicecommand";
		public static final String SR_SAMSUNGPRINT					= "com.sec.android.app.mobileprint";
		public static final String SR_SAMSUNGPRINT_INTENT			= "com.sec.android.app.mobileprint.PRINT";
		public static final String SR_POLARISOFFICE_INTENT			= "com.privenex.polarisoffice5";
		
		// STRING Preferences Info
		public static final String SR_ENCODING 						= "Encoding";
		public static final String SR_THEME							= "Theme";
		public static final String SR_FONTSIZE						= "FontSize";
		
		// Preferences
		public static final String SR_SP_TEXT_INFO 					= "textinfo";
		public static final String SR_SP_NOT_EXIST					= "notexist";
		
		// Wikipedia URL parts
		public static final String SR_URL_PREFIX_WIKI				= "http://";
		public static final String SR_URL_INFIX_WIKI				= ".wikipedia.org/wiki/";
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Path
	/////////////////////////////////////////////////////////////////////////////	
	interface Path
	{		
		/**
		 * The three temporary paths are appended to the shared temp directory from CMDefine, and
		 * they are built when Path is first initialized.
		 */
		public static final String PATH_TEXTBUFFER					= CMDefine.OfficeDefaultPath.TEMP_PATH + "/textbuffer";
		public static final String PATH_TEXTBUFFER_TEMP				= CMDefine.OfficeDefaultPath.TEMP_PATH + "/textbuffer_temp";
		public static final String PATH_LINELIST					= CMDefine.OfficeDefaultPath.TEMP_PATH + "/Print_lineList";
		/**
		 * The external storage directory is read once, when Path is initialized, so a later
		 * storage change is not reflected. Loading any Path constant also calls into Android's
		 * Environment.
		 */
		public static final String PATH_LOCALROOTPATH				= Environment.getExternalStorageDirectory().toString();
	}
}
