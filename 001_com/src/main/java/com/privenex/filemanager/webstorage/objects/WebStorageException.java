package com.privenex.filemanager.webstorage.objects;

/**
 * Thrown when a plug-in answers a request with an error. The message is the plug-in's numeric
 * RESPONSE code, which WSError.getErrorDefineCode turns into a file manager error.
 */
public class WebStorageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebStorageException(String message)
	{
		super(message);
	}
}
