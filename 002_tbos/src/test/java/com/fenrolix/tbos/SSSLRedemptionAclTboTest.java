/*
 * Tests the shared ACL that a redemption request, or an sssl_swp document, gets when saved. The
 * docbase has regions N and S, branches Delhi and Chennai, and four redemption groups for amc A1.
 * Each test builds its own session in setUp and saves through the save helper, which sets the
 * branch and amc id before saving.
 */
package com.fenrolix.tbos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.documentum.fc.client.DfSession;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SSSLRedemptionAclTboTest {
	private DfSession session;

	@BeforeEach
	void setUp() throws Exception {
		session = new DfSession("sssl_owner");
		try (InputStream schema = getClass().getResourceAsStream("/sssl_amc_tables.sql")) {
			session.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		session.execute("insert into dm_dbo.sssl_amc_regions values (?, ?), (?, ?)", 1, "N", 2, "S");
		session.execute("insert into dm_dbo.sssl_amc_branches values (?, ?), (?, ?)", "Delhi", 1, "Chennai", 2);
		session.addGroup("A1_redemption_S_de");
		session.addGroup("A1_redemption_tl");
		session.addGroup("A1_redemption_qc");
		session.addGroup("A1_redemption_bh");
	}

	private IDfSysObject save(String type, String branchName, String amcId) throws DfException {
		IDfSysObject document = (IDfSysObject) session.newObject(type);
		document.setString("branch_name", branchName);
		document.setString("amc_id", amcId);
		document.save();
		return document;
	}

	@Test
	void redemptionDocumentsOfOneAmcAndRegionShareOneAcl() throws Exception {
		IDfACL acl = save("sssl_redemption_request", "Chennai", "A1").getACL();

		assertEquals("sssl_A1_redemption_S_acl", acl.getObjectName());
		assertEquals(3, acl.getACLClass());
		assertEquals("sssl_owner", acl.getDomain());
		StringBuilder permits = new StringBuilder();
		for (int i = 0; i < acl.getAccessorCount(); i++) {
			permits.append(acl.getAccessorName(i)).append('=').append(acl.getAccessorPermit(i)).append(' ');
		}
		// Chennai lies in region 2, which is S, hence the S group; 1 is the none permit, 6 is
		// write and 7 is delete.
		assertEquals("dm_world=1 A1_redemption_S_de=6 A1_redemption_tl=6 A1_redemption_qc=6 A1_redemption_bh=7 dm_owner=7",
				permits.toString().trim());
		// An sssl_swp document of the same amc and region is given the same ACL object.
		assertSame(acl, save("sssl_swp", "Chennai", "A1").getACL());
	}

	@Test
	void emptyAmcSavesWithoutAcl() throws Exception {
		IDfSysObject document = save("sssl_redemption_request", "Chennai", "");

		assertFalse(document.isNew());
		// A version stamp of 0 means the document was stored once, and with an empty amc id no ACL
		// is set.
		assertEquals(0, document.getVStamp());
		assertNull(document.getACL());
	}
}
