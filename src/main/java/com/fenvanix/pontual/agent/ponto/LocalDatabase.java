/*
 * Owns the agent's H2 connection pool, stored as pontual under the home directory, and brings the
 * schema up to date when the pool opens. initialize creates the pool and migrates, getConnection
 * lends pooled connections, and shutdown disposes the pool so that a later initialize can reopen
 * it. Call initialize before getConnection, since pool is null until then and again after
 * shutdown.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.ponto.model.Migration;
import com.fenvanix.pontual.agent.ponto.repository.MigrationRepository;
import com.fenvanix.pontual.agent.ponto.repository.PontualDatabaseException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.h2.jdbcx.JdbcConnectionPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Banco de dados H2 local, sob o home do agente.
 */
public class LocalDatabase {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalDatabase.class);
    private static final LocalDatabase INSTANCE = new LocalDatabase();

    private JdbcConnectionPool pool;

    private LocalDatabase() {
    }

    public static LocalDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        // Calling this while the pool is open does nothing, so migrations run once per opening.
        if (pool != null) {
            return;
        }
        String path = new File(Constants.getHome(), "pontual").getAbsolutePath();
        LOGGER.info("Abrindo banco de dados {}", path);
        pool = JdbcConnectionPool.create("jdbc:h2:" + path, "sa", "");
        try {
            migrate();
        } catch (PontualDatabaseException | SQLException ex) {
            LOGGER.error("Falha ao migrar o banco de dados", ex);
        }
    }

    /**
     * Desfaz as migrações que este agente não conhece (da mais nova para a mais antiga) e aplica,
     * em ordem, as que faltam no banco.
     */
    private void migrate() throws PontualDatabaseException, SQLException {
        // The bookkeeping tables come first because the repository below tracks applied migrations
        // in them.
        execute(Arrays.asList(
                "CREATE TABLE IF NOT EXISTS MIGRATION (ID INTEGER NOT NULL PRIMARY KEY, EXECUTION_DATE DATE)",
                "CREATE TABLE IF NOT EXISTS MIGRATION_COMMAND (ID INTEGER NOT NULL, COMMAND_TYPE VARCHAR(8) NOT NULL, ID_MIGRATION INTEGER NOT NULL,"
                        + " COMMAND CLOB, PRIMARY KEY (ID, COMMAND_TYPE, ID_MIGRATION), FOREIGN KEY (ID_MIGRATION) REFERENCES MIGRATION (ID))"));

        MigrationRepository migrationRepository = new MigrationRepository();
        List<Migration> migrations = Migrations.MIGRATIONS;
        // Expects MIGRATIONS to be non-empty and ordered by id, so that its last element holds the
        // highest known id.
        int highestKnown = migrations.get(migrations.size() - 1).getId();
        // Walks down from the highest id in the database. Example: with the database at 7 and
        // known ids up to 5, migrations 7 and 6 are rolled back and the loop stops at 5. Ids with
        // no stored row are skipped.
        for (int id = migrationRepository.getHighestIdMigration(); id > highestKnown; id--) {
            Migration migration = migrationRepository.get(id);
            if (migration != null) {
                LOGGER.info("Desfazendo migração {}", id);
                execute(migration.getRollbackCommands());
                migrationRepository.remove(migration);
            }
        }
        // Each missing migration is recorded only after its commands succeed. A failure stops the
        // loop, and the remaining migrations are left for the next start.
        for (Migration migration : migrations) {
            if (migrationRepository.get(migration.getId()) == null) {
                LOGGER.info("Aplicando migração {}", migration.getId());
                execute(migration.getUpdateCommands());
                migrationRepository.put(migration);
            }
        }
    }

    private void execute(List<String> commands) throws PontualDatabaseException, SQLException {
        // All commands run in order on one statement; the first one that fails stops the rest.
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            for (String command : commands) {
                statement.execute(command);
            }
        }
    }

    public Connection getConnection() throws PontualDatabaseException {
        try {
            return pool.getConnection();
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao abrir a conexão", ex);
        }
    }

    public synchronized void shutdown() {
        if (pool != null) {
            LOGGER.info("Fechando banco de dados");
            pool.dispose();
            pool = null;
        }
    }

}
