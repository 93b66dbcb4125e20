// Stand-in for DFC and the Content Server: a session on an in-memory docbase. It holds the
// docbase's objects, ACLs and groups, creates for each object type the class that a
// dbor.properties on the classpath registers for it (lines "<type>=type,<class>,1.0"), and
// runs DQL on the registered tables, which an in-memory H2 database holds (dm_dbo.x is
// table x of schema dm_dbo).
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DfSession implements IDfSession {
	private final Map<String, IDfPersistentObject> objects = new HashMap<>();
	private final Map<List<String>, IDfACL> acls = new HashMap<>();
	private final Set<String> groups = new HashSet<>();
	private final Properties registry = new Properties();
	private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
	private final String docbaseOwnerName;
	private final Connection connection;
	private long lastId;

	/** Makes a new, empty docbase whose owner is docbaseOwnerName, and a session on it. */
	public DfSession(String docbaseOwnerName) throws DfException {
		this.docbaseOwnerName = docbaseOwnerName;
		try {
			Enumeration<URL> files = loader.getResources("dbor.properties");
			while (files.hasMoreElements()) {
				try (InputStream in = files.nextElement().openStream()) {
					registry.load(in);
				}
			}
			connection = DriverManager.getConnection("jdbc:h2:mem:");
			execute("create schema dm_dbo");
		} catch (IOException | SQLException e) {
			throw new DfException(e.getMessage(), e);
		}
	}

	/** Adds a group to the docbase. */
	public void addGroup(String groupName) {
		groups.add(groupName);
	}

	/** Runs SQL, with its parameters, on the database that holds the registered tables. */
	public void execute(String sql, Object... parameters) throws DfException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			statement.execute();
		} catch (SQLException e) {
			throw new DfException(e.getMessage(), e);
		}
	}

	@Override
	public IDfPersistentObject newObject(String typeName) throws DfException {
		IDfId objectId = new DfId(String.format("%016x", ++lastId));
		IDfPersistentObject object;
		if (typeName.equals("dm_acl")) {
			object = new DfACL(this, objectId);
		} else {
			// Any type name without a registration, even one that no docbase defines, gives a
			// plain DfDocument in this stub, while DFC fails on a type the docbase lacks.
			String registration = registry.getProperty(typeName);
			try {
				DfDocument document = registration == null ? new DfDocument()
						: (DfDocument) Class.forName(registration.split(",")[1].trim(), true, loader)
								.getDeclaredConstructor().newInstance();
				document.init(this, typeName, objectId);
				object = document;
			} catch (ReflectiveOperationException e) {
				throw new DfException(e.getMessage(), e);
			}
		}
		objects.put(objectId.getId(), object);
		return object;
	}

	@Override
	public IDfPersistentObject getObject(IDfId objectId) throws DfException {
		IDfPersistentObject object = objects.get(objectId.getId());
		if (object == null) {
			throw new DfException("No object of the docbase has the id '" + objectId.getId() + "'");
		}
		return object;
	}

	void storeACL(DfACL acl) {
		acls.put(List.of(acl.getDomain(), acl.getObjectName()), acl);
	}

	@Override
	public IDfACL getACL(String domain, String name) {
		return acls.get(List.of(domain, name));
	}

	@Override
	public IDfGroup getGroup(String groupName) {
		return groups.contains(groupName) ? () -> groupName : null;
	}

	@Override
	public String getDocbaseOwnerName() {
		return docbaseOwnerName;
	}

	IDfCollection query(String dql) throws DfException {
		List<Map<String, String>> rows = new ArrayList<>();
		// The text runs as H2 SQL, so syntax that only DQL accepts fails here, unlike in DFC.
		try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(dql)) {
			ResultSetMetaData columns = result.getMetaData();
			while (result.next()) {
				Map<String, String> row = new HashMap<>();
				for (int i = 1; i <= columns.getColumnCount(); i++) {
					row.put(columns.getColumnLabel(i).toLowerCase(), result.getString(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new DfException(e.getMessage(), e);
		}
		Iterator<Map<String, String>> iterator = rows.iterator();
		return new IDfCollection() {
			private Map<String, String> row;

			@Override
			public boolean next() {
				row = iterator.hasNext() ? iterator.next() : null;
				return row != null;
			}

			@Override
			public String getString(String attributeName) {
				// A column the row lacks gives null in this stub, unlike DFC, which throws.
				return row.get(attributeName);
			}

			@Override
			public void close() {
			}
		};
	}
}
