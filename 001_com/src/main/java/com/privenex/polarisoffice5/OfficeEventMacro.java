/*
 * A short-lived activity that keeps macro recording and binding state in static fields and
 * finishes once it has handled the request in its launching Intent. A launch with
 * "eventmacro_binding" set while no bind is running shows a progress dialog on resume. It then
 * starts a thread that waits ten seconds and posts MSG_BIND_END, and the handler closes the dialog
 * and finishes. Other launches store the macro and bind paths and start or stop recording. While a
 * bind runs, they instead save the current recording state, and recording is started again when
 * the bind ends if that saved state was on.
 */
package com.privenex.polarisoffice5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.porting.activity.PLActivity;

public class OfficeEventMacro extends PLActivity {
    //------------------------------------------------------------------------//
    // Handler
    //------------------------------------------------------------------------//
    private static final int MSG_BIND_START = 0;
    private static final int MSG_BIND_END = 1;
    
    //------------------------------------------------------------------------//
    // Class Variable
    //------------------------------------------------------------------------//
    public static boolean isBinding = false;
    /**
     * Copied from isRecording when a launch arrives during a bind; read and cleared when the bind
     * ends.
     */
    public static boolean isRecordAfterBind = false;
    
    public static boolean isRecording = false;
    public static String macroFilePath = "";
    public static String bindFilePath = "";
    
    //------------------------------------------------------------------------//
    // Variable
    //------------------------------------------------------------------------//
    private boolean isBindStart = false;
    private ProgressDialog m_oProgress = null;
    
    //------------------------------------------------------------------------//
    // Override Method
    //------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        boolean bindStart = intent.getBooleanExtra("eventmacro_binding", false);
        // A bind request that arrives while a bind is running falls through to the record branch
        // below.
        if( bindStart && isBinding == false ) {
            isBindStart = true;
        } else {
             boolean isRecordStart = intent.getBooleanExtra("eventmacro_recording", false);
             // Both paths are overwritten on every such launch and become null when the extras are
             // absent.
             macroFilePath = intent.getStringExtra("eventmacro_macro");
             bindFilePath = intent.getStringExtra("eventmacro_bind");
             if( isBinding == false ) {
                 if( isRecordStart )
                     startRecord();
                 else
                     stopRecord();
             } else {
                 // Recording is left unchanged during a bind; its state is saved to be restored
                 // afterwards.
                 isRecordAfterBind = isRecording;
             }
             finish();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if( isBindStart ) {
            // The bind starts through the handler after the activity has resumed. Clearing the
            // flag keeps later resumes from starting a second bind.
            m_oHandler.sendEmptyMessage( MSG_BIND_START  );
            isBindStart = false;
        }
    }
    
    //------------------------------------------------------------------------//
    // Private Method - Macro
    //------------------------------------------------------------------------//
    private void startRecord() {
        isRecording = true;
    }
    
    private void stopRecord() {
        if( isRecording == true ) {
            isRecording = false;
        }
    }
    
    //------------------------------------------------------------------------//
    // Private Method - Bind
    //------------------------------------------------------------------------//
    private void bindMacro() {
        m_oProgress = ProgressDialog.show( OfficeEventMacro.this, "Bind Macro", bindFilePath );   
        // Set on the main thread before the worker starts, so a launch arriving meanwhile already
        // sees a bind in progress.
        isBinding = true;
        new Thread( new Runnable() {
            @Override
            public void run() {
                isBinding = true;
                
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e ) {
                    e.printStackTrace();
                }
                
                // The end message is posted before isBinding is cleared.
                m_oHandler.sendEmptyMessage( MSG_BIND_END );
                isBinding = false;
            }
        }).start();
    }
    
    //------------------------------------------------------------------------//
    // Event Handler
    //------------------------------------------------------------------------//
    private Handler m_oHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch( msg.what) {
                case MSG_BIND_START:
                    bindMacro();
                    break;
                case MSG_BIND_END:
                    // m_oProgress was set by bindMacro, which always runs before this message is
                    // posted.
                    m_oProgress.dismiss();
                    if( isRecordAfterBind )
                        startRecord();
                    isRecordAfterBind = false;
                    finish();
                    break;
            }
        }
    
    };
}
