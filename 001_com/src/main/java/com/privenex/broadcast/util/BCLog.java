/*
 * Static logging facade. Every level method and both timing helpers have empty bodies, so calls
 * compile but produce no output. Only showStackTrace does any work: it builds one description per
 * stack frame.
 */
package com.privenex.broadcast.util;

public class BCLog {
	private static final String TAG = "[Broadcast]";
	
	private static final boolean DEBUG_ENABLE	= true;
	
	
	/**
	 * Frame 0 of a Throwable created during class initialization, so it describes BCLog's static
	 * initializer and not any caller.
	 */
	public static StackTraceElement STE					= new Throwable().getStackTrace()[0];
	public static void trace(StackTraceElement[] stes){
	}
	
	public static void w(String tag, String msg){
	}

	public static void d(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String tag, String msg, Throwable tr) {
	}

	public static void v(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void debugStackTrace() {
	}

	public static long startTimeTrace(String msg) {
		return 0;
	}

	public static void endTimeTrace(String msg, long oldTime) {
	}
	
	public static void showStackTrace(int requestStackDepth) {
		if(DEBUG_ENABLE){
			Exception e = new Exception();
			final int MIN_STACK_DEPTH = 1;
			
			if (requestStackDepth < MIN_STACK_DEPTH) {
				return;
			}
			
			// Frame 0 is showStackTrace itself, so the loop starts at 1. A depth of 2 covers
			// indices 1 and 2, the caller and its caller, capped at the stack's length.
			StackTraceElement[] ts = e.getStackTrace();
			int stackMax = requestStackDepth + 1;
			for (int i = MIN_STACK_DEPTH; i < stackMax && i < ts.length; i++) {
				StackTraceElement t = ts[i];
				String strMethodName = t.getMethodName();
				int nLineNumber = t.getLineNumber();
				String strFileName = t.getFileName();
				String strClassName = t.getClassName();
				
				String strLog = "[" + i + "] >>" + strMethodName + "() at ["
						+ strFileName + "] line [" + nLineNumber + "]"
						+ " class name [" + strClassName + "]";
			}
		}
	}
}
