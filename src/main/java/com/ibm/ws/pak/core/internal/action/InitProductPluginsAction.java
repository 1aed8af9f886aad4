/*
 * Runs the NGIAction scan with a plugin hook that returns 1 when a ProductPlugin reports its
 * selected product as unsupported, which ends the base class loops.
 */
package com.ibm.ws.pak.core.internal.action;

import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.product.ProductPlugin;

public class InitProductPluginsAction extends NGIAction {

	public InitProductPluginsAction(InstallToolkitBridge itb,
	                                String[] asMetaDataURIs,
	                                String[] asPluginPathes) 
	{
		super(itb, asMetaDataURIs, asPluginPathes);
	}
	
	protected int executePlugin(NIFPlugin nifp)
	{	
		
		// Plugins of any other type pass without checks and yield 0.
		if (nifp instanceof ProductPlugin)  {
			ProductPlugin prodPlugin = (ProductPlugin) nifp;
			// 1 cancels the action when the selected product is not supported
			if (!prodPlugin.isSelectedProductSupported())
				return 1;
		}
		
		return 0;
	}	
}
