package com.ibm.ws.pak.internal.install;

import com.ibm.ws.pak.internal.NIFException;
import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A plugin that does a step of a pak operation.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public abstract class NIFInstallPlugin extends NIFPlugin {

	/**
	 * @return 0 on success, 1 on a failure that failure recovery cleans up
	 */
	public abstract int execute() throws NIFException;

	/**
	 * @return the install plugins that createPlugins makes at the path, or null where no element stands there
	 */
	public static NIFInstallPlugin[] getListOfInstallPluginsFor(Document document, String sPath, InstallToolkitBridge itb)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		NIFPlugin[] anifp = createPlugins(document, sPath, itb);
		if (anifp == null) {
			return null;
		}
		Vector vPlugins = new Vector();
		for (int i = 0; i < anifp.length; i++) {
			// Plugins of other classes are dropped, so the result can be empty while elements
			// exist; null still means no element at the path.
			if (anifp[i] instanceof NIFInstallPlugin) {
				vPlugins.add(anifp[i]);
			}
		}
		return (NIFInstallPlugin[]) vPlugins.toArray(new NIFInstallPlugin[vPlugins.size()]);
	}
}
