/*
 * Tests the embedded database behind LocalDatabase against a new temporary home per test. Each
 * test starts from initialize and ends with shutdown. The tests check that the created schema
 * matches the Q query classes, that a fresh database records migration 1, and that restarting
 * keeps data and does not reapply migrations. They also check that a migration unknown to the
 * agent is rolled back, that commands come back in ID order, and that writes are transactional
 * upserts. The select and execute helpers use raw JDBC on connections from the same singleton.
 */
package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvanix.pontual.agent.ponto.model.Migration;
import com.fenvanix.pontual.agent.ponto.model.QFuncaoRelogio;
import com.fenvanix.pontual.agent.ponto.model.QFuncionario;
import com.fenvanix.pontual.agent.ponto.model.QMarcacao;
import com.fenvanix.pontual.agent.ponto.model.QMigration;
import com.fenvanix.pontual.agent.ponto.model.QMigrationCommand;
import com.fenvanix.pontual.agent.ponto.model.QRelogio;
import com.fenvanix.pontual.agent.ponto.model.QRelogioDesktop;
import com.fenvanix.pontual.agent.ponto.repository.FuncionarioRepository;
import com.fenvanix.pontual.agent.ponto.repository.MigrationRepository;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.mysema.query.QueryException;
import com.mysema.query.sql.ColumnMetadata;
import com.mysema.query.sql.RelationalPath;
import com.mysema.query.types.Path;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocalDatabaseTest {

    @Before
    public void setUp() throws Exception {
        // A new directory per test gives each test an empty database; the property is set before
        // initialize so it applies.
        System.setProperty("pontual.agent.home", Files.createTempDirectory("pontual-db").toString());
        LocalDatabase.getInstance().initialize();
    }

    @After
    public void tearDown() {
        // The singleton is shut down so the next setUp can initialize it again against a new home.
        LocalDatabase.getInstance().shutdown();
    }

    @Test
    public void freshDatabaseGetsTheTablesOfTheQueryTypesAndMigrationOne() throws Exception {
        // Every one of the seven Q tables must match the database column by column.
        for (RelationalPath<?> table : Arrays.<RelationalPath<?>>asList(QRelogio.relogio, QFuncaoRelogio.funcaoRelogio,
                QRelogioDesktop.relogioDesktop, QFuncionario.funcionario, QMarcacao.marcacao, QMigration.migration,
                QMigrationCommand.migrationCommand)) {
            assertTableMatches(table);
        }
        assertEquals(Arrays.asList(1), select("SELECT ID FROM MIGRATION"));
        // A fresh database holds only migration 1, with five rollback commands.
        assertEquals(Arrays.asList(5), select("SELECT COUNT(*) FROM MIGRATION_COMMAND WHERE ID_MIGRATION = 1 AND COMMAND_TYPE = 'ROLLBACK'"));
    }

    @Test
    public void migratedDatabaseIsLeftAsItIs() throws Exception {
        new FuncionarioRepository().put(funcionario("Ana"));
        // The command count is recorded before restarting; an equal count afterwards shows no
        // migration ran again.
        List<Object> commands = select("SELECT COUNT(*) FROM MIGRATION_COMMAND");

        LocalDatabase.getInstance().shutdown();
        LocalDatabase.getInstance().initialize();

        assertEquals(Arrays.asList(1), select("SELECT ID FROM MIGRATION"));
        assertEquals(commands, select("SELECT COUNT(*) FROM MIGRATION_COMMAND"));
        assertEquals(Arrays.asList("Ana"), select("SELECT NOME FROM FUNCIONARIO"));
    }

    @Test
    public void migrationUnknownToTheAgentIsRolledBack() throws Exception {
        Migration newer = new Migration(2, Arrays.asList("CREATE TABLE EXTRA (ID INTEGER)", "CREATE TABLE EXTRA2 (ID INTEGER)"),
                Arrays.asList("DROP TABLE EXTRA", "DROP TABLE EXTRA2"));
        // The tables are created and the migration is recorded by hand, like a database written by
        // code that knows migration 2.
        execute(newer.getUpdateCommands());
        new MigrationRepository().put(newer);

        LocalDatabase.getInstance().shutdown();
        // On restart, migration 2 is unknown, so its rollback drops both tables and removes its
        // rows. Migration 1 keeps its five rollback commands.
        LocalDatabase.getInstance().initialize();

        assertEquals(Arrays.asList(1), select("SELECT ID FROM MIGRATION"));
        assertEquals(Collections.emptyList(), select("SELECT ID FROM MIGRATION_COMMAND WHERE ID_MIGRATION = 2"));
        assertEquals(Arrays.asList(0), select("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'EXTRA%'"));
        assertNull(new MigrationRepository().get(2));
        assertEquals(5, new MigrationRepository().get(1).getRollbackCommands().size());
    }

    @Test
    public void migrationCommandsComeBackInTheirOrder() throws Exception {
        // Rows are inserted in reverse ID order: the command with ID 2 drops EXTRA and the one
        // with ID 1 drops EXTRA2. get returns EXTRA2 first, so order follows command ID, not
        // insertion.
        execute(Arrays.asList("INSERT INTO MIGRATION (ID) VALUES (2)",
                "INSERT INTO MIGRATION_COMMAND (ID, COMMAND_TYPE, ID_MIGRATION, COMMAND) VALUES (2, 'ROLLBACK', 2, 'DROP TABLE EXTRA')",
                "INSERT INTO MIGRATION_COMMAND (ID, COMMAND_TYPE, ID_MIGRATION, COMMAND) VALUES (1, 'ROLLBACK', 2, 'DROP TABLE EXTRA2')"));

        assertEquals(Arrays.asList("DROP TABLE EXTRA2", "DROP TABLE EXTRA"), new MigrationRepository().get(2).getRollbackCommands());
    }

    @Test
    public void putAllFailingHalfwayWritesNothing() throws Exception {
        // Same fields as funcionario except the nine-character card number, which the test expects
        // not to fit the column.
        FuncionarioDto cartaoLongo = FuncionarioDto.create().idDatabase(1).idEntidadeDesktop(2).idFuncionario(4).idRelogio(4)
                .idPessoa(6).nome("Bia").numeroCartaoPonto("123456789").bateCartao(true).build();
        try {
            // Ana is valid and comes first. The empty table afterwards shows her insert was undone
            // with the failing one.
            new FuncionarioRepository().putAll(Arrays.asList(funcionario("Ana"), cartaoLongo));
            fail("o cartão não cabe na coluna");
        } catch (QueryException expected) {
            assertEquals(Collections.emptyList(), select("SELECT NOME FROM FUNCIONARIO"));
        }
    }

    @Test
    public void putTwiceUpdatesTheSameRow() throws Exception {
        FuncionarioRepository repository = new FuncionarioRepository();
        repository.put(funcionario("Ana"));
        // The same ids written twice leave one row holding the second name, so put and putAll
        // update instead of inserting.
        repository.putAll(Arrays.asList(funcionario("Ana Maria")));

        assertEquals(Arrays.asList("Ana Maria"), select("SELECT NOME FROM FUNCIONARIO"));
    }

    private static FuncionarioDto funcionario(String nome) {
        // The ids are fixed, so two calls produce the same key and differ only in the name.
        return FuncionarioDto.create().idDatabase(1).idEntidadeDesktop(2).idFuncionario(3).idRelogio(4).idPessoa(5)
                .nome(nome).numeroCartaoPonto("123").bateCartao(true).build();
    }

    /**
     * Columns (name, type, NOT NULL, VARCHAR size) and primary key of the table as the Q class declares them.
     */
    private static void assertTableMatches(RelationalPath<?> table) throws Exception {
        // Looks up each Q column by name in the PUBLIC schema. It then checks that the database
        // has no extra columns and compares the primary keys after sorting, because metadata order
        // need not follow the Q declaration.
        try (Connection connection = LocalDatabase.getInstance().getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            List<String> columns = new ArrayList<>();
            for (Path<?> path : table.getColumns()) {
                ColumnMetadata column = table.getMetadata(path);
                columns.add(column.getName());
                try (ResultSet rs = metaData.getColumns(null, "PUBLIC", table.getTableName(), column.getName())) {
                    assertTrue(table.getTableName() + "." + column.getName(), rs.next());
                    assertEquals(column.getName(), column.getJdbcType(), rs.getInt("DATA_TYPE"));
                    // Only columnNullable counts as nullable, so columnNullableUnknown is treated
                    // as not null.
                    assertEquals(column.getName(), column.isNullable(), rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
                    if (column.getJdbcType() == Types.VARCHAR) {
                        // Size is compared only for VARCHAR columns.
                        assertEquals(column.getName(), column.getSize(), rs.getInt("COLUMN_SIZE"));
                    }
                }
            }
            try (ResultSet rs = metaData.getColumns(null, "PUBLIC", table.getTableName(), null)) {
                while (rs.next()) {
                    assertTrue(table.getTableName() + "." + rs.getString("COLUMN_NAME"), columns.contains(rs.getString("COLUMN_NAME")));
                }
            }
            List<String> primaryKey = new ArrayList<>();
            try (ResultSet rs = metaData.getPrimaryKeys(null, "PUBLIC", table.getTableName())) {
                while (rs.next()) {
                    primaryKey.add(rs.getString("COLUMN_NAME"));
                }
            }
            List<String> expected = new ArrayList<>();
            for (Path<?> path : table.getPrimaryKey().getLocalColumns()) {
                expected.add(table.getMetadata(path).getName());
            }
            Collections.sort(primaryKey);
            Collections.sort(expected);
            assertEquals(table.getTableName(), expected, primaryKey);
            // Two empty lists would be equal, so this separately requires every table to have a
            // primary key.
            assertFalse(expected.isEmpty());
        }
    }

    private static List<Object> select(String sql) throws Exception {
        List<Object> values = new ArrayList<>();
        try (Connection connection = LocalDatabase.getInstance().getConnection();
             Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                Object value = rs.getObject(1);
                // Long values are narrowed to Integer so they equal literals like
                // Arrays.asList(5); other types pass through unchanged.
                values.add(value instanceof Long ? Integer.valueOf(((Long) value).intValue()) : value);
            }
        }
        return values;
    }

    private static void execute(List<String> commands) throws Exception {
        try (Connection connection = LocalDatabase.getInstance().getConnection(); Statement statement = connection.createStatement()) {
            for (String command : commands) {
                // Runs the commands in order on one statement; the first failure throws and the
                // rest are skipped.
                statement.execute(command);
            }
        }
    }
}
