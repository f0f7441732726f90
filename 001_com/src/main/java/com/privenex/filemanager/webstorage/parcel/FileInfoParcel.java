package com.privenex.filemanager.webstorage.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cloud file or folder as a plug-in reports it. name is the full name as the cloud shows it,
 * path the folder that holds it, webExt the format the cloud offers it in when that is not the
 * extension of its name (empty otherwise).
 */
public class FileInfoParcel implements Parcelable
{
	public String fileId = null;
	public String parentFileId = null;
	public String name = "";
	public String path = "";
	public String webExt = "";
	public String contentSrc = null;
	public long size = 0;
	public long updateTime = 0;
	public boolean isFolder = false;

	public static final Parcelable.Creator<FileInfoParcel> CREATOR = new Parcelable.Creator<FileInfoParcel>()
	{
		public FileInfoParcel createFromParcel(Parcel in)
		{
			FileInfoParcel info = new FileInfoParcel();
			info.fileId = in.readString();
			info.parentFileId = in.readString();
			info.name = in.readString();
			info.path = in.readString();
			info.webExt = in.readString();
			info.contentSrc = in.readString();
			info.size = in.readLong();
			info.updateTime = in.readLong();
			info.isFolder = in.readInt() == 1;
			return info;
		}

		public FileInfoParcel[] newArray(int size)
		{
			return new FileInfoParcel[size];
		}
	};

	public FileInfoParcel()
	{
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(fileId);
		out.writeString(parentFileId);
		out.writeString(name);
		out.writeString(path);
		out.writeString(webExt);
		out.writeString(contentSrc);
		out.writeLong(size);
		out.writeLong(updateTime);
		out.writeInt(isFolder ? 1 : 0);
	}
}
