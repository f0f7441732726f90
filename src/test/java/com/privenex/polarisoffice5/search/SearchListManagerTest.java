package com.privenex.polarisoffice5.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchListManagerTest {
	static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void freshManager() {
		ReflectionHelpers.setStaticField(SearchListManager.class, "mSearchListManager", null);
	}

	static String words(ArrayList<SearchListItem> list) {
		StringBuilder b = new StringBuilder();
		for (SearchListItem item : list)
			b.append(b.length() == 0 ? "" : ",").append(item.m_strWord);
		return b.toString();
	}

	@Test
	public void historyMatchesPrefixAndForgetsWordsUnusedFor30Days() {
		Context ctx = RuntimeEnvironment.getApplication();
		SearchListManager m = SearchListManager.getInstance(ctx);
		for (String w : new String[] { "report", "budget", "rep", "prep", "Report" })
			m.insertWordToDB(w);
		m.insertWordToDB("rep");

		// A word typed again is kept once; a prefix lists the words that start with it, in
		// character order (capitals first), whatever their case.
		assertEquals("Report,rep,report", words(m.getSearchWord("rep")));
		assertEquals(5, m.getSearchWord("").size());
		assertEquals("", words(m.getSearchWord("x")));

		// Last used 31 days ago: gone; 29 days ago: kept (listed last, as the least recent);
		// typing a word again renews it.
		SQLiteDatabase db = m.new SearchWordDBHelper(ctx).getWritableDatabase();
		long now = System.currentTimeMillis();
		db.execSQL("UPDATE SearchWord SET AccessDate = ? WHERE word IN ('budget', 'prep')", new Object[] { now - 31 * DAY });
		db.execSQL("UPDATE SearchWord SET AccessDate = ? WHERE word = 'report'", new Object[] { now - 29 * DAY });
		db.close();
		m.insertWordToDB("prep");
		m.deleteExpiredWord();
		ArrayList<SearchListItem> left = m.getSearchWord(null);
		assertEquals("[Report, prep, rep, report]", new TreeSet<String>(Arrays.asList(words(left).split(","))).toString());
		assertEquals("report", left.get(3).m_strWord);
	}
}
