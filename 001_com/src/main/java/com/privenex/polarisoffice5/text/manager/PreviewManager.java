/*
 * Renders the first page of a text file into a PNG thumbnail. initialize chooses a charset from a
 * preference, loads the file through TextBufferManager and sizes a text area to fit inside page
 * margins. Only the constructor taking forfirstpage creates a DrawingTool and runs drawFirstPage,
 * which wraps the text and draws it line by line through the shared m_lineString.
 * DrawingTool.getThumbNail then calls save to place the drawing on a margined page and getPreview
 * to scale it to the requested height before PNG encoding. getPreview depends on save having set
 * m_resultBitmap first.
 */
package com.privenex.polarisoffice5.text.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privenex.common.config.RuntimeConfig;
import com.ibm.icu.text.CharsetDetector;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreviewManager implements TEConstant.Size, TEConstant.Type {

    private TextBufferManager m_BufferManager = null;
    private Context m_context = null;

    /**
     * Left and right margin; together with m_marginTop it also decides the text area size and
     * where save places the drawing.
     */
    private float m_marginDefault = 80.98f;
    private float m_marginTop = 92.6f;

    private ArrayList<String> m_AvailableCharsetList = null;

    private Bitmap m_resultBitmap = null;

    private int m_bitmapCnt = 0;
    private int m_bitmapWidth = 0;
    private int m_bitmapHeight = 0;

    private int m_outputWidth = 0;
    private int m_outputHeight = 0;

    private int m_blockCnt = 1;
    private int m_currentBlockCnt = 0;

    private String m_strFilePath = null;

    private float m_fontSize = 12.0f;
    private int m_lineHeight = 18;

    private int m_requestPage = 1;
    private int m_requestHeight = 0;

    private int m_penColor = Color.BLACK;
    private int m_paperColor = Color.WHITE;

    private StringBuffer m_blockText;

    private float m_oneLineWidth = 0.0f;

    private LineList m_linelist = null;

    private boolean m_bOnlyFirstPage = false;

    private DrawingTool m_drawingTool = null;

    /**
     * Line that drawFirstPage sets just before each DrawingTool.draw call, which then draws it.
     */
    private String m_lineString = null;

    public PreviewManager(Context context, String strPath, int width, int height, int page){

        m_strFilePath   = strPath;
        m_context       = context;
        m_requestHeight = height;
        m_requestPage   = page;

        initialize();
    }

    public PreviewManager(Context context, String strPath, int width, int height, int page, boolean forfirstpage) {

        m_strFilePath   = strPath;
        m_context       = context;
        m_requestHeight = height;
        m_requestPage   = page;
        m_bOnlyFirstPage = forfirstpage;
        initialize();
    }

    private void initialize(){

        loadAvailableCharsetList();

        String strCharset = "euc-kr";

        // A value of 0 keeps euc-kr; any other value is a 1-based index into
        // m_AvailableCharsetList, so 3 selects its third entry.
        int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_context, 23, 1);
        if(nEncoding != 0) {
            strCharset = m_AvailableCharsetList.get(nEncoding - 1);
        }

        m_BufferManager = new TextBufferManager(strCharset);

        if (m_strFilePath != null)
        {
            if (!m_BufferManager.initBufferFromFile(m_strFilePath))
            {
                return;
            }
            m_BufferManager.loadBuffer(m_currentBlockCnt);
        }

        // A4 page size: 595 x 842
        m_bitmapHeight = 842 - (int)(m_marginDefault + m_marginTop);
        m_bitmapWidth = 595 - (int)(m_marginDefault * 2.0f);
        m_outputHeight = 842;
        m_outputWidth = 595;

        if(m_bOnlyFirstPage) {
            m_drawingTool    = new DrawingTool();
            if (m_strFilePath != null)
                drawFirstPage();
        }

    }

    /**
     * Wraps the text to m_bitmapWidth, block by block, and draws it a line at a time until the
     * page is full or the text ends.
     */
    private void drawFirstPage(){

        Paint paint = m_drawingTool.textpaint;
        m_blockCnt = m_BufferManager.getBlockCount();
        m_blockText = new StringBuffer();
        m_oneLineWidth = 0.0f;

        // Block numbers run from 1 to getBlockCount().
        for (m_currentBlockCnt = 1; m_currentBlockCnt <= m_blockCnt; m_currentBlockCnt++)
        {
            String strBlock = m_BufferManager.getBlockTextFromFile(m_currentBlockCnt);
            for (int i = 0; i < strBlock.length(); i++)
            {
                char ch = strBlock.charAt(i);
                if (ch == '\r')
                    continue;
                // Widths are measured one character at a time; a character that would pass
                // m_bitmapWidth ends the current line and starts the next one.
                float width = (ch == '\n') ? 0.0f : paint.measureText(String.valueOf(ch));
                if (ch == '\n' || m_oneLineWidth + width > m_bitmapWidth)
                {
                    m_lineString = m_blockText.toString();
                    // draw returns true once the page is full, so reading stops without loading
                    // later blocks.
                    if (m_drawingTool.draw())
                        return;
                    m_blockText.setLength(0);
                    m_oneLineWidth = 0.0f;
                    if (ch == '\n')
                        continue;
                }
                m_blockText.append(ch);
                m_oneLineWidth += width;
            }
        }
        // Draws the last line when the text does not end with a newline.
        if (m_blockText.length() > 0)
        {
            m_lineString = m_blockText.toString();
            m_drawingTool.draw();
        }
    }

    /**
     * Only charsets that ICU can detect and the platform can decode are kept, and their order
     * defines the meaning of the encoding preference index.
     */
    private void loadAvailableCharsetList()
    {
        m_AvailableCharsetList = new ArrayList<String>();

        String[] encodingItems = CharsetDetector.getAllDetectableCharsets();

        for (int i = 0; i < encodingItems.length; i++)
        {
            if (Charset.isSupported(encodingItems[i]))
            {
                m_AvailableCharsetList.add(encodingItems[i]);
            }
        }
    }

    private void getParentTheme(){

        // m_context must be the TextEditorActivity; theme values other than 0, 1 or 2 keep the
        // default black pen and white paper.
        int theme = ((TextEditorActivity)m_context).getEditCtrl().getBackgroundTheme();
        switch(theme)
        {
        case 0:
            m_penColor = m_context.getResources().getColor(R.color.te_textcolor_yellow);
            m_paperColor = -921683;
            break;

        case 1:
            m_penColor = m_context.getResources().getColor(R.color.te_textcolor_lightgray);
            m_paperColor = -723724;
            break;

        case 2:
            m_penColor = m_context.getResources().getColor(R.color.te_textcolor_black);
            m_paperColor = -14342875;
            break;
        }

    }

    private int getPenColor(){
        return m_penColor;
    }

    private int getPaperColor(){
        return m_paperColor;
    }

    /**
     * Copies the incoming bitmap onto a fresh 595 by 842 page with its top-left corner at (80,
     * 92); anything past the page edge is clipped.
     */
    private synchronized void save(Bitmap incomingBitmap){

        Bitmap bitmap = Bitmap.createBitmap(m_outputWidth, m_outputHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getPaperColor());

        Rect rectStart = new Rect(0, 0, incomingBitmap.getWidth(), incomingBitmap.getHeight());
        Rect rectDst = new Rect((int) m_marginDefault, (int) m_marginTop,
                (int) (m_marginDefault + incomingBitmap.getWidth()),
                (int) (m_marginTop + incomingBitmap.getHeight()));

        canvas.drawBitmap(incomingBitmap, rectStart , rectDst, new Paint());

        m_resultBitmap = bitmap;
    }

    public Bitmap getPreview() {

        // Keeps the page's 595:842 ratio with integer division, e.g. height 421 gives width 297.
        int requestWidth = m_requestHeight * 595 / 842;

        Bitmap bitmap = Bitmap.createScaledBitmap(m_resultBitmap, requestWidth, m_requestHeight, true);
        if(bitmap == null)
            bitmap = null;

        return bitmap;
    }

    public DrawingTool getDrawingTool() {
        return m_drawingTool;
    }

    /**
     * Draws lines top-down onto a page-sized bitmap in the paper color, with pen color, SANS_SERIF
     * and m_fontSize taken from the outer class.
     */
    public class DrawingTool {

        private Bitmap bitmap;
        private Canvas canvas;
        private Paint textpaint;
        private Typeface tf;

        int lineNum;
        int maxHeight;
        int lineHeight;

        DrawingTool(){
            bitmap = Bitmap.createBitmap(595, 842, Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
            textpaint = new Paint();

            getParentTheme();
            canvas.drawColor(getPaperColor());

            tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            textpaint.setColor(getPenColor());
            textpaint.setTypeface(tf);
            textpaint.setTextSize(m_fontSize);

            maxHeight   = m_bitmapHeight;
            lineHeight  = m_lineHeight;
            lineNum     = 0;
        }

        public boolean draw(){

            boolean bResult = false;

            // With lineHeight 18 and maxHeight 669 the page holds 37 lines, since 18 * 38 = 684 is
            // not below 669; baselines fall at 18, 36 and so on, at x 0.
            if( (lineHeight * (lineNum+1)) < maxHeight){

                lineNum++;
                canvas.drawText(m_lineString, 0, m_lineString.length(), 0, lineHeight * lineNum, textpaint);

            }else{
                bResult = true;
            }

            return bResult;
        }

        /**
         * Returns the scaled page as PNG bytes, or null if any step throws an Exception.
         */
        public byte[] getThumbNail(){

            byte[] bResult;

            try
            {
                save(bitmap);

                ByteArrayOutputStream myByteArray = new ByteArrayOutputStream();
                getPreview().compress(Bitmap.CompressFormat.PNG, 100, myByteArray);

                bResult = myByteArray.toByteArray();
            }
            catch (Exception e)
            {
                bResult = null;
            }

            return bResult;
        }
    }
}
