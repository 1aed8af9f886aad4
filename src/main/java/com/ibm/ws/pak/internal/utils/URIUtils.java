package com.ibm.ws.pak.internal.utils;

import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Turns paths into file system entries; the source and the target machine are both this one.
 */
public class URIUtils {

	public static FileSystemEntry convertPathToDefaultSourceMachineFSE(String sPath, InstallToolkitBridge itb)
		throws IOException, URISyntaxException
	{
		// The source and target are the same machine, so both give the same entry.
		return convertPathToDefaultTargetMachineFSE(sPath, itb);
	}

	public static FileSystemEntry convertPathToDefaultTargetMachineFSE(String sPath, InstallToolkitBridge itb)
		throws IOException, URISyntaxException
	{
		// The path is made absolute against the working directory. toURI escapes a # in the path,
		// so it is not read as an archive entry.
		return new FileSystemEntry(new File(sPath).getAbsoluteFile().toURI(), itb);
	}
}
