/*
 * Attaches a computed ACL to each new document when it is first saved, then lets the platform
 * finish the save. doSave drives the flow. It reads the document's branch_name and amc_id, turns
 * the branch into a short region code with a DQL lookup in getShortRegionName, and builds an ACL
 * name from both. It then reuses the repository owner's ACL of that name or builds one through
 * createACL and setPermissions. Documents that already exist, or that lack a branch or AMC value,
 * are saved without an ACL change. All instances share one static logger and file handler, which
 * initLogeer sets up on the first save.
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
 * This is a customized class Document, which uses to over ride the doSave method for dynamic acl creation
 */
public class SSSLRedemptionAclTbo extends DfDocument implements
                IDfBusinessObject, IDfDynamicInheritance
{

    /**
     * Returned by getVendorString; it identifies the business object's vendor to the framework.
     */
    private static final String strCOPYRIGHT = "Copyright (c) Example Vendor Corp,";

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance and assigned inside initLogeer, so any method that logs relies on
     * doSave having called initLogeer first.
     */
    private static Logger logger = null;

    /**
     * Also serves as the guard for one-time setup: while it is null, initLogeer tries the setup
     * again on the next call.
     */
    private static FileHandler handler = null;

    @Override
    public String getVersion()
    {
                    // The framework reads this as the business object's version; it is a fixed
                    // value, not taken from any build setting.
                    return "1.0";
    }

    @Override
    public String getVendorString()
    {
                    return strCOPYRIGHT;
    }

    @Override
    public boolean isCompatible(String xwpTargetDocbaseVersion)
    {
                    // Accepts every repository version, since the result does not depend on the
                    // argument.
                    return true;
    }

    @Override
    public boolean supportsFeature(String strFeature)
    {
                    // Reports every named feature as supported, whatever string is passed.
                    return true;
    }

    /**
     * The body is empty, so a call in any validation mode finishes without checking anything or
     * throwing.
     */
    @Override
    public void validateAllRules(int nValidationMode) throws DfException
    {

    }

    /**
     * Runs on the instance lock, so two saves of the same object do not overlap. For a new
     * document it chooses and sets the ACL before calling the parent save, so the ACL goes into
     * the same save.
     */
    @Override
    protected synchronized void doSave(boolean keepLock, String versionLabels,
                    Object extendedArgs[])
                                    throws DfException
    {

                    // Must run before the first logger call below, because the static logger stays
                    // null until initLogeer assigns it.
                    initLogeer();

                    // Only the first save of an object goes through the ACL logic; saves of
                    // existing objects fall through to the plain save at the end.
                    if (isNew()) {
                                    String branchName = null;
                                    String docType = null;
                                    String aclName = null;
                                    String amcShortName = null;
                                    String region = null;
                                    logger.info("......./n\n/n\n..........................doSave.........../n \n");
                                    IDfSession session = getSession();
                                    if (session != null)
                                    {
                                                    // Fetches the object again by its own id through the
                                                    // session, and all attribute reads and the setACL
                                                    // call below go to that fetched object.
                                                    IDfSysObject SysObj = (IDfSysObject)session.getObject(getObjectId());
                                                    if (SysObj != null){

                                                                    logger.info(".........sysobject..........."+
                                                                                    SysObj);
                                                                    docType = SysObj.getTypeName();
                                                                    logger.info("-----Document type----" + docType);
                                                                    branchName = SysObj.getString("branch_name");
                                                                    logger.info("----------------Branch Name-----" +
                                                                                    branchName);
                                                                    amcShortName = SysObj.getString("amc_id");
                                                                    logger.info("---------------AMC Name-------:" +
                                                                                    amcShortName);
                                                                    // Null and empty values are both treated as missing.
                                                                    // Only when both values are present is an ACL
                                                                    // computed; otherwise the else branch saves and
                                                                    // returns at once.
                                                                    if ((branchName != null) && (amcShortName != null) &&
                                                                                    (!branchName.equals("")) && (!amcShortName.equals(""))) {
                                                                                    logger.info("----inside else part----");
                                                                                    // If no region row matches the branch, region is
                                                                                    // null. Concatenation then puts the text "null"
                                                                                    // into the ACL name and the group names.
                                                                                    region = getShortRegionName(session,
                                                                                                                 branchName);
                                                                                    logger.info("------Short Region name is : -------" +
                                                                                                    region);
                                                                                    String formType = "redemption";
                                                                                    logger.info(
                                                                                                                    "---------From type in method---" + formType);
                                                                                    // For example, AMC "abc" and region "N" give
                                                                                    // "sssl_abc_redemption_N_acl". The form type is
                                                                                    // fixed here, so every ACL this class builds has the
                                                                                    // "redemption" part.
                                                                                    aclName = "sssl_" + amcShortName + "_" + formType + "_" + region + "_acl";
                                                                                    logger.info("----ACL_name is:------" +
                                                                                                                    aclName);
                                                                                    IDfACL newACL = null;

                                                                                    try {

                                                                                                    logger.info("----In try before getACL method --");
                                                                                                    // Looks the ACL up in the repository owner's domain,
                                                                                                    // the same domain that createACL assigns, so an ACL
                                                                                                    // created on one save is found and reused on later
                                                                                                    // saves.
                                                                                                    newACL = session.getACL(session.getDocbaseOwnerName(),
                                                                                                                                    aclName);
                                                                                                    logger.info("-----New ACL name is--------" );
                                                                                                    // A null result means no ACL of this name exists
                                                                                                    // yet, so one is built, saved and then attached.
                                                                                                    // That is why each AMC and region pair is created
                                                                                                    // only once.
                                                                                                    if (newACL == null) {
                                                                                                                    logger.info(
                                                                                                                                                    "----call to create new acl method--- ");
                                                                                                                    newACL = createACL(session, SysObj, aclName, region,
                                                                                                                                                    formType, amcShortName);
                                                                                                                    logger.info("---created acl---" +
                                                                                                                                    newACL);
                                                                                                                    SysObj.setACL(newACL);
                                                                                                                    logger.info("----new ACL is set-----");
                                                                                                                    
                                                                                                    } else {
                                                                                                                    logger.info("This is before save");
                                                                                                                    // An existing ACL is attached as it is; its grants
                                                                                                                    // are not checked or changed here.
                                                                                                                    SysObj.setACL(newACL);

                                                                                                                    logger.info("this is after set the name of acl");
                                                                                                                    logger.info("this is after save");
                                                                                                    }
                                                                                    } catch(Exception e){
                                                                                                    logger.info("----inside exception for acl---");
                                                                                                    // A DfException is rethrown unchanged. Any other
                                                                                                    // exception is wrapped with its message and kept as
                                                                                                    // the cause, so callers only ever see a DfException
                                                                                                    // and the parent save is not reached.
                                                                                                    if (e instanceof DfException) {
                                                                                                                    throw (DfException) e;
                                                                                                    }
                                                                                                    throw new DfException(e.getMessage(), e);
                                                                                                    
                                                                                    }
                                                                     }else{
                                                                                    logger.info("this is before do save when branch /amc is null");
                                                                                    // Saves the document without touching its ACL. The
                                                                                    // return is needed so the save at the end of the
                                                                                    // method does not run a second time.
                                                                                    super.doSave(keepLock, versionLabels, extendedArgs);
                                                                                    logger.info("this is after do save when branch /amc is null");
                                                                                    return;
                                                                    }
                                                    } else
                                                    {
                                                                    // When the object or session cannot be had, no ACL
                                                                    // is set, but the method still reaches the save
                                                                    // below.
                                                                    logger.info("sysobj is null");
                                                    }
                                    }
                                    else
                                    {
                                                    logger.info("Seesion from docbase is null");
                                    }

                    }
                    // Every path but the one for an empty branch or AMC, which saves above and
                    // returns, reaches this call. It must come after setACL so the chosen ACL is
                    // written in the same save.
                    logger.info("this is before do save");
                    super.doSave(keepLock, versionLabels, extendedArgs);
                    logger.info("this is after do save");
                   
    }

    /**
     * Maps a branch to its region in two steps: the inner query finds the branch's region_id in
     * sssl_amc_branches, and the outer one reads region_short_name for that id from
     * sssl_amc_regions. A null branch_name would throw at replace, but doSave only calls this with
     * a non-empty value.
     */
    private String getShortRegionName(IDfSession session, String branch_name)
                    throws DfException
    {

                    IDfCollection regionNameColl = null;
                    // single quotes are doubled so the branch name stays a DQL string literal
                    String dql = "select region_short_name from dm_dbo.sssl_amc_regions where region_id in (select region_id from dm_dbo.sssl_amc_branches where branch_name='"
                                                               + branch_name.replace("'", "''") + "')";
                    logger.info("dql " + dql);
                    // A new query object is built for each call, so nothing is kept between
                    // lookups.
                    IDfQuery query = new DfClientX().getQuery();
                    query.setDQL(dql);
                    // The query runs read-only on the caller's session and returns a collection
                    // that must be closed, which the finally block below does.
                    regionNameColl = query.execute(session, IDfQuery.DF_READ_QUERY);
                    String regionName = null;
                    try {
                                    // Only the first row is read. If the branch maps to more than
                                    // one region, the one returned is whichever row the query
                                    // gives first.
                                    if (regionNameColl.next()) {
                                                    regionName = regionNameColl.getString("region_short_name");
                                    }
                    } finally {
                                    regionNameColl.close();
                    }
                    return regionName;
    }

    /**
     * Maps both sssl_redemption_request and sssl_swp, ignoring case, to "redemption", and returns
     * null for any other type. A null docType throws at the first comparison.
     */
    private String getContractType(String docType)
    {
                    logger.info("----doctype is----- " + docType);
                    String formType = null;
                    if (docType.equalsIgnoreCase("sssl_redemption_request")) {
                                    formType = "redemption";
                                    logger.info("the value of form type is" + formType);
                                    return formType;
                    }
                    if (docType.equalsIgnoreCase("sssl_swp")) {
                                    formType = "redemption";
                                    return formType;
                    } else {
                                    logger.info("---------the value of form type is------" + formType);
                                    return formType;
                    }
    }

    /**
     * Builds and saves a new ACL owned by the repository owner, with the given name as both object
     * name and description, and with grants from setPermissions. It returns the saved ACL, which
     * doSave then attaches to the document.
     */
    public IDfACL createACL(IDfSession session, IDfSysObject docObject,
                    String aclName, String region, String formType, String amcShortName)
                                    throws DfException
    {
                    try
                    {
                                    logger.info("ACLUtil.createACL()");

                                    // The new ACL exists only in the session until save is called
                                    // below, so the settings that follow are made before the ACL
                                    // is stored.
                                    IDfACL createdAcl = (IDfACL)session.newObject("dm_acl");
                                    logger.info("ACL object created");

                                    // Sets the ACL class to 3 before any other field is set.
                                    createdAcl.setACLClass(3);

                                    logger.info("acl class set");
                                    // This domain has to match the one doSave passes to getACL, or
                                    // later saves would not find the ACL and would try to build it
                                    // again.
                                    createdAcl.setDomain(session.getDocbaseOwnerName()); //domain
                                    logger.info("Setting Owner");

                                    // The description is set to the ACL name too, so both fields
                                    // carry the same text.
                                    createdAcl.setDescription(aclName); // passing acl Name

                                    logger.info("acl created================= " + aclName);

                                    createdAcl.setObjectName(aclName);
                                    logger.info("set acl name");

                                    logger.info("---before call to set permission method");
                                    // Grants are added before the save, so the ACL is stored in
                                    // the repository with all its entries at once.
                                    setPermissions(formType, session, createdAcl, region, amcShortName);
                                    logger.info("---After call to set permission method");
                                    createdAcl.save(); // to save the acl in repository
                                    

                                    return createdAcl; // returning acl
                    }
                    catch (DfException e)
                    {
                                    // The exception thrown here carries the original message and
                                    // the original's cause, not the caught exception itself.
                                    logger.info(e.getMessage() + e.getCause());
                                    throw new DfException(e.getMessage(), e.getCause());
                    }

    }

    /**
     * Only the "redemption" form type, compared without case, gets any entries; any other value
     * leaves the ACL without grants. For AMC "abc" and region "N", the groups checked are
     * abc_redemption_N_de, abc_redemption_tl, abc_redemption_qc and abc_redemption_bh.
     */
    private void setPermissions(String formtype, IDfSession idfsession, IDfACL createdAcl, String regionshortname, String amcShortName)
                                    throws DfException

    {

                    logger.info("-----start of setPermissions method--- ");

                    if (formtype.equalsIgnoreCase("redemption"))
                    {
                                    try
                                    {

                                                    logger.info("---for object type--sssl_redemption");

                                                    String RegionAccount = "dm_world";

                                                    // dm_world gets no access, so a user reaches the
                                                    // document only through the group and owner entries
                                                    // added below.
                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_NONE, null);
                                                    // Of the group names, only this one includes the
                                                    // region, so data-entry access is set per region
                                                    // while the tl, qc and bh groups apply across the
                                                    // whole AMC.
                                                    RegionAccount = amcShortName + "_redemption_" + regionshortname + "_de";

                                                    // A group is granted only when it exists in the
                                                    // repository, so a missing group is skipped and no
                                                    // error is raised.
                                                    if (idfsession.getGroup(RegionAccount) != null)
                                                    {
                                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_WRITE, null);
                                                    }
                                                    RegionAccount = amcShortName + "_redemption_tl";

                                                    if (idfsession.getGroup(RegionAccount) != null)
                                                    {
                                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_WRITE, null);
                                                    }


                                                    RegionAccount = amcShortName + "_redemption_qc";

                                                    if (idfsession.getGroup(RegionAccount) != null)
                                                    {
                                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_WRITE, null);
                                                    }


                                                    // The bh group gets delete permission, a higher
                                                    // level than the write permission given to the de,
                                                    // tl and qc groups.
                                                    RegionAccount = amcShortName + "_redemption_bh";

                                                    if (idfsession.getGroup(RegionAccount) != null)
                                                    {
                                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_DELETE, null);
                                                    }

                                                    RegionAccount = "dm_owner";

                                                    // dm_owner, like dm_world, is no group, so it is
                                                    // granted without a getGroup lookup.
                                                    createdAcl.grant(RegionAccount, IDfACL.DF_PERMIT_DELETE, null);


                                    }
                                    catch (DfException e)
                                    {
                                                    logger.info(e.getMessage() + e.getCause());
                                                    throw new DfException(e.getMessage(), e.getCause());
                                    }
                    }

    }

    /**
     * Sets up the shared logger once. It places the log file in a folder under the user's home
     * directory and creates that folder when it is missing.
     */
    private static synchronized void initLogeer() {
                    // the file handler is attached once; later saves reuse it
                    if (handler != null) {
                                    return;
                    }
                    try {

                                    // The path is built with the platform's separator. For a home of
                                    // C:\Users\svc it gives
                                    // C:\Users\svc\SSSLTBOLOG\SSSLRedumptionAclTboLog.log.
                                    Properties properties = System.getProperties();
                                    // The location comes from the user.home system property of the
                                    // running process, so the log ends up under the home of
                                    // whatever account runs the code.
                                    String logFileRootPath = properties.getProperty("user.home");
                                    System.out.println("logFileRootPath  "+logFileRootPath);
                                    String logFilePath = logFileRootPath + File.separator + "SSSLTBOLOG";
                                    File dir = new File(logFilePath);
                                    if (!dir.exists()) {
                                                    dir.mkdirs();
                                    }
                                    String file = logFilePath + File.separator + "SSSLRedumptionAclTboLog.log";
                                   
                                    System.out.println("file  "+file);
                                    // Logger.getLogger returns one logger per name, so each
                                    // instance of this class writes through the same logger
                                    // object.
                                    logger = Logger.getLogger(Class.class.getName());
                                    // FileHandler opens the file when it is constructed, and fails
                                    // if the folder could not be created or cannot be written to.
                                    // In that case, handler stays null, so the next save tries the
                                    // setup again.
                                    handler = new FileHandler(file);
                                    handler.setFormatter(new SimpleFormatter());
                                    // The handler is added only after it is built and formatted,
                                    // so the logger never writes through a handler that is only
                                    // half set up.
                                    logger.addHandler(handler);
                                    logger.info("...........Try.............");
                                    

                                    System.out.println("log file created....");

                    } catch (Exception e) {
                                    // Setup errors are printed and not thrown, so logging trouble
                                    // never stops the document save that called this.
                                    e.printStackTrace();
                    }
    }


}
