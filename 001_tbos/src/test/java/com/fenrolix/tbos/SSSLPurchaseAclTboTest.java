/*
 * Tests the ACL that saving purchase and additional-purchase documents assigns, with each test on
 * a fresh in-memory docbase. setUp loads the schema and adds regions, branches and purchase
 * groups. save creates, fills and saves a document, and permits flattens an ACL's accessors so
 * they can be compared. The last test checks state that outlives a single test: a log file under
 * the user's home and a JVM-wide logger.
 */
package com.fenrolix.tbos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.documentum.fc.client.DfSession;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SSSLPurchaseAclTboTest {
	private DfSession session;

	@BeforeEach
	void setUp() throws Exception {
		// A new session is a new, empty docbase with its own database, so only the logger and the
		// log file carry over between tests. The owner name given here is the ACL domain the
		// assertions expect.
		session = new DfSession("sssl_owner");
		try (InputStream schema = getClass().getResourceAsStream("/sssl_amc_tables.sql")) {
			session.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		session.execute("insert into dm_dbo.sssl_amc_regions values (?, ?), (?, ?)", 1, "N", 2, "S");
		session.execute("insert into dm_dbo.sssl_amc_branches values (?, ?), (?, ?), (?, ?)", "Delhi", 1, "Chennai", 2,
				"Orphan", 9);
		session.addGroup("A1_purchase_N_del1");
		session.addGroup("A1_purchase_tl");
		session.addGroup("A1_purchase_bh");
	}

	private IDfSysObject save(String type, String branchName, String amcId) throws DfException {
		IDfSysObject document = (IDfSysObject) session.newObject(type);
		document.setString("branch_name", branchName);
		document.setString("amc_id", amcId);
		document.save();
		return document;
	}

	/**
	 * Joins "name=permit" for each accessor in index order, separated by single spaces; an ACL
	 * with no accessors gives an empty string.
	 */
	static String permits(IDfACL acl) throws DfException {
		StringBuilder permits = new StringBuilder();
		for (int i = 0; i < acl.getAccessorCount(); i++) {
			permits.append(acl.getAccessorName(i)).append('=').append(acl.getAccessorPermit(i)).append(' ');
		}
		return permits.toString().trim();
	}

	@Test
	void purchaseDocumentsOfOneAmcAndRegionShareOneAcl() throws Exception {
		IDfACL acl = save("sssl_purchase_app", "Delhi", "A1").getACL();

		assertEquals("sssl_A1_purchase_N_acl", acl.getObjectName());
		assertEquals(3, acl.getACLClass());
		assertEquals("sssl_owner", acl.getDomain());
		// The values 1, 6 and 7 are IDfACL's none, write and delete permits.
		assertEquals("dm_world=1 A1_purchase_N_del1=6 A1_purchase_tl=6 A1_purchase_bh=7 dm_owner=7", permits(acl));
		// The second document gets the very same ACL object, not a new one that merely has the
		// same name.
		assertSame(acl, save("sssl_purchase_app", "Delhi", "A1").getACL());
	}

	@Test
	void additionalPurchaseGrantsOnlyTheGroupsThatExist() throws Exception {
		// Chennai is in region 2, which is S, and setUp adds no S del1 group, so no del1 accessor
		// is expected.
		IDfACL acl = save("sssl_add_purchase_app", "Chennai", "A1").getACL();

		assertEquals("sssl_A1_add_pur_S_acl", acl.getObjectName());
		assertEquals("dm_world=1 A1_purchase_tl=6 A1_purchase_bh=7 dm_owner=7", permits(acl));
	}

	@Test
	void emptyBranchSavesWithoutAcl() throws Exception {
		IDfSysObject document = save("sssl_purchase_app", "", "A1");

		assertFalse(document.isNew());
		assertEquals(0, document.getVStamp());
		assertNull(document.getACL());
	}

	@Test
	void branchWithoutRegionNamesTheAclWithNull() throws Exception {
		// Orphan's region 9 has no region row, so the region part of the ACL name is the text
		// null.
		assertEquals("sssl_A1_purchase_null_acl", save("sssl_purchase_app", "Orphan", "A1").getACL().getObjectName());
	}

	@Test
	void savingAgainKeepsTheAcl() throws Exception {
		IDfSysObject document = save("sssl_purchase_app", "Delhi", "A1");
		document.setString("branch_name", "Chennai");
		document.save();

		assertEquals("sssl_A1_purchase_N_acl", document.getACL().getObjectName());
	}

	@Test
	void savesWriteOneLogUnderUserHome() throws Exception {
		// The log file outlives the run, so a fresh branch name shows that this run wrote to it.
		String branchName = "branch-" + System.nanoTime();
		save("sssl_purchase_app", branchName, "");
		save("sssl_purchase_app", branchName, "");

		Path log = Path.of(System.getProperty("user.home"), "SSSLTBOLOG", "SSSLPurchaseAclTboLog.log");
		assertTrue(Files.readString(log).contains(branchName));
		// The logger named java.lang.Class lives as long as the JVM, so finding one handler after
		// repeated saves shows that saves add no second handler.
		assertEquals(1, Logger.getLogger(Class.class.getName()).getHandlers().length);
	}
}
