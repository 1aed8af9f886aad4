package com.ibm.ws.pak.internal;

import com.ibm.ws.pak.internal.utils.SimpleXMLParser;
import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.pak.internal.utils.logging.Logr;
import com.ibm.ws.pak.internal.utils.macroresolvers.MacroResolver;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A plugin is an XML element with a class attribute, naming a subclass of this class, and param
 * children with a name and a value.
 */
@SuppressWarnings({"rawtypes","unchecked","deprecation"})
public class NIFPlugin {

	private static final String className = "NIFPlugin";

	protected InstallToolkitBridge m_itb = null;

	// Keys are lower-cased on put, so a lookup with a name in any case matches.
	private Hashtable m_htParams = new Hashtable();

	/**
	 * @return the value of the param, whatever the case of its name, or null
	 */
	public String getParamValue(String sName) {
		// sName must not be null.
		return (String) m_htParams.get(sName.toLowerCase());
	}

	/**
	 * @return the params, with lower-cased names
	 */
	public Hashtable getParams() {
		return m_htParams;
	}

	protected void setParamValue(String sName, String sValue) {
		// A param whose resolved value is null is left out, so it reads back as null, like an
		// absent one.
		if (sValue != null) {
			m_htParams.put(sName.toLowerCase(), sValue);
		}
	}

	/**
	 * Makes a plugin of each element at the path, and of each element child of those, that has a
	 * class attribute, in document order.
	 *
	 * @return the plugins, or null when no element stands at the path
	 */
	public static NIFPlugin[] createPlugins(Document document, String sPath, InstallToolkitBridge itb)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		// Only the elements at the path and their direct element children become plugins; deeper
		// elements are not visited.
		Vector vNodes = SimpleXMLParser.getNodes(document, sPath);
		// Null, not an empty array, tells callers no element stands at the path; elements with no
		// class attribute give an empty array.
		if (vNodes.isEmpty()) {
			return null;
		}
		Vector vPlugins = new Vector();
		for (int i = 0; i < vNodes.size(); i++) {
			Node node = (Node) vNodes.elementAt(i);
			addPlugin(node, itb, vPlugins);
			NodeList nlChildren = node.getChildNodes();
			for (int j = 0; j < nlChildren.getLength(); j++) {
				// Text and comment children are skipped.
				if (nlChildren.item(j).getNodeType() == Node.ELEMENT_NODE) {
					addPlugin(nlChildren.item(j), itb, vPlugins);
				}
			}
		}
		return (NIFPlugin[]) vPlugins.toArray(new NIFPlugin[vPlugins.size()]);
	}

	private static void addPlugin(Node node, InstallToolkitBridge itb, Vector vPlugins)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		String sClassName = SimpleXMLParser.getNodeAttributeValue(node, "class");
		// An element without a class attribute is only a container.
		if (sClassName == null) {
			return;
		}
		// The override map applies to every plugin made here, so it must be bootstrapped before
		// the plugins it should affect are made.
		sClassName = NIFPluginImplOverridePlugin.getImplClassName(sClassName);
		Logr.debug(className + ".createPlugins(): " + sClassName);
		// The class needs a public no-argument constructor and must extend NIFPlugin, or the cast
		// throws ClassCastException.
		NIFPlugin plugin = (NIFPlugin) Class.forName(sClassName).newInstance();
		plugin.m_itb = itb;
		Vector vParams = SimpleXMLParser.getAllNamedChildNodes(node, "param");
		for (int i = 0; i < vParams.size(); i++) {
			Node nodeParam = (Node) vParams.elementAt(i);
			String sName = SimpleXMLParser.getNodeAttributeValue(nodeParam, "name");
			if (sName != null) {
				// Macros are resolved once, when the plugin is made, against the bridge as it
				// stands then.
				plugin.setParamValue(sName, MacroResolver.resolveMacro(SimpleXMLParser.getNodeAttributeValue(nodeParam, "value"), itb, null));
			}
		}
		vPlugins.add(plugin);
	}
}
