/*
 * main builds the docbase from the schema resource, the region and branch rows and six groups,
 * then saves documents through save, which prints each one's type, id and ACL. The supporting
 * document is saved after the first purchase because it needs that document's id. The last
 * purchase has no branch, so it prints "no ACL". Finally, three of the saved documents are cast to
 * IDfBusinessObject to print their class, version and vendor string.
 */
package com.fenrolix.tbos;

import com.documentum.fc.client.DfSession;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfBusinessObject;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plays the host's part: makes a stand-in docbase owned by dm_dbo, with a few branches, regions
 * and groups, saves documents of the registered types, and prints the ACL that each TBO chose.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		DfSession session = new DfSession("dm_dbo");
		try (InputStream schema = Example.class.getResourceAsStream("/sssl_amc_tables.sql")) {
			session.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		session.execute("insert into dm_dbo.sssl_amc_regions values (?, ?), (?, ?)", 1, "N", 2, "S");
		session.execute("insert into dm_dbo.sssl_amc_branches values (?, ?), (?, ?)", "Delhi", 1, "Chennai", 2);
		for (String group : new String[] { "A1_purchase_N_del1", "A1_purchase_tl", "A1_purchase_bh",
				"A1_redemption_S_de", "A1_redemption_qc", "A1_redemption_bh" }) {
			session.addGroup(group);
		}

		IDfSysObject purchase = save(session, "sssl_purchase_app", "Delhi", "A1", "");
		// A second purchase with the same amc and branch, which should print the same ACL name as
		// the first.
		save(session, "sssl_purchase_app", "Delhi", "A1", "");
		save(session, "sssl_add_purchase_app", "Delhi", "A1", "");
		IDfSysObject redemption = save(session, "sssl_redemption_request", "Chennai", "A1", "");
		IDfSysObject supporting = save(session, "sssl_supporting_doc", "", "", purchase.getObjectId().getId());
		save(session, "sssl_purchase_app", "", "A1", "");

		for (IDfSysObject document : new IDfSysObject[] { purchase, redemption, supporting }) {
			// The cast needs a dbor.properties registration for the type: an unregistered type
			// yields a plain DfDocument, which does not implement IDfBusinessObject and fails
			// here.
			IDfBusinessObject tbo = (IDfBusinessObject) document;
			System.out.println(tbo.getClass().getSimpleName() + " " + tbo.getVersion() + " " + tbo.getVendorString());
		}
	}

	private static IDfSysObject save(DfSession session, String type, String branchName, String amcId,
			String mainObjectId) throws DfException {
		IDfSysObject document = (IDfSysObject) session.newObject(type);
		document.setString("branch_name", branchName);
		document.setString("amc_id", amcId);
		// All three attributes are set for every type; those a type does not use stay empty, just
		// as unset attributes read.
		document.setString("main_object_id", mainObjectId);
		document.save();

		StringBuilder line = new StringBuilder(type + " " + document.getObjectId() + ": ");
		IDfACL acl = document.getACL();
		if (acl == null) {
			line.append("no ACL");
		} else {
			line.append(acl.getObjectName());
			for (int i = 0; i < acl.getAccessorCount(); i++) {
				line.append(" ").append(acl.getAccessorName(i)).append("=").append(acl.getAccessorPermit(i));
			}
		}
		System.out.println(line);
		return document;
	}
}
