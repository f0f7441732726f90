/*
 * Drives the pad's advanced print settings screen through Robolectric. open builds a fresh
 * activity on each call, and leave takes it through pause, stop and destroy. stored reads a value
 * back from PrintSetting by key, giving -1 when none is stored. The test changes choices on
 * screen, leaves, reads the stored values, then reopens to see the choices restored.
 */
package com.privenex.polarisprint.print.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The advanced print settings: choices saved through PrintSetting when the screen is left, shown again on return. */
@RunWith(RobolectricTestRunner.class)
public class PrintSettingAdvancedActivityForPadTest {
	ActivityController<PrintSettingAdvancedActivityForPad> screen;

	PrintSettingAdvancedActivityForPad open() {
		screen = Robolectric.buildActivity(PrintSettingAdvancedActivityForPad.class,
				new Intent(RuntimeEnvironment.getApplication(), PrintSettingAdvancedActivityForPad.class)).setup();
		return screen.get();
	}

	void leave() {
		// Each group of stored checks follows a leave, so the values are read only after the
		// screen is torn down.
		screen.pause().stop().destroy();
	}

	/** Picks the N-up count at the list position (from 0). */
	static void nup(PrintSettingAdvancedActivityForPad a, int position) {
		a.findViewById(R.id.ctb_nup_count).performClick();
		// Tapping the count opens a list dialog; the item click goes to the latest alert dialog,
		// and idling the main looper lets its handlers run before the caller checks views.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		ShadowLooper.idleMainLooper();
	}

	static ViewGroup choices(PrintSettingAdvancedActivityForPad a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	static int stored(int key) {
		// The -1 default tells a key never stored apart from a stored 0.
		return PrintSetting.getInstance().getIntPreference(RuntimeEnvironment.getApplication(), key, -1);
	}

	@Test
	public void choicesAreSavedAndShownAgain() {
		PrintSettingAdvancedActivityForPad a = open();
		assertEquals("1", ((TextView) a.findViewById(R.id.ctb_nup_count)).getText().toString());
		// With one page a sheet, the first binding mode starts disabled.
		assertFalse(choices(a, R.id.cib_duplex_mode).getChildAt(0).isEnabled());

		// 2 pages a sheet, both sides: every binding mode is offered; the booklet one is chosen.
		nup(a, 1);
		((CheckBox) a.findViewById(R.id.cb_print_both_side)).setChecked(true);
		// With two pages a sheet, the page-order choices are disabled.
		assertFalse(choices(a, R.id.cib_nup_order).getChildAt(0).isEnabled());
		assertTrue(choices(a, R.id.cib_duplex_mode).getChildAt(3).isEnabled());
		choices(a, R.id.cib_duplex_mode).getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		// Confirm finishes the activity; its values are read only after leave.
		a.findViewById(R.id.btn_confirm).performClick();
		assertTrue(a.isFinishing());
		leave();
		// 2008 holds the N-up list position (1 for two pages), 2010 the both-sides box as 1, and
		// 2011 the binding mode's position (3, the booklet one).
		assertEquals(1, stored(2008));
		assertEquals(1, stored(2010));
		assertEquals(3, stored(2011));

		a = open();
		assertEquals("2", ((TextView) a.findViewById(R.id.ctb_nup_count)).getText().toString());
		assertTrue(((CheckBox) a.findViewById(R.id.cb_print_both_side)).isChecked());
		assertTrue(choices(a, R.id.cib_duplex_mode).getChildAt(3).isSelected());

		// 4 pages a sheet: the order is offered, the booklet modes are not and the choice falls back to the first.
		nup(a, 2);
		assertTrue(choices(a, R.id.cib_nup_order).getChildAt(0).isEnabled());
		assertFalse(choices(a, R.id.cib_duplex_mode).getChildAt(3).isEnabled());
		assertTrue(choices(a, R.id.cib_duplex_mode).getChildAt(0).isSelected());
		// Leaving without confirm still leaves the new count position 2 and the fallen-back mode 0
		// stored.
		leave();
		assertEquals(2, stored(2008));
		assertEquals(0, stored(2011));

		// Set default puts every choice back.
		a = open();
		// Set default turns the count back to 1 and clears both sides, so after leave both keys
		// read 0.
		a.findViewById(R.id.btn_set_default).performClick();
		assertEquals("1", ((TextView) a.findViewById(R.id.ctb_nup_count)).getText().toString());
		assertFalse(((CheckBox) a.findViewById(R.id.cb_print_both_side)).isChecked());
		leave();
		assertEquals(0, stored(2008));
		assertEquals(0, stored(2010));
	}
}
