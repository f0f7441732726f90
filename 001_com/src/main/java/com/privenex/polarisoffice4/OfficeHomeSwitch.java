package com.privenex.polarisoffice4;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.favorite.FavoriteListActivity;
import com.privenex.polarisoffice4.types.AllTypesListActivity;
import com.privenex.polarisoffice4.types.TypesListActivity;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

/**
 * Opens the list the home screen asks for by key_list_type: 1 the local browser, 2 a cloud
 * account in the browser, 3 all types, 4 types, 5 favorites, 6 a new document of
 * key_content_type in the folder key_current_file. A list that answers 4096 is replaced by the
 * list its extras name; 4097 opens the browser at key_storage_path on key_storage_file. Any other
 * answer closes this screen with the list.
 */
public class OfficeHomeSwitch extends PLActivity
{
	private static final int REQUEST_LIST = 1;
	private static final int REQUEST_TEMPLATE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			openList(getIntent());
	}

	private void openList(Intent oRequest)
	{
		int nListType = oRequest.getIntExtra("key_list_type", 1);
		Intent intent;
		switch (nListType) {
			case 1:
			case 2:
				intent = new Intent(this, OfficeFileBrowser.class);
				intent.putExtras(oRequest);
				intent.putExtra("key_storage_type", nListType);
				if (nListType == 2 && !oRequest.hasExtra("key_is_account"))
					putAccount(intent, oRequest.getStringExtra("key_account_id"), oRequest.getIntExtra("key_service_type", -1));
				break;
			case 3:
				intent = new Intent(this, AllTypesListActivity.class);
				break;
			case 4:
				intent = new Intent(this, TypesListActivity.class);
				break;
			case 5:
				intent = new Intent(this, FavoriteListActivity.class);
				break;
			case 6:
				openNewDocument(oRequest.getIntExtra("key_content_type", 1), oRequest.getStringExtra("key_current_file"));
				return;
			default:
				finish();
				return;
		}
		startActivityForResult(intent, REQUEST_LIST);
	}

	/**
	 * A list switched to a cloud account names only the account and its service, so the rest is
	 * taken from the stored account.
	 */
	private void putAccount(Intent intent, String strAccountId, int nServiceType)
	{
		ArrayList<WebAccountListItem> oAccounts = WebAccountManager.getInstance(this).getWebAccountList();
		if (oAccounts == null)
			return;
		for (int i = 0; i < oAccounts.size(); i++) {
			WebAccountListItem oAccount = oAccounts.get(i);
			if (oAccount != null && oAccount.name.equals(strAccountId) && oAccount.serviceType == nServiceType) {
				intent.putExtra("key_account_token1", oAccount.authToken1);
				intent.putExtra("key_account_token2", oAccount.authToken2);
				intent.putExtra("key_is_account", oAccount.isAccount);
				return;
			}
		}
	}

	/**
	 * docx, pptx and xlsx (content types 4, 5, 6) start from a template; the others blank.
	 */
	private void openNewDocument(int nContentType, String strFolder)
	{
		switch (nContentType) {
			case 4:
			case 5:
			case 6: {
				Intent intent = new Intent(this, TemplateListActivity.class);
				intent.putExtra("key_content_type", nContentType);
				intent.putExtra("key_current_file", strFolder);
				startActivityForResult(intent, REQUEST_TEMPLATE);
				break;
			}
			default:
				startDocument(nContentType, strFolder, null);
				finish();
				break;
		}
	}

	private void startDocument(int nContentType, String strFolder, String strTemplate)
	{
		String strExt = FileUtils.getFileExtension(nContentType, true);
		if (strExt == null || strExt.length() == 0)
			return;

		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		intent.putExtra("key_content_type", nContentType);
		intent.putExtra("key_new_file", FileUtils.decideFileName(this, strExt, strFolder));
		if (strTemplate != null) {
			intent.putExtra("INTCMD", 2);
			intent.putExtra("key_template_file", strTemplate);
		} else {
			intent.putExtra("INTCMD", 1);
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_TEMPLATE) {
			if (resultCode == RESULT_OK && data != null)
				startDocument(data.getIntExtra("key_content_type", 1), data.getStringExtra("key_current_folder"), data.getStringExtra("key_template_file"));
			finish();
			return;
		}

		if (resultCode == 4096 && data != null && data.hasExtra("key_list_type")) {
			openList(data);
		} else if (resultCode == 4097 && data != null) {
			Intent oRequest = new Intent();
			oRequest.putExtra("key_list_type", 1);
			oRequest.putExtra("key_storage_path", data.getStringExtra("key_storage_path"));
			oRequest.putExtra("key_storage_file", data.getStringExtra("key_storage_file"));
			openList(oRequest);
		} else {
			setResult(resultCode, data);
			finish();
		}
	}
}
