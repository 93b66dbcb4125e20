/*
 * Document type-based object whose save hook gives each newly created document the ACL of the
 * object named in its main_object_id attribute. doSave first makes sure the shared static logger
 * has its file handler, then, only for new objects, reloads the object through the session,
 * resolves the main object's ID and copies that object's ACL onto it, and finally calls the base
 * save. Any DfException during the ACL copy stops the save. Logging goes through one static Logger
 * and FileHandler shared by every instance.
 */
package com.fenrolix.tbos;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfDocument;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfBusinessObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfDynamicInheritance;
import com.documentum.fc.common.IDfId;

import java.io.File;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class SSSLSupportingAclTbo extends DfDocument implements IDfBusinessObject, IDfDynamicInheritance {
	
	
	/**
	 * Returned as the vendor string by getVendorString.
	 */
	private static final String strCOPYRIGHT = "Copyright (c) Acme Solutions Inc.,";

	private static final long serialVersionUID = 1L;

    private static Logger logger = null;
 
    private static FileHandler handler = null;

    public String getVersion() {
        return "1.0";
    }

    public String getVendorString() {
        return strCOPYRIGHT;
    }

    /**
     * Reports compatibility with any version string, and supportsFeature likewise accepts every
     * feature name.
     */
    public boolean isCompatible(String strVersion) {
        return true;
    }

    public boolean supportsFeature(String strFeature) {
        return true;
    }

    /**
     * Left empty, so no validation rules are applied for any mode.
     */
    public void validateAllRules(int nValidationMode) throws DfException {
    }

    @Override
    protected synchronized void doSave(boolean keepLock, String versionLabels, Object extendedArgs[])
            throws DfException {
       
       
       	// Runs on every save so the static logger is set up before its first use below.
       	initLogeer();
       	
   
        // Only new objects get the ACL; later saves of an existing document leave its ACL
        // unchanged.
        if (isNew()) {
            IDfSession idfSession = getSession();
            if (idfSession != null) {
                try {
                	IDfSysObject sysObj=(IDfSysObject)idfSession.getObject(getObjectId());
                	logger.info("sysobj .........  " + sysObj);
                	if(sysObj!=null){
                		// the supporting document takes over the ACL of its main document
                		String mainObjId=sysObj.getString("main_object_id");
                		logger.info("main objID  -------  " + mainObjId);
                		IDfClientX clientx = new DfClientX();
    				    IDfId mainobj_id = clientx.getId(mainObjId);
    				    // A blank or null-ID main_object_id skips the ACL copy, and the save still
    				    // goes ahead.
    				    if(mainobj_id!=null && !mainobj_id.isNull()){
    				    	IDfACL idfacl=getMainObjectAcl(idfSession,mainobj_id);
    				    	logger.info("idfacl --------  " + idfacl.getObjectName());
    				    	sysObj.setACL(idfacl);
    				    	logger.info("after est acl on supporting .........");
    				    }
    				    else{
    				    	logger.info("main object id is null");
    				    	}
                	}
                	else
                		logger.info("supporting sysobj is null");
                } catch (DfException e) {
                	logger.info(e.getMessage()+e.getCause());
                  // Re-raising the error stops the method before super.doSave, so the object is
                  // not saved.
                  throw new DfException(e.getMessage(), e.getCause());
                }
            } else {
            	logger.info("session is null");
            }
        }
    	logger.info("this is before do save");
    	// Runs for new and existing objects alike, after any ACL change above has been made.
    	super.doSave(keepLock, versionLabels, extendedArgs);
    	logger.info("this is after do save");
   
    }
    
    /**
     * Returns the main object's ACL, or null when the session returns no object for that ID.
     */
    private IDfACL getMainObjectAcl(IDfSession idfSession,IDfId mainObjId) throws DfException
    {
    	logger.info("inside getacl of main documnet ");
    	IDfSysObject mainSysObj=(IDfSysObject)idfSession.getObject(mainObjId);
    	IDfACL idfAcl=null;
    	if(mainSysObj!=null){
    		idfAcl=mainSysObj.getACL();
    	}
    	return idfAcl;
    	
    }
    /**
	 * initilise the logger to your log file; the file handler is attached once, and later saves reuse it
	 */
	private static synchronized void initLogeer(){
		// A handler already attached means set-up is done; without this check each save would add
		// another handler and write every message once more.
		if(handler!=null){
			return;
		}
		try{
				
				Properties prop = System.getProperties();
				String logFileRootPath = prop.getProperty("user.home");
				System.out.println("logFileRootPath  " + logFileRootPath);
				 // Log file ends up at user.home/SSSLTBOLOG/SSSLNFTAclTboLog.log, with the platform's
				 // separator. The directory is created if absent.
				 String logFilePath = logFileRootPath + File.separator + "SSSLTBOLOG";
		        File dir=new File(logFilePath);
		        if(!dir.exists()){
		        	dir.mkdirs();
		        }
				 String file =logFilePath +File.separator +  "SSSLNFTAclTboLog.log";
				 System.out.println("file  " + file);
				 logger = Logger.getLogger(Class.class.getName());
				 handler = new FileHandler(file);
				 handler.setFormatter(new SimpleFormatter());
				 
				logger.addHandler(handler);
				logger.info("...........Try.............");
				 System.out.println("log file created....");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
