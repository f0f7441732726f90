/*
 * A dialog-style activity that shows one list menu chosen by the "key_menu_id" extra: sort options
 * (6), new-document types (0) or zip character sets (50). onCreate reads the intent extras, sizes
 * the window and builds a FileManagerMenuAdapter; for the sort menu it first loads the stored sort
 * field and direction from RuntimeConfig. A tap goes to onListItemClick, which either returns a
 * result Intent or saves a new sort field or direction, then closes. Sort settings are keyed by
 * list type, and four helpers map list types to preference keys 31 to 34 in the same way. A media
 * mount/unmount receiver closes the dialog when the file or folder it works on is gone.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

/**
 * Implements SdCardListener so the SdCardEvent receiver made in onCreate can call isSdCardAction
 * when media is mounted or unmounted.
 */
public class FileManagerMenuActivity extends PLActivity implements SdCardListener {

    private int m_nMenuId;
    private int m_nTitleId;
    /**
     * Current sort field (1 to 6). It is loaded only for menu 6; for other menus it stays 0.
     */
    private int m_nSortField;
    /**
     * Selects the preference key used for sort settings: 1 and 2 use 31, 3 and 7 use 32, 4 uses
     * 33, 5 uses 34. Any other type reads defaults and saves nothing.
     */
    private int m_nListType;
    private int m_nServiceType;
    private boolean m_bAscending;
    /**
     * Locale and orientation are cached so onConfigurationChanged can tell which of them actually
     * changed.
     */
    private int m_nLocaleCode;
    private int m_nOrientation;
    private String m_strPath;
    /**
     * Zip file path watched by isSdCardAction for the encoding menu.
     */
    private String m_strZipFile;
    private String m_strCharset;

    private ListView m_lvMenuList;
    private FileManagerMenuAdapter m_oMenuAdapter = null;

    private SdCardEvent		m_oSDReceiver = null;

    /**
     * Forwards item taps to onListItemClick with the parent cast to ListView.
     */
    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            onListItemClick((ListView)parent, view, position, id);
        }
    };

    public void onCreate(Bundle icicle){
        super.onCreate(icicle);

        this.setContentView( R.layout.cm_icon_menu_list );

        m_lvMenuList = (ListView)findViewById( R.id.cm_menu_list );
        m_lvMenuList.setOnItemClickListener(m_oItemClickListener);
        m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
        m_lvMenuList.setVisibility(ListView.VISIBLE);

        // Registered here and unregistered in onDestroy, so it listens only while the activity
        // exists.
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        // 다국어 처리
        m_nOrientation = getResources().getConfiguration().orientation;
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // A missing menu id gives -1, which matches no branch below, so no title is set.
        m_nMenuId = getIntent().getIntExtra("key_menu_id", -1);
        m_strPath = getIntent().getStringExtra("key_file_path");
        m_nListType = getIntent().getIntExtra("key_list_type", 1);
        m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
        m_strZipFile = getIntent().getStringExtra("key_zip_file");
        m_strCharset = getIntent().getStringExtra("key_zip_charset");

        // Must run after m_nMenuId is read, because the window size depends on the menu id.
        configDialogSize();

        // An empty or missing path falls back to the default root path that new documents are
        // returned with.
        if(m_strPath == null || m_strPath.length() ==0)
            m_strPath = CMDefine.OfficeDefaultPath.B2B_ROOT_PATH;
        m_oMenuAdapter = new FileManagerMenuAdapter(this, m_nMenuId, m_nListType, m_nServiceType);

        // The field must be loaded before isAscending, because the direction is stored per field.
        if (m_nMenuId == 6) {
            m_nTitleId = R.string.po_title_sort;
            m_nSortField = getSortField();
            m_bAscending = isAscending(m_nSortField);
            m_oMenuAdapter.setSortField(m_nSortField);
            m_oMenuAdapter.setAscending(m_bAscending);
        } else if(m_nMenuId == 0) 		m_nTitleId = R.string.po_title_new_form;
        else if(m_nMenuId == 50) 	   {
            m_nTitleId = R.string.po_title_language;
            m_oMenuAdapter.setCharset(m_strCharset);
        }

        // m_nTitleId stays 0 for menus other than 6, 0 and 50, so no title is set for them.
        if(m_nTitleId > 0)
            setTitle(m_nTitleId);

        m_lvMenuList.setAdapter(m_oMenuAdapter);
        m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
        // Applies the screen mode for the starting orientation and stores it in m_nOrientation.
        onOrientationChanged();
    }

    /**
     * Picks the window size from the screen width in dip: above 320 uses the wider preference
     * width, otherwise the small width. The height comes from the menu: encoding gets a fixed
     * height (on wide screens only on a pad), sort gets the sort height, and the rest wrap their
     * content.
     */
    private void configDialogSize()
    {
        if (Utils.getWidthDip(FileManagerMenuActivity.this) > 320) {
            if(m_nMenuId == 50 && MyApplication.getIsPad()) // 인코딩
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width),
                      getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_height));
            else if(m_nMenuId == 6) // 정렬
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width),
                      getResources().getDimensionPixelSize(R.dimen.sortby_dialog_height));

            else
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width),
                                    LayoutParams.WRAP_CONTENT);
        } else {
            // On narrow screens the encoding menu gets the fixed height whether or not the device
            // is a pad.
            if(m_nMenuId == 50)
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.colorpicker_small_dialog_width),
                        getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_height));
            else if(m_nMenuId == 6)
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.colorpicker_small_dialog_width),
                      getResources().getDimensionPixelSize(R.dimen.sortby_dialog_height));
            else
                getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.colorpicker_small_dialog_width),
                                    LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onDestroy()
    {
        if(m_oSDReceiver != null)
            unregisterReceiver(m_oSDReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig)
    {
        // The new locale is converted to the same int code as m_nLocaleCode so the two can be
        // compared.
        int nLocale = Utils.getLocaleType(_newConfig.locale);
        if (m_nLocaleCode != nLocale)
            onLocaleChanged(nLocale);
        if (m_nOrientation != _newConfig.orientation)
            onOrientationChanged();
        // Runs on every configuration change, because rotating can move the width across the 320
        // dip limit.
        configDialogSize();

        super.onConfigurationChanged(_newConfig);
    }

    public void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent result = new Intent();

        // Switches on the tapped item's own id, not on the activity's m_nMenuId.
        FileManagerMenuItem menu = (FileManagerMenuItem)m_oMenuAdapter.getItem(position);

        switch (menu.m_nMenuId)
        {
            // New-document items map to content types out of order, e.g. 21 gives 4 and 24 gives
            // 2. The caller gets the target folder and the type.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            {
                int nContentType = 1;
                if (menu.m_nMenuId == 20)
                    nContentType = 1;
                else if (menu.m_nMenuId == 21)
                    nContentType = 4;
                else if (menu.m_nMenuId == 22)
                    nContentType = 3;
                else if (menu.m_nMenuId == 23)
                    nContentType = 6;
                else if (menu.m_nMenuId == 24)
                    nContentType = 2;
                else if (menu.m_nMenuId == 25)
                    nContentType = 5;
                else if (menu.m_nMenuId == 26)
                    nContentType = 8;
                result.putExtra("key_file_path", m_strPath);
                result.putExtra("key_content_type", nContentType);
                setResult(RESULT_OK, result);
            }
                break;

            // Tapping the current field flips its direction; tapping another field switches to it
            // and loads that field's saved direction. E.g. field 1 ascending, tap 30: field 1
            // descending is saved; tap 31 instead: field 2 with its own stored direction. No
            // result Intent is set; the choice is only saved in RuntimeConfig.
            case 30:
                if (m_nSortField == 1)
                    setAscending(m_nSortField);
                else
                    setSortField(1);

                // The adapter is updated before finishing so it shows the new field and direction.
                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;
            case 31:
                if (m_nSortField == 2)
                    setAscending(m_nSortField);
                else
                    setSortField(2);

                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;
            case 32:
                if (m_nSortField == 3)
                    setAscending(m_nSortField);
                else
                    setSortField(3);

                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;
            case 33:
                if (m_nSortField == 4)
                    setAscending(m_nSortField);
                else
                    setSortField(4);

                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;
            case 34:
                if (m_nSortField == 5)
                    setAscending(m_nSortField);
                else
                    setSortField(5);

                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;
            case 35:
                if (m_nSortField == 6)
                    setAscending(m_nSortField);
                else
                    setSortField(6);

                m_oMenuAdapter.setAscending(m_bAscending);
                m_oMenuAdapter.setSortField(m_nSortField);
                m_oMenuAdapter.notifyDataSetChanged();
                finish();
                return;

            // For the encoding menu the item's name is the charset and is returned. Other menus
            // finish without setting a result.
            default:
                // 인코딩 메뉴에서는 선택한 문자셋을 돌려준다
                if (m_nMenuId == 50) {
                    String strCharset = menu.m_strName;
                    result = new Intent();
                    result.putExtra("key_zip_charset", strCharset);
                    setResult(RESULT_OK, result);
                }
                break;
        }

        // Reached after the content-type and default cases; the sort cases return early after
        // their own finish.
        finish();
    }

    /**
     * Setting the title again loads the string in the new locale, and refreshing the adapter
     * redraws its item texts.
     */
    public void onLocaleChanged(int _nLocaleCode)
    {
        m_nLocaleCode = _nLocaleCode;
        if(m_nTitleId > 0)
            setTitle(m_nTitleId);
        if(m_oMenuAdapter != null)
            m_oMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the orientation from the current resources, not from the new Configuration, and stores
     * it for the next comparison.
     */
    private void onOrientationChanged()
    {
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode(getWindow(), m_nOrientation);
    }

    /**
     * Saves the field under the list type's key, then reads back that field's stored direction, so
     * each field keeps its own direction.
     */
    private void setSortField(int field)
    {
        m_nSortField = field;

        RuntimeConfig rtc = RuntimeConfig.getInstance();
        switch (m_nListType)
        {
            case 1:
            case 2:
                rtc.setIntPreference(FileManagerMenuActivity.this, 31, m_nSortField);
                break;

            case 3:
            case 7:
                rtc.setIntPreference(FileManagerMenuActivity.this, 32, m_nSortField);
                break;

            case 4:
                rtc.setIntPreference(FileManagerMenuActivity.this, 33, m_nSortField);
                break;

            case 5:
                rtc.setIntPreference(FileManagerMenuActivity.this, 34, m_nSortField);
                break;
        }

        m_bAscending = isAscending(field);
    }

    /**
     * Returns 1 when nothing is stored, but list type 5 defaults to field 6. Unknown list types
     * also return 1.
     */
    private int getSortField()
    {
        int ret = 1;

        RuntimeConfig rtc = RuntimeConfig.getInstance();
        switch (m_nListType)
        {
            case 1:
            case 2:
                ret = rtc.getIntPreference(FileManagerMenuActivity.this, 31, 1);
                break;

            case 3:
            case 7:
                ret = rtc.getIntPreference(FileManagerMenuActivity.this, 32, 1);
                break;

            case 4:
                ret = rtc.getIntPreference(FileManagerMenuActivity.this, 33, 1);
                break;

            case 5:
                ret = rtc.getIntPreference(FileManagerMenuActivity.this, 34, 6);
                break;
        }

        return ret;
    }

    /**
     * Flips the in-memory direction first and then saves it for this field; for unknown list types
     * only the in-memory value changes.
     */
    private void setAscending(int field)
    {
        m_bAscending=!m_bAscending;

        RuntimeConfig rtc = RuntimeConfig.getInstance();
        switch (m_nListType)
        {
            case 1:
            case 2:
                rtc.setAscending(FileManagerMenuActivity.this, 31, field, m_bAscending);
                break;

            case 3:
            case 7:
                rtc.setAscending(FileManagerMenuActivity.this, 32, field, m_bAscending);
                break;

            case 4:
                rtc.setAscending(FileManagerMenuActivity.this, 33, field, m_bAscending);
                break;

            case 5:
                rtc.setAscending(FileManagerMenuActivity.this, 34, field, m_bAscending);
                break;

        }

    }

    /**
     * Unknown list types default to ascending.
     */
    private boolean isAscending(int field)
    {
        boolean ret=true;

        RuntimeConfig rtc = RuntimeConfig.getInstance();
        switch (m_nListType)
        {
            case 1:
            case 2:
                ret = rtc.isAscending(FileManagerMenuActivity.this, 31, field);
                break;

            case 3:
            case 7:
                ret = rtc.isAscending(FileManagerMenuActivity.this, 32, field);
                break;

            case 4:
                ret = rtc.isAscending(FileManagerMenuActivity.this, 33, field);
                break;

            case 5:
                ret = rtc.isAscending(FileManagerMenuActivity.this, 34, field);
                break;

        }

        return ret;
    }

    private IntentFilter getSdcardIntentFilter(){
        IntentFilter sdcardFilter = new IntentFilter();
        sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);

        // Media mount intents carry a file: URI, so without this data scheme the filter would not
        // match them.
        sdcardFilter.addDataScheme("file");
        return sdcardFilter;
    }

    @Override
    public void isSdCardAction(String nowAction) {

        // The encoding menu closes once its zip file no longer exists, e.g. after the card is
        // unmounted.
        if (m_nMenuId == 50) {
            PLFile zipFile = new PLFile(m_strZipFile);
            if (zipFile.exists() == false)
                finish();
        } else if (m_nMenuId == 0) {
            PLFile destFile = new PLFile(m_strPath);
            if (destFile.exists() == false || destFile.canWrite() == false)
                finish();
        }
    }
}
