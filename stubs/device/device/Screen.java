/*
 * Stands in for the phone's screen and touch (the device driver's part): the windows of the top activity
 * (its own, its dialogs, popups and menus), what they show, and taps, keys, typing and screenshots on them.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class Screen {
	final Device device;
	int toastsSeen;

	Screen(Device device) {
		this.device = device;
	}

	/** The windows shown for the top activity, bottom first: its own, then its dialogs and popups. */
	List<View> windows() {
		List<View> list = new ArrayList<View>();
		Activity top = device.top();
		if (top == null || device.topRec().stopped)
			return list;
		List<Activity> shown = new ArrayList<Activity>();
		for (int i = device.stack.size() - 1; i >= 0; i--) {
			Activity a = device.stack.get(i).act;
			shown.add(0, a);
			if (!a.getWindow().isFloating())
				break;
		}
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (Activity a : shown) {
			View decor = a.getWindow().peekDecorView();
			if (decor != null && decor.getVisibility() == View.VISIBLE)
				list.add(decor);
			for (View v : all)
				if (v != decor && v.getVisibility() == View.VISIBLE && owner(v) == a)
					list.add(v);
		}
		for (View v : all)
			if (v.getVisibility() == View.VISIBLE && owner(v) == null && !isActivityDecor(v))
				list.add(v);
		return list;
	}

	boolean isActivityDecor(View v) {
		return decorOwner(v) != null;
	}

	/** The activity whose own window v is, or null. */
	Activity decorOwner(View v) {
		for (Device.Rec r : device.stack)
			if (r.act.getWindow().peekDecorView() == v)
				return r.act;
		return null;
	}

	static Activity owner(View v) {
		Context c = v.getContext();
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity)
				return (Activity) c;
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** The windows that take a touch, top first: down to the first modal one. */
	List<View> touchable() {
		List<View> w = windows();
		List<View> list = new ArrayList<View>();
		for (int i = w.size() - 1; i >= 0; i--) {
			list.add(w.get(i));
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.get(i).getLayoutParams();
			if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0
					&& (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				break;
		}
		return list;
	}

	static String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0)
			return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		CharSequence cd = v.getContentDescription();
		return cd == null ? null : cd.toString();
	}

	/** Prints the top activity, what its windows show, and the toasts shown since last time. */
	void print(PrintStream out) {
		Activity top = device.top();
		if (top == null || device.topRec().stopped)
			out.println("activity: none (the app shows nothing)");
		else
			out.println("activity: " + top.getClass().getName());
		List<View> w = windows();
		for (int i = 0; i < w.size(); i++) {
			if (i > 0)
				out.println(isActivityDecor(w.get(i)) ? "activity on top: " + decorOwner(w.get(i)).getClass().getName() : kind(w.get(i)) + ":");
			print(out, w.get(i), "  ");
		}
		List<Toast> toasts = device.shadowApp.getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Toast t = toasts.get(toastsSeen);
			String s = ReflectionHelpers.getField(Shadow.extract(t), "text");
			if (s == null && t.getView() != null) {
				StringBuilder b = new StringBuilder();
				rowText(t.getView(), b);
				s = b.toString();
			}
			out.println("toast: \"" + s + "\"");
		}
		out.flush();
	}

	static String kind(View w) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
		if (lp == null || lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
			return "window";
		if (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION)
			return "dialog";
		if (lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW)
			return "popup";
		return "window";
	}

	void print(PrintStream out, View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			Adapter ad = av.getAdapter();
			int count = ad == null ? 0 : ad.getCount();
			out.println(indent + (idName(v) == null ? "" : "[" + idName(v) + "] ") + v.getClass().getSimpleName() + ", " + count + " rows");
			for (int i = 0; i < av.getChildCount(); i++) {
				StringBuilder b = new StringBuilder();
				rowText(av.getChildAt(i), b);
				out.println(indent + "  row " + (av.getFirstVisiblePosition() + i) + ":" + b);
			}
			return;
		}
		String id = idName(v);
		String t = text(v);
		boolean leaf = !(v instanceof ViewGroup);
		if ((t != null && t.length() > 0) || (id != null && (leaf || v.isClickable()))) {
			StringBuilder b = new StringBuilder(indent);
			b.append(id == null ? "" : "[" + id + "] ").append(v.getClass().getSimpleName());
			if (t != null)
				b.append(" \"").append(t).append('"');
			if (v instanceof EditText && t.length() == 0 && ((EditText) v).getHint() != null)
				b.append(" hint \"").append(((EditText) v).getHint()).append('"');
			if (v instanceof Checkable)
				b.append(((Checkable) v).isChecked() ? " (on)" : " (off)");
			if (!v.isEnabled())
				b.append(" (disabled)");
			if (v instanceof ImageView)
				b.append(image((ImageView) v));
			out.println(b);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(out, ((ViewGroup) v).getChildAt(i), indent);
	}

	/** The name of the image resource an image view shows, as " <name>", or "". */
	static String image(ImageView v) {
		if (v.getDrawable() == null)
			return "";
		int res = Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
		return res <= 0 ? "" : " <" + v.getResources().getResourceEntryName(res) + ">";
	}

	static void rowText(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String t = text(v);
		if (t != null && t.length() > 0) {
			String id = idName(v);
			b.append(' ').append(id == null ? "" : "[" + id + "] ").append('"').append(t).append('"');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rowText(((ViewGroup) v).getChildAt(i), b);
	}

	/**
	 * The first shown view whose id name or text is what, top window first. "x in row y" is the view x
	 * within the first list row that shows y (the list scrolled to it if need be).
	 */
	View find(String what) throws Exception {
		int in = what.indexOf(" in row ");
		if (in > 0 && first(what) == null) {
			String row = what.substring(in + 8);
			View r = first(row);
			if (r == null && scrollTo(row)) {
				device.settle();
				r = first(row);
			}
			for (; r != null && !(r.getParent() instanceof AdapterView); r = r.getParent() instanceof View ? (View) r.getParent() : null)
				;
			String x = what.substring(0, in);
			View v = r == null ? null : find(r, x, true);
			return v != null || r == null ? v : find(r, x, false);
		}
		return first(what);
	}

	View first(String what) {
		for (View w : touchable()) {
			View v = find(w, what, true);
			if (v == null)
				v = find(w, what, false);
			if (v != null)
				return v;
		}
		return null;
	}

	static View find(View v, String what, boolean byId) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (byId ? what.equals(idName(v)) : what.equals(text(v)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), what, byId);
				if (f != null)
					return f;
			}
		return null;
	}

	/** A finger on the view: the row of a list, or the first view up the tree that takes the touch. */
	String tap(String what, boolean longPress) throws Exception {
		View v = find(what);
		if (v == null && scrollTo(what)) {
			device.settle();
			v = find(what);
		}
		if (v == null)
			return "nothing on the screen is " + what;
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (!c.isEnabled())
				return what + " is disabled";
			if (longPress ? c.isLongClickable() : c.isClickable()) {
				// A tap here calls performClick or performLongClick on the first clickable view up
				// the tree and sends no touch event. On a phone, a finger's down and up go through
				// the window's dispatchTouchEvent, so touch listeners and parents that intercept
				// touches see them. Here they see nothing, except for views that take no click,
				// which get a real touch through touch().
				if (longPress)
					c.performLongClick();
				else
					c.performClick();
				return null;
			}
			View p = c.getParent() instanceof View ? (View) c.getParent() : null;
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
				AdapterView<?> av = (AdapterView<?>) p;
				int pos = av.getPositionForView(c);
				long id = av.getItemIdAtPosition(pos);
				if (!longPress)
					av.performItemClick(c, pos, id);
				else if (av instanceof AbsListView)
					ReflectionHelpers.callInstanceMethod(AbsListView.class, av, "performLongPress",
							ReflectionHelpers.ClassParameter.from(View.class, c),
							ReflectionHelpers.ClassParameter.from(int.class, pos),
							ReflectionHelpers.ClassParameter.from(long.class, id));
				else
					av.showContextMenuForChild(c);
				return null;
			}
		}
		touch(v, longPress);
		return null;
	}

	/** A touch on the middle of a view that takes no click: down and up through its window. */
	void touch(View v, boolean longPress) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		v.getRootView().dispatchTouchEvent(down);
		device.looper.idleFor(Duration.ofMillis(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		v.getRootView().dispatchTouchEvent(up);
	}

	/** Scrolls a list of the top window to the first row off the screen that shows what. */
	boolean scrollTo(String what) {
		for (View w : touchable()) {
			List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
			lists(w, lists);
			for (AdapterView<?> av : lists) {
				Adapter ad = av.getAdapter();
				for (int pos = 0; ad != null && pos < ad.getCount(); pos++) {
					if (pos >= av.getFirstVisiblePosition() && pos < av.getFirstVisiblePosition() + av.getChildCount())
						continue;
					View row = ad.getView(pos, null, av);
					if (find(row, what, true) != null || find(row, what, false) != null) {
						// setSelection makes the list jump to the row at once. On a phone, a
						// finger scrolls the list through every row in between.
						av.setSelection(pos);
						return true;
					}
				}
			}
		}
		return false;
	}

	static void lists(View v, List<AdapterView<?>> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView && !(v instanceof AbsSpinner))
			out.add((AdapterView<?>) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
	}

	/** Typing into a field: it takes the focus and its text becomes the given one. */
	String type(String what, String text) throws Exception {
		View v = find(what);
		if (!(v instanceof TextView))
			return "no field " + what + " on the screen";
		if (!v.isEnabled())
			return what + " is disabled";
		v.requestFocus();
		((TextView) v).setText(text);
		if (v instanceof EditText)
			((EditText) v).setSelection(((EditText) v).length());
		return null;
	}

	/** A key pressed and let go, on the top window. */
	String key(int code) {
		View root = null;
		for (View w : windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			if (lp == null || (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				root = w;
		}
		if (root == null)
			return "no window to take the key";
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
		// A direction key leaves touch mode first, as the phone's input system does; when that gives a
		// view the focus, the key is spent on it.
		if (ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "checkForLeavingTouchModeAndConsume",
				ReflectionHelpers.ClassParameter.from(KeyEvent.class, down)))
			return null;
		// The key goes straight to the root view's dispatchKeyEvent. On a phone, the view root's
		// input stages offer the key to the input method first.
		root.dispatchKeyEvent(down);
		root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
		return null;
	}

	/** Opens the top activity's options menu and picks the item with the given title. */
	String menu(String title) {
		Activity a = device.top();
		if (a == null)
			return "no activity";
		// The options menu is built in a RoboMenu and its activity callbacks are called directly,
		// and no menu window is shown. On a phone, the menu opens as a panel the user sees and
		// taps, but here print and shot never show it.
		RoboMenu m = new RoboMenu(a);
		if (!a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m) || !a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m))
			return "the activity has no menu";
		a.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, m);
		MenuItem item = item(m, title);
		if (item == null) {
			StringBuilder b = new StringBuilder();
			items(m, b);
			a.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, m);
			return "no menu item " + title + "; the menu has:" + (b.length() == 0 ? " nothing" : b);
		}
		if (!a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) && item.getIntent() != null)
			a.startActivity(item.getIntent());
		a.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, m);
		return null;
	}

	static MenuItem item(Menu m, String title) {
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (it.isVisible() && it.isEnabled() && it.getTitle() != null && title.equals(it.getTitle().toString()))
				return it;
			if (it.isVisible() && it.hasSubMenu()) {
				MenuItem s = item(it.getSubMenu(), title);
				if (s != null)
					return s;
			}
		}
		return null;
	}

	static void items(Menu m, StringBuilder b) {
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (it.isVisible())
				b.append(" \"").append(it.getTitle()).append('"').append(it.isEnabled() ? "" : " (disabled)");
			if (it.isVisible() && it.hasSubMenu())
				items(it.getSubMenu(), b);
		}
	}

	/** Draws the shown windows, each where it sits on the screen, into a PNG. */
	String shot(File file) throws Exception {
		List<View> w = windows();
		if (w.isEmpty())
			return "nothing on the screen";
		DisplayMetrics dm = device.app.getResources().getDisplayMetrics();
		Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Only the app's windows are drawn, over black. A phone's own screenshot also has the
		// status and navigation bars.
		canvas.drawColor(0xff000000);
		for (View v : w) {
			if (v.getWidth() == 0 || v.getHeight() == 0)
				continue;
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
				canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
			Rect at = new Rect(0, 0, v.getWidth(), v.getHeight());
			if (lp != null && (v.getWidth() < dm.widthPixels || v.getHeight() < dm.heightPixels))
				Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, at);
			canvas.save();
			canvas.translate(at.left, at.top);
			v.draw(canvas);
			canvas.restore();
		}
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return null;
	}
}
