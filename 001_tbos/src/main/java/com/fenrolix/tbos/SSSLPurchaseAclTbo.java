/*
 * When a document of this type is saved for the first time, the code reads its branch_name and
 * amc_id and looks up the region's short name with a DQL query over the branch and region tables.
 * It also maps the type name to a form type and builds an acl name from these values. If an acl of
 * that name already exists under the docbase owner, it is attached. Otherwise createACL builds
 * one, setPermissions grants fixed and amc-specific groups on it, and it is saved and then
 * attached. Only after this does the inherited save run, so the acl is stored with the document.
 * Saves of objects that already exist, and of new ones missing a branch or amc, go straight to the
 * inherited save.
 */
package com.fenrolix.tbos;

import com.documentum.com.DfClientX;
import com.documentum.fc.client.DfDocument;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfBusinessObject;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfDynamicInheritance;

import java.io.File;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * purpose :objectType.doSave(boolean,String,Object[]) .
 *        When a new document is saved, this business object sets an acl named
 *        after the document's amc, form type and region, creating the acl if
 *        it does not exist yet. Saving itself is done by the super class doSave.
 */
public class SSSLPurchaseAclTbo extends DfDocument implements IDfBusinessObject, IDfDynamicInheritance {
	/**
	 * Returned as the vendor string by getVendorString.
	 */
	private final static String strCOPYRIGHT = "Copyright (c) Acme Example Corp,";
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance and set once by initLogeer; a non-null handler marks setup as done.
	 */
	private static Logger logger = null;
	private static FileHandler handler = null;

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getVendorString() {
		return strCOPYRIGHT;
	}

	@Override
	public boolean isCompatible(String version) {
		// Any version is accepted, and every feature is reported as supported.
		return true;
	}

	@Override
	public boolean supportsFeature(String feature) {
		return true;
	}

	/**
	 * Left empty, so no rule check runs on validation.
	 */
	@Override
	public void validateAllRules(int level) throws DfException {

	}

	@Override
	protected synchronized void doSave(boolean keepLock, String versionLabels, Object[] extendedArgs) throws DfException {
		// Runs first so that logger is set before any logger.info call below.
		initLogeer();
		// Only a first save takes this branch; later saves keep whatever acl the object already
		// has.
		if (isNew()) {
			String	branch_name=null;
			String doc_type=null;
			String aclName=null;
			String amc_id=null;
			String region=null;
			String form_type=null;

			logger.info("......./n\n/n\n..........................doSave.........../n \n");
			IDfSession idfSession = getSession();
			if (idfSession != null) {

				// Attributes are read from, and the acl is set on, the object the session returns
				// for this id rather than on this directly.
				IDfSysObject SysObj = (IDfSysObject) idfSession.getObject(getObjectId());

				if (SysObj != null) {
					logger.info(".........sysobject..........."+SysObj);

					doc_type=SysObj.getTypeName();		
					logger.info("-----Document type----"+doc_type);

					branch_name=SysObj.getString("branch_name");
					logger.info("----------------Branch Name-----"+branch_name);

					amc_id=SysObj.getString("amc_id");
					logger.info("---------------AMC Name-------:"+amc_id);

					// Both values must be non-null and non-empty; otherwise the else branch saves
					// without touching the acl.
					if(branch_name!=null && amc_id!=null && !branch_name.isEmpty() && !amc_id.isEmpty()){
						logger.info("----inside else part----"+branch_name);

						region=getShortRegionName(idfSession, branch_name);
						logger.info("------Short Region name is : -------"+region);
						//Getting form_type from docType

						form_type= getContractType(doc_type);
						logger.info("---------From type in method---"+form_type);

						// For amc_id "A1", type sssl_purchase_app (form_type "purchase") and
						// region "N", this gives "sssl_A1_purchase_N_acl".
						aclName="sssl_"+amc_id+"_"+form_type+"_"+region+"_acl";
						logger.info("----ACL_name is:------"+aclName);

						IDfACL newACL = null;
						try {
							logger.info("----In try before getACL method --");
							// An acl is looked up under the docbase owner's name, the domain that
							// createACL gives it.
							newACL = idfSession.getACL(idfSession.getDocbaseOwnerName(), aclName);
							logger.info("-----New ACL name is--------");
							if(newACL == null) {
								logger.info("----call to create new acl method--- ");
								newACL = createACL(idfSession, SysObj, aclName, region, form_type, amc_id);
								logger.info("---created acl---"+newACL);
								// The acl is set before super.doSave below, so it is stored in
								// this same save.
								SysObj.setACL(newACL);
								logger.info("----new ACL is set-----");
							} 
							else{
								logger.info("This is before save");
								SysObj.setACL(newACL);
								logger.info("this is after set the name of acl");
								logger.info("this is after save");
							}
						}

						catch (Exception e) {
							logger.info("----inside exception for acl---");
							// Any failure in lookup, creation or setACL is rethrown as a
							// DfException, so doSave stops before the inherited save runs.
							throw new DfException(e.getMessage(), e);
						}

					}
					else {
						logger.info("this is before do save when branch /amc is null");
						super.doSave(keepLock, versionLabels, extendedArgs);
						logger.info("this is after do save when branch /amc is null");
						// Returning here keeps the inherited save at the end of the method from
						// running a second time.
						return;
					}
				} else {
					logger.info("sysobj is null");
				}

			}else {
				logger.info("Seesion from docbase is null");
			}
		}
		logger.info("this is before do save");
		// Reached for objects that are not new, after the acl has been set, or when the session or
		// object was null.
		super.doSave(keepLock, versionLabels, extendedArgs);
		logger.info("this is after do save");
	}


	/*
	 * *@Objectives : It's Private service to get Region name(short) on the basis of
	 * branch_name.
	 * 
	 * @Params : IdfSession & branch_name
	 */
	private String getShortRegionName(IDfSession idfSession, String branch_name) throws DfException {

		// Returns the region_short_name found for the branch, or null when the query yields no
		// row.
		IDfCollection regionNameColl = null;
		String regionName = null;
		logger.info("branch "+branch_name);
		// single quotes are doubled so the branch name stays inside the DQL literal
		String dql = "select region_short_name from dm_dbo.sssl_amc_regions where region_id in (select "
				+ "region_id from dm_dbo.sssl_amc_branches where branch_name='" + branch_name.replace("'", "''") + "')";
		logger.info("dql "+dql);

		DfClientX clientx = new DfClientX();
		IDfQuery query = clientx.getQuery();
		query.setDQL(dql);
		// A read query; its result rows are walked through the returned collection.
		regionNameColl = query.execute(idfSession, IDfQuery.DF_READ_QUERY);

		// Only the first row is used, even if the branch maps to several regions.
		if (regionNameColl.next()) {
			regionName = regionNameColl.getString("region_short_name");
			logger.info("region_short_name "+regionName);

		}
		regionNameColl.close();

		return regionName;
	}

	/**
	 * Matches the type name case-insensitively, so "SSSL_PURCHASE_APP" also gives "purchase"; any
	 * other type gives null.
	 */
	private String getContractType(String doc_type) {
		String form_type = null;
		logger.info("----doctype is----- "+doc_type);
		if (doc_type.equalsIgnoreCase("sssl_purchase_app")){
			form_type="purchase";
		} 
		else if(doc_type.equalsIgnoreCase("sssl_add_purchase_app"))
		{
			form_type="add_pur";
		}
		logger.info("---------the value of form type is------"+form_type);
		return form_type;
	}


	/**
	 * Builds, fills with grants and saves a new acl, then returns it; doSave attaches it to the
	 * document.
	 */
	public IDfACL createACL(IDfSession session, IDfSysObject docObject, String aclName, String region, String form_type, String amc_id) throws DfException {
		IDfACL createdAcl = null;
		try {
			logger.info("ACLUtil.createACL()");
			createdAcl = (IDfACL) session.newObject("dm_acl");
			logger.info("ACL object created");

			createdAcl.setACLClass(3);
			logger.info("acl class set");
			// The domain is the docbase owner, the same name doSave passes to getACL, so a later
			// save with the same acl name finds this acl instead of creating another.
			createdAcl.setDomain(session.getDocbaseOwnerName());
			logger.info("Setting Owner");
			createdAcl.setDescription(aclName);
			logger.info("acl created================= "+aclName);
			createdAcl.setObjectName(aclName);
			logger.info("set acl name");

			logger.info("---before call to set permission method");
			setPermissions(form_type, session, createdAcl, region, amc_id);
			logger.info("---After call to set permission method");

			// Saved only after setPermissions, so the grants are stored with the acl.
			createdAcl.save();
		} catch (DfException e) {
			logger.info(e.getMessage()+e.getCause());
			// The rethrown exception carries the cause of the caught exception, not the caught
			// exception itself.
			throw new DfException(e.getMessage(), e.getCause());
		}
		return createdAcl;
	}


	private void setPermissions(String formtype, IDfSession idfSession, IDfACL createdAcl, String region, String amc_id) throws DfException {

		String group_name = null;

		logger.info("-----start of setPermissions method--- ");

		// A form type matching neither branch leaves the acl without any grants.
		if (formtype.equalsIgnoreCase("purchase")) {
			try {
				logger.info("---for object type--sssl_purchase_app");

				group_name = "dm_world";
				// dm_world gets no permit, so users outside the granted groups get no access
				// through this acl.
				createdAcl.grant(group_name, IDfACL.DF_PERMIT_NONE, null);

				// For amc_id "A1" and region "N" this is "A1_purchase_N_del1". Each group is granted
				// only if it exists in the docbase; dm_world and dm_owner are no groups.
				group_name = amc_id+"_purchase_"+region+"_del1";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				group_name = amc_id+"_purchase_"+region+"_del2";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				//Tl group

				group_name = amc_id+"_purchase_tl";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				//Qc group

				group_name = amc_id+"_purchase_qc";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				group_name = amc_id+"_purchase_bh";
				if (idfSession.getGroup(group_name) != null) {
					// The bh group gets delete, a higher level than the write given to the del, tl
					// and qc groups.
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_DELETE, null);
				}
				group_name = "dm_owner";
				// The owner of each document gets delete on it.
				createdAcl.grant(group_name, IDfACL.DF_PERMIT_DELETE, null);
			} catch (DfException e) {
				logger.info(e.getMessage()+e.getCause());
				throw new DfException(e.getMessage(), e.getCause());
			}
		} else if (formtype.equalsIgnoreCase("add_pur")) {
			try {
				logger.info("---for object type--sssl_add_purchase_app");

				group_name = "dm_world";
				// Same default denial for dm_world as in the purchase branch.
				createdAcl.grant(group_name, IDfACL.DF_PERMIT_NONE, null);

				// As in the purchase branch, each group is granted only if it exists.
				group_name = amc_id+"_add_purchase_"+region+"_de";
				// For amc_id "A1" and region "N" the group is "A1_add_purchase_N_de"; the tl, qc
				// and bh groups below use the same purchase names as the purchase branch.
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				//Tl group

				group_name = amc_id+"_purchase_tl";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				//Qc group

				group_name = amc_id+"_purchase_qc";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_WRITE, null);
				}

				group_name = amc_id+"_purchase_bh";
				if (idfSession.getGroup(group_name) != null) {
					createdAcl.grant(group_name, IDfACL.DF_PERMIT_DELETE, null);
				}

				group_name = "dm_owner";
				// The owner gets delete here too.
				createdAcl.grant(group_name, IDfACL.DF_PERMIT_DELETE, null);
			} catch (DfException e) {
				logger.info(e.getMessage()+e.getCause());
				throw new DfException(e.getMessage(), e.getCause());
			}
		}
	}

	/**
	 * This runs at the start of every doSave; the file handler is attached once, and later saves
	 * reuse it. It writes under user.home. Failures are printed, not thrown.
	 */
	private static synchronized void initLogeer() {
		// If an earlier attempt failed before the handler was set, handler is still null and setup
		// is tried again on the next save.
		if (handler != null) {
			return;
		}
		try {
			Properties props = System.getProperties();
			String logFileRootPath = props.getProperty("user.home");
			System.out.println("logFileRootPath  " + logFileRootPath);
			String logFilePath = logFileRootPath + File.separator + "SSSLTBOLOG";

			File logFileDirCheck = new File(logFilePath);
			if (!logFileDirCheck.exists()) {
				// mkdirs also creates any missing parent directories of the log folder.
				logFileDirCheck.mkdirs();
			}

			String file = logFilePath + File.separator + "SSSLPurchaseAclTboLog.log";

			System.out.println("file  " + file);
			logger = Logger.getLogger(Class.class.getName());
			// A FileHandler built from just a file name starts the file empty rather than
			// appending, so the log restarts each time the handler is created in a new process.
			handler = new FileHandler(file);
			SimpleFormatter formatter = new SimpleFormatter();
			handler.setFormatter(formatter);
			logger.addHandler(handler);
			logger.info("...........Try.............");
			System.out.println("log file created....");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
