package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

/**
 * Stores the EditCtrl and DPI value given to the constructor, and can hold one
 * PrintManagerListener that isListenerRegistered reports on.
 */
public class PrintManager implements TEConstant.Path, TEConstant.Type, TEConstant.Size, TEConstant.Flag {

    private EditCtrl m_EditText = null;

    private float m_marginDefault = 80.98f;

    private boolean m_bIsSupportDPI = true;
    private int m_bitmapWidth = 0;
    private int m_dpiInfo = 0;

    private int m_blockCnt = 1;
    private int m_currentBlockCnt = 0;

    private float m_oneLineWidth = 0.0f;

    private StringBuffer m_blockText;
    private float m_multiinfo = 1.0f;
    private LineList m_linelist = null;

    private PrintManagerListener m_listener = null;

    /**
     * Callback taking a page number; setPrintManagerListener replaces any listener set before.
     */
    public interface PrintManagerListener {
        public void onPrintFinished(int page);
    }

    public void setPrintManagerListener(PrintManagerListener listener){
        m_listener = listener;
    }

    public boolean isListenerRegistered(){

        if(m_listener != null)
            return true;
        else
            return false;
    }

    public PrintManager(EditCtrl edit, int nDpi) {
        m_EditText = edit;
        m_dpiInfo = nDpi;
    }

}
