package com.privenex.polarisoffice5.word;

import com.privenex.office.baseframe.EvBaseEditorActivity;

/**
 * The screen word documents (doc, docx) open in. This build is read-only, so it shows the
 * document as the viewer does.
 */
public class WordEditorActivity extends EvBaseEditorActivity
{
}
