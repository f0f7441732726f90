package com.privenex.polarisoffice4.api.interfaces;

/**
 * Hook through which document bytes are read and saved, so they can be transformed (e.g.
 * encrypted) on the way.
 */
public interface ISecureFile
{
	public enum IFT_MODE
	{
		READ,
		SAVE
	}

	public int prepareFileTransfer(IFT_MODE mode, String filePath);

	public byte[] readFileData(String filePath);

	public void saveFileData(String filePath, byte[] data, boolean finish);

	public void endFileTransfer(IFT_MODE mode, String filePath);

	public void onError(String message);

	public long length(String filePath);
}
