/*
 * Resolves macros in the metadata URIs and plugin paths once, at construction; execute then walks
 * each metadata entry that exists, parses its XML for each plugin path, creates the plugins found
 * there and hands each one to the overridable executePlugin. Return codes are merged level by
 * level through NIFConstants, and every loop tests the merged code for 1 to end early. Progress
 * and component-name changes go out to PropertyChangeListeners, and the last values fired are kept
 * in the public progress and component fields.
 */
package com.ibm.ws.pak.core.internal.action;

import com.ibm.ws.pak.internal.NIFConstants;
import com.ibm.ws.pak.internal.NIFPlugin;
import com.ibm.ws.pak.internal.utils.XMLUtils;
import com.ibm.ws.pak.internal.utils.filesystems.FileSystemEntry;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;
import com.ibm.ws.pak.internal.utils.macroresolvers.MacroResolver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

public class NGIAction {
	
	  /**
	    * Property change helper class
	    */	
	
	  private final PropertyChangeSupport propertyChangeSupport =  new PropertyChangeSupport(this);
	  
		private  final PropertyChangeSupport getPropertyChangeSupport()
		{
		   return propertyChangeSupport;
		}
	
		public final void addPropertyChangeListener(PropertyChangeListener newListener)
		{
		   getPropertyChangeSupport().addPropertyChangeListener(newListener);
		}
		
		public final void removePropertyChangeListener(PropertyChangeListener listener)
		{
		   getPropertyChangeSupport().removePropertyChangeListener(listener);
		}
		
		public final void firePropertyChange(String strPropertyName, int nOldValue, int nValue)
		{
		   getPropertyChangeSupport().firePropertyChange(strPropertyName, nOldValue, nValue);
		   // Stored after listeners are notified, so a listener that reads progress during the
		   // event still sees the previous value.
		   progress = nValue;
		}
		
		public final void firePropertyChange(String strPropertyName, String strOldComp, String strNewComp)  
		{
		   getPropertyChangeSupport().firePropertyChange(strPropertyName, strOldComp, strNewComp);
		   component = strNewComp;
		}

		/**
		 * The name of the current component.
		 */
		public String component = null;

		/**
		 * The current progress value.
		 */
		public int progress = -1;
	
	
    /**
     * Copies both arrays instead of keeping the caller's, so later changes by the caller do not
     * affect this action; a null array becomes an empty one, and the scan then does nothing and
     * returns 0.
     */
    public
  NGIAction(InstallToolkitBridge itb, String[] asMetaDataURIs,
					String[] asPluginPathes)
	{	  
		Logr.methodEntry(className, "NGIAction");
		m_itb = itb;
		m_asMetaDataURIs = ((asMetaDataURIs == null) ? 
											(new String[0]) :
											(new String[asMetaDataURIs.length]));
                                        
		int nIndex;
		for(nIndex = 0; nIndex < m_asMetaDataURIs.length; nIndex++)
			m_asMetaDataURIs[nIndex] = MacroResolver.resolveMacro(asMetaDataURIs[nIndex], m_itb, null);                  
      	
		m_asPluginPaths = ((asPluginPathes == null) ? 
											(new String[0]) :
											(new String[asPluginPathes.length]));
		for(nIndex = 0; nIndex < m_asPluginPaths.length; nIndex++)
			m_asPluginPaths[nIndex] = MacroResolver.resolveMacro(asPluginPathes[nIndex], m_itb, null);

		m_sbMessage = new StringBuffer();
		Logr.methodExit(className, "NGIAction");
	}
    
    public final int 
  execute() throws Exception 
	{                                                            
		try
		{
			Logr.methodEntry(className, "execute");

			FileSystemEntry afse[] = getAllFileSystemEntries();
			// a return code of 1 stops the processing
			int nReturnCodeThis, nReturnCode = 0;
			// The check reads the merged code, so stopping depends on
			// getTheReturnCodeOfHigherPriority carrying a 1 forward; remaining entries are then
			// skipped.
			for(int i = 0; nReturnCode != 1 && i < afse.length; i++) {
				nReturnCodeThis = executeThisEntry(afse[i]);
				nReturnCode = NIFConstants.getTheReturnCodeOfHigherPriority(
					nReturnCode, nReturnCodeThis);
			}

			Logr.methodExit(className, "execute");
			return nReturnCode;
		}
		catch (Exception e)
		{
			// The exception is logged and rethrown unchanged, so callers still see the original
			// failure.
			e.printStackTrace();
			Logr.error(className, "execute", e.getMessage(), e);
			throw e;
		}
	}
    
    public String 
  getMessage() 
	{
		return m_sbMessage.toString();
	}

    public void
  appendMessage(Object object)
	{
		// The argument must be non-null because its toString is called.
		m_sbMessage.append(object.toString());
	}

    public String[] 
  getMetaDataURIs() 
	{
		return m_asMetaDataURIs;
	}

    public String[] 
  getPluginPaths() 
	{
		return m_asPluginPaths;
	}

/**
 * Default hook that accepts every plugin with 0; subclasses override it to do the real work per
 * plugin.
 */
protected int
  executePlugin(NIFPlugin nifp) throws Exception
	{
		return 0;
	}

/**
 * URIs whose entry does not exist are left out without warning, so a list that contains no
 * existing entry makes execute return 0; a malformed URI throws URISyntaxException out of execute.
 */
private FileSystemEntry[]
  getAllFileSystemEntries() throws IOException, URISyntaxException
	{
		Vector vfse = new Vector();
		Logr.methodEntry(className, "getAllFileSystemEntries");

		int i;
		for(i = 0; i < m_asMetaDataURIs.length; i++)
		{
			FileSystemEntry fse = new FileSystemEntry(
								new URI(m_asMetaDataURIs[i]), m_itb);
			if (fse.exists())
				vfse.add(fse);
		}

		FileSystemEntry afse[] = new FileSystemEntry[vfse.size()];
		for(i = 0; i < vfse.size(); i++)
			afse[i] = (FileSystemEntry)vfse.elementAt(i);
		Logr.methodExit(className, "getAllFileSystemEntries");

		return afse;
	}

private int
  executeThisEntry(FileSystemEntry fse) throws Exception
	{
		Logr.methodEntry(className, "executeThisEntry");
		int nReturnCodeThis, nReturnCode = 0;
		// Same early stop as in execute, applied across the plugin paths of one entry.
		for(int i = 0; nReturnCode != 1 && i < m_asPluginPaths.length; i++) {
			nReturnCodeThis = exeuteThisPluginPathInThisEntry(m_asPluginPaths[i], fse);
			nReturnCode = NIFConstants.getTheReturnCodeOfHigherPriority(
				nReturnCode, nReturnCodeThis);
		}
		Logr.methodExit(className, "executeThisEntry");
		return nReturnCode;
	}

private int
  exeuteThisPluginPathInThisEntry(String sPluginPath, FileSystemEntry fse) throws Exception
	{
		Logr.methodEntry(className, "exeuteThisPluginPathInThisEntry");
		// The entry's XML is parsed again for every plugin path, so N paths mean N parses of the
		// same file.
		NIFPlugin[] anifp = NIFPlugin.createPlugins(
							XMLUtils.getSimpleXMLParserFromFileSystemEntry(
								fse).getDocument(), sPluginPath, m_itb);
		
		int nReturnCodeThis, nReturnCode = 0;
		// A null plugin array is treated like an empty one and yields 0 for this path.
		for(int i = 0; nReturnCode != 1 
			&& anifp != null && i < anifp.length; i++) {
				nReturnCodeThis = executePlugin(anifp[i]);
				nReturnCode = NIFConstants.getTheReturnCodeOfHigherPriority(
					nReturnCode, nReturnCodeThis);
		}

		Logr.methodExit(className, "exeuteThisPluginPathInThisEntry");

		return nReturnCode;
	}

private InstallToolkitBridge	m_itb			= null;
private String					m_asMetaDataURIs[]	= null;
private String					m_asPluginPaths[]	= null;
private StringBuffer			m_sbMessage		= null;
private final String			className		= "NGIAction";
}
