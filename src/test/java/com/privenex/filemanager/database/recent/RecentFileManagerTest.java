package com.privenex.filemanager.database.recent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.porting.file.PLFile;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recent-documents list the home carousel shows: newest first, at most MAX_RECENT_COUNT
 * files, one row per file, and deleted or missing files left out.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFileManagerTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final RecentFileManager recent = RecentFileManager.getInstance();

	/** Opens a file of the container's document folder, a moment after the last one. */
	String open(String name) throws Exception {
		PLFile file = new PLFile("/document/" + name);
		new PLFile("/document").mkdirs();
		file.createNewFile();
		SystemClock.sleep(5);
		recent.InsertFileInfoToDB(ctx, file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	List<String> listed() {
		List<String> names = new ArrayList<String>();
		for (FileListItem item : recent.getRecentFiles(ctx))
			names.add(item.getFullFileName());
		return names;
	}

	@Test
	public void newestFirstUpToTheCap() throws Exception {
		int max = CMModelDefine.I.MAX_RECENT_COUNT();
		for (int i = 0; i <= max; i++)
			open("d" + i + ".docx");
		List<String> names = listed();
		assertEquals(max, names.size());
		assertEquals("d" + max + ".docx", names.get(0));
		assertEquals("d1.docx", names.get(max - 1));
		// Opening a listed file again moves it to the front; it is still listed once.
		open("d1.docx");
		names = listed();
		assertEquals(max, names.size());
		assertEquals("d1.docx", names.get(0));
		assertEquals("d2.docx", names.get(max - 1));
	}

	@Test
	public void deletedAndMissingFilesAreLeftOut() throws Exception {
		String a = open("a.docx");
		String b = open("b.xlsx");
		open("c.pptx");
		recent.deleteFile(ctx, b);
		assertEquals("[c.pptx, a.docx]", listed().toString());
		new PLFile(a).delete();
		assertEquals("[c.pptx]", listed().toString());
	}
}
