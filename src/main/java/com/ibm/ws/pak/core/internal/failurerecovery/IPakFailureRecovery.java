package com.ibm.ws.pak.core.internal.failurerecovery;

import com.ibm.ws.pak.internal.utils.installtoolkitbridge.InstallToolkitBridge;

import java.util.Properties;

/**
 * Interface for the failure recovery utility
 */
public interface IPakFailureRecovery {

    /**
     * initialize PAK failure recovery utility
     * @param properties
     * @param itb
     * @return
     * @throws Exception
     */
    public int initializeFailureRecovery(Properties properties, InstallToolkitBridge itb) throws Exception;
    
    /**
     * execute PAK failure recovery utility
     * @return
     * @throws Exception
     */
    public int executeFailureRecovery() throws Exception;
    
    /**
     * Set the current stage to install and update status file
     * @throws Exception
     */
    public void setInstallAsCurrentStage() throws Exception;
    
    /**
     * Set the current stage to uninstall and update status file
     * @throws Exception
     */
    public void setUninstallAsCurrentStage() throws Exception;
    
}
