/*
 * Tests that a supporting document takes the ACL of the document named by its main_object_id, and
 * that the save fails when that id finds no object. Each test makes its own docbase owned by
 * dm_dbo.
 */
package com.fenrolix.tbos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.documentum.fc.client.DfSession;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class SSSLSupportingAclTboTest {

	@Test
	void supportingDocumentTakesTheMainDocumentsAcl() throws Exception {
		DfSession session = new DfSession("dm_dbo");
		IDfACL acl = (IDfACL) session.newObject("dm_acl");
		acl.setDomain("dm_dbo");
		acl.setObjectName("sssl_A1_purchase_N_acl");
		// This ACL has no accessors, so its save needs no groups to exist.
		acl.save();
		IDfSysObject main = (IDfSysObject) session.newObject("sssl_purchase_app");
		main.setACL(acl);
		main.save();

		IDfSysObject supporting = (IDfSysObject) session.newObject("sssl_supporting_doc");
		supporting.setString("main_object_id", main.getObjectId().getId());
		supporting.save();
		// The second save checks that a repeated save keeps the ACL and, as asserted below, adds
		// no second log handler.
		supporting.save();

		assertSame(acl, supporting.getACL());
		assertEquals(1, Logger.getLogger(Class.class.getName()).getHandlers().length);
	}

	@Test
	void mainObjectIdThatNamesNoObjectFailsTheSave() throws Exception {
		IDfSysObject supporting = (IDfSysObject) new DfSession("dm_dbo").newObject("sssl_supporting_doc");
		supporting.setString("main_object_id", "09ffffffffffffff");

		assertThrows(DfException.class, supporting::save);
	}
}
