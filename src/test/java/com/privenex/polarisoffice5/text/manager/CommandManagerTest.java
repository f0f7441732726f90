package com.privenex.polarisoffice5.text.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.solmetro.gd.file.GDFileSystem;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Undo and redo of what is typed in the editor, word by word, ten steps back at most. */
@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
	EditCtrl edit;

	@Before
	public void open() throws Exception {
		File f = new File(GDFileSystem.getAbsoluteEncryptedPath("/document/c.txt"));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "end".getBytes("UTF-8"));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		edit = new EditCtrl(a);
		TextBufferManager m = new TextBufferManager("UTF-8");
		m.initBufferFromFile("/document/c.txt");
		edit.setBufferManager(null, m);
	}

	/** Types one character at a time at the caret, as a keyboard does; '<' is a backspace. */
	void type(String keys) {
		for (char c : keys.toCharArray()) {
			int n = edit.getSelectionEnd();
			if (c == '<')
				edit.getText().delete(n - 1, n);
			else
				edit.getText().insert(n, String.valueOf(c));
		}
	}

	@Test
	public void undoGoesWordByWord() {
		type("one two");
		edit.undo();
		assertEquals("one end", edit.getText().toString());
		edit.undo();
		assertEquals("end", edit.getText().toString());
		assertFalse(edit.canUndo());
		edit.redo();
		edit.redo();
		assertEquals("one twoend", edit.getText().toString());

		// Backspaces join into one step; a replaced selection is one step; a new edit ends redo.
		type("<<<x");
		edit.getText().replace(0, 3, "ONE");
		edit.undo();
		assertEquals("one xend", edit.getText().toString());
		edit.undo();
		edit.undo();
		assertEquals("one twoend", edit.getText().toString());
		type("!");
		assertFalse(edit.canRedo());
	}

	@Test
	public void undoKeepsTheLastTenSteps() {
		type("a b c d e f g h i j k l ");
		int nSteps = 0;
		for (; edit.canUndo(); nSteps++)
			edit.undo();
		assertEquals(10, nSteps);
		assertEquals("a b end", edit.getText().toString());
		assertTrue(edit.canRedo());

		// An edit typed after undoing all ten is a step back of its own.
		type("z");
		edit.undo();
		assertEquals("a b end", edit.getText().toString());
	}
}
