/*
 * onCreate reads the intent extras, wires the views, and then either runs the given word at once
 * or lists the stored words. search() builds a FileListItem that says where and what to look for,
 * stores the word, and starts a FileAsyncController whose handler posts back to m_oUiHandler. That
 * handler streams hits into the result list and, on the finishing messages, sorts them and shows
 * the empty text if none came. m_bSearching is shared by these steps: it blocks a second search,
 * decides which hits are kept, and tells onDestroy whether to cancel.
 */
package com.privenex.polarisoffice4.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.search.SearchListAdapter;
import com.privenex.polarisoffice5.search.SearchListItem;
import com.privenex.polarisoffice5.search.SearchListManager;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;

/**
 * Searches below key_search_path for files whose name holds the word typed (or given as
 * key_search_key). While typing, the earlier words that start with it are offered. With no word,
 * a key_search_type from 1 to 6 lists the documents of a kind (6: all kinds). The file picked is
 * answered as key_storage_path (its folder) and key_storage_file (its name). A cloud account is
 * searched when key_storage_type is 2 (key_service_type, key_account_id).
 */
public class SearchListActivity extends PLActivity
{
	/**
	 * Indexed by key_search_type, and search() reads only indices 1 to 6, so slot 0 is never used.
	 * For example, type 3 searches by the extension ppt.
	 */
	private static final String[] TYPE_EXTS = { "", "doc", "xls", "ppt", "pdf", "txt", "*" };

	private String m_strSearchPath;
	private int m_nSearchType;
	private int m_nServiceType;
	private int m_nStorageType;
	private String m_strAccountId;

	private EditText m_etSearch;
	private ListView m_lvHistory;
	private ListView m_lvResult;
	private TextView m_tvEmpty;
	private SearchListAdapter m_oHistoryAdapter;
	private FileListAdapter m_oResultAdapter;
	private ArrayList<SearchListItem> m_oHistory = new ArrayList<SearchListItem>();
	private FileAsyncController m_oController = null;
	private ProgressDialog m_oProgress = null;
	/**
	 * True from the moment a controller is started until message 6 or 7 arrives. While it is true,
	 * search() returns at once and hits from message 4 are kept.
	 */
	private boolean m_bSearching = false;

	/**
	 * Created while the activity is constructed, so it runs on the UI thread and may touch views
	 * directly.
	 */
	private Handler m_oUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 opens the progress dialog, 5 closes it, and 4 carries one hit in obj. Both
			// 6 and 7 end the search.
			switch (msg.what) {
				case 1:
					showProgress();
					break;
				case 4:
					// Hits that arrive after the search has ended are dropped.
					if (m_bSearching)
						addResult(msg.obj);
					break;
				case 5:
					hideProgress();
					break;
				case 6:
				case 7:
					// Cleared before the results are shown, so a new search can start from here
					// on.
					m_bSearching = false;
					hideProgress();
					showResults();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_search_list);
		setTitle(R.string.fm_desc_search);

		Intent intent = getIntent();
		m_strSearchPath = intent.getStringExtra("key_search_path");
		// This is 0 when absent, which search() treats as no kind, so an empty word then does
		// nothing.
		m_nSearchType = intent.getIntExtra("key_search_type", 0);
		m_nServiceType = intent.getIntExtra("key_service_type", -1);
		// Defaults to 1 when the caller gives no storage type.
		m_nStorageType = intent.getIntExtra("key_storage_type", 1);
		m_strAccountId = intent.getStringExtra("key_account_id");

		m_etSearch = (EditText) findViewById(R.id.po_search_edit);
		m_lvHistory = (ListView) findViewById(R.id.po_search_history);
		m_lvResult = (ListView) findViewById(R.id.po_search_result);
		m_tvEmpty = (TextView) findViewById(R.id.po_search_empty);

		// Prunes old words before the first showHistory reads them.
		SearchListManager.getInstance(this).deleteExpiredWord();

		m_oHistoryAdapter = new SearchListAdapter(this);
		m_lvHistory.setAdapter(m_oHistoryAdapter);
		m_lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchListItem item = (SearchListItem) m_oHistoryAdapter.getItem(position);
				// setText fires afterTextChanged, which shows the history again; the search() call
				// after it hides the history and shows the results.
				m_etSearch.setText(item.m_strWord);
				search();
			}
		});

		m_oResultAdapter = new FileListAdapter(this);
		m_oResultAdapter.setListType(3);
		m_lvResult.setAdapter(m_oResultAdapter);
		m_lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem item = (FileListItem) m_oResultAdapter.getItem(position);
				Intent result = new Intent();
				result.putExtra("key_storage_path", item.path);
				result.putExtra("key_storage_file", item.getFullFileName());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including setText calls made by this class, refreshes the
				// suggestions and switches back from the results to the history list.
				showHistory(s.toString());
			}
		});
		m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Also runs whenever the action comes with a key event, whatever its action id;
				// returning true consumes it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
					search();
					return true;
				}
				return false;
			}
		});

		Button btnSearch = (Button) findViewById(R.id.po_search_button);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		// A word from the caller starts the search at once; otherwise the full history is listed
		// with an empty prefix.
		String strKey = intent.getStringExtra("key_search_key");
		if (strKey != null && strKey.length() != 0) {
			m_etSearch.setText(strKey);
			search();
		} else {
			showHistory("");
		}
	}

	@Override
	protected void onDestroy()
	{
		// Only a running search is cancelled. The dialog is dismissed here so it is not left on
		// the window of a destroyed activity.
		if (m_oController != null && m_bSearching)
			m_oController.Cancel();
		hideProgress();
		super.onDestroy();
	}

	/**
	 * The stored words starting with strPrefix, or every word, last used first, when it is empty.
	 */
	private void showHistory(String strPrefix)
	{
		// The list is replaced, not merged, and its items are added to the cleared adapter one by
		// one.
		m_oHistory = SearchListManager.getInstance(this).getSearchWord(strPrefix);
		m_oHistoryAdapter.clear();
		for (int i = 0; i < m_oHistory.size(); i++)
			m_oHistoryAdapter.addList(m_oHistory.get(i));
		m_oHistoryAdapter.setSearchWord(strPrefix);
		m_oHistoryAdapter.notifyDataSetChanged();

		// Showing the history always hides the results and the empty text.
		m_lvHistory.setVisibility(View.VISIBLE);
		m_lvResult.setVisibility(View.GONE);
		m_tvEmpty.setVisibility(View.GONE);
	}

	private void search()
	{
		if (m_bSearching)
			return;

		// Trimmed, so a word of only spaces counts as empty and falls through to the kind search.
		String strWord = m_etSearch.getText().toString().trim();
		FileListItem target = new FileListItem();
		target.path = m_strSearchPath;
		target.type = m_nStorageType;
		target.serviceType = m_nServiceType;
		target.fileId = null;
		// A word wins over the kind: when both are present, only target.name is set and
		// key_search_type is ignored. A word is stored only when it is searched.
		if (strWord.length() != 0) {
			target.name = strWord;
			SearchListManager.getInstance(this).insertWordToDB(strWord);
		} else if (m_nSearchType > 0 && m_nSearchType < TYPE_EXTS.length) {
			target.ext = TYPE_EXTS[m_nSearchType];
		} else {
			// With no word and no valid kind, nothing is cleared or started, and the current view
			// stays.
			return;
		}

		// Old results are cleared before the switch, so the list starts empty for the new hits.
		m_oResultAdapter.clearList();
		m_oResultAdapter.notifyDataSetChanged();
		m_lvHistory.setVisibility(View.GONE);
		m_tvEmpty.setVisibility(View.GONE);
		m_lvResult.setVisibility(View.VISIBLE);

		// The account id is placed on the shared FileManager before the controller starts.
		FileSelectedList oList = new FileSelectedList();
		oList.setUserInfo(m_strAccountId, "");
		FileManager.getInstance().setItemList(oList);

		// Set before start(), so hits posted right away are not dropped by the check in the
		// handler.
		m_bSearching = true;
		FileAsyncControlHandler handler = new FileAsyncControlHandler(this, target, m_oUiHandler);
		m_oController = new FileAsyncController(20, target, handler, false);
		m_oController.start();
	}

	/**
	 * A local hit comes as its path, a cloud hit as its item.
	 */
	private void addResult(Object oHit)
	{
		FileListItem item;
		if (oHit instanceof FileListItem) {
			item = (FileListItem) oHit;
		} else {
			// Any other hit is taken as a local path string. Its folder, name, size and time are
			// read from the file itself, and the item is marked type 1.
			PLFile file = new PLFile((String) oHit);
			item = new FileListItem();
			item.type = 1;
			item.path = file.getParent();
			item.setName(file.getName());
			item.size = file.length();
			item.updateTime = file.lastModified();
		}
		m_oResultAdapter.addList(item);
		m_oResultAdapter.notifyDataSetChanged();
	}

	private void showResults()
	{
		// Sorting waits until the search ends, so while it runs, hits show in the order they
		// arrive.
		m_oResultAdapter.sortFileList();
		m_oResultAdapter.notifyDataSetChanged();
		m_tvEmpty.setVisibility(m_oResultAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showProgress()
	{
		// Only one dialog exists at a time; a second message 1 is ignored.
		if (m_oProgress != null)
			return;
		m_oProgress = new ProgressDialog(this);
		m_oProgress.setMessage(getString(R.string.dm_progress_searching));
		m_oProgress.setCanceledOnTouchOutside(false);
		// Cancelling the dialog, as with the back key, cancels the controller; a touch outside
		// does not close it.
		m_oProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_oController != null)
					m_oController.Cancel();
			}
		});
		m_oProgress.show();
	}

	private void hideProgress()
	{
		if (m_oProgress != null) {
			if (m_oProgress.isShowing())
				m_oProgress.dismiss();
			// Cleared so that the next showProgress builds a new dialog.
			m_oProgress = null;
		}
	}
}
