/*
 * Re-exposes the api-package IPakUtils contract under this package name, adding no members of its
 * own.
 */
package com.ibm.ws.pak.core.utils;

public interface IPakUtils extends com.ibm.ws.pak.core.utils.api.IPakUtils {  
}
