/*
 * Stores applied schema migrations, each as one migration row plus ordered UPDATE and ROLLBACK
 * command rows keyed by the migration id. put writes the migration with the current date and
 * numbers each command list from 1. get reads the commands back sorted by that number and rebuilds
 * a Migration, or returns null when the id is absent. remove deletes the command rows before the
 * migration row, and both put and remove run their statements inside one transaction callback.
 */
package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.ponto.model.Migration;
import com.fenvanix.pontual.agent.ponto.model.QMigration;
import com.fenvanix.pontual.agent.ponto.model.QMigrationCommand;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

public class MigrationRepository extends AbstractRepository<Migration> {

	/**
	 * Values stored in the commandType column that separate a migration's forward commands from
	 * its rollback commands.
	 */
	private static final String TP_UPDATE = "UPDATE";
	private static final String TP_ROLLBACK = "ROLLBACK";

	public int getHighestIdMigration() throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMigration qMigration = QMigration.migration;
			// max over an empty table is NULL, which coalesce turns into 0; with migrations 1, 2
			// and 5 stored, the result is 5.
			return query(connection).from(qMigration).uniqueResult(qMigration.id.max().coalesce(0));
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	public Migration get(int idMigration) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMigration qMigration = QMigration.migration;
			// The existence check separates an unknown id, which gives a null result, from a known
			// migration that has no commands, which gives empty lists.
			if (query(connection).from(qMigration).where(qMigration.id.eq(idMigration)).exists()) {
				List<String> updateCommands = getCommands(idMigration, TP_UPDATE, connection);
				List<String> rollbackCommands = getCommands(idMigration, TP_ROLLBACK, connection);
				return new Migration(idMigration, updateCommands, rollbackCommands);
			}
			return null;
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Commands come back in the order of their command id.
	 */
	private List<String> getCommands(int idMigration, String commandType, Connection connection) {
		QMigrationCommand qMigrationCommand = QMigrationCommand.migrationCommand;
		return query(connection).from(qMigrationCommand)
			.where(qMigrationCommand.idMigration.eq(idMigration).and(qMigrationCommand.commandType.eq(commandType)))
			.orderBy(qMigrationCommand.id.asc())
			.list(qMigrationCommand.command);
	}

	public void remove(final Migration migration) throws PontualDatabaseException {
		transaction(new TransactionCallable() {

			@Override
			public void call(Connection connection) throws PontualDatabaseException {
				// Command rows are deleted first so that no command row is left pointing at the
				// deleted migration id.
				removeCommands(migration, connection);
				QMigration qMigration = QMigration.migration;
				delete(connection, qMigration).where(qMigration.id.eq(migration.getId())).execute();
			}
		});
	}

	private void removeCommands(Migration migration, Connection connection) {
		QMigrationCommand qMigrationCommand = QMigrationCommand.migrationCommand;
		delete(connection, qMigrationCommand).where(qMigrationCommand.idMigration.eq(migration.getId())).execute();
	}

	@Override
	public void put(final Migration migration) throws PontualDatabaseException {
		transaction(new TransactionCallable() {

			@Override
			public void call(Connection connection) throws PontualDatabaseException {
				QMigration qMigration = QMigration.migration;
				// executionDate is set to the current moment as a java.sql.Date.
				insert(connection, qMigration).columns(qMigration.id, qMigration.executionDate)
												.values(migration.getId(), new Date(System.currentTimeMillis()))
												.execute();
				addCommands(migration.getUpdateCommands(), migration.getId(), TP_UPDATE, connection);
				addCommands(migration.getRollbackCommands(), migration.getId(), TP_ROLLBACK, connection);
			}
		});
	}

	private void addCommands(List<String> commands, int idMigration, String type, Connection connection) {
		// A null or empty list inserts nothing, so get later returns an empty list for that type.
		if (commands != null && !commands.isEmpty()) {
			QMigrationCommand qMigrationCommand = QMigrationCommand.migrationCommand;
			for (int index = 0; index < commands.size(); index++) {
				String command = commands.get(index);
				insert(connection, qMigrationCommand).columns(qMigrationCommand.id, qMigrationCommand.commandType, qMigrationCommand.idMigration, qMigrationCommand.command)
														.values(index + 1, type, idMigration, command)
														.execute();
			}
		}
	}

}
