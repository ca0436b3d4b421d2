/*
 * Querydsl SQL mapping of the MIGRATION_COMMAND table, with each public path field standing for
 * one column. addMetadata binds each path to its column name, position, SQL type and size, and the
 * key fields declare the composite primary key and the link to the migration table. Every
 * constructor calls addMetadata, so every instance, including the static one, carries the same
 * mapping.
 */
package com.fenvanix.pontual.agent.ponto.model;

import com.mysema.query.sql.ColumnMetadata;
import com.mysema.query.sql.PrimaryKey;
import com.mysema.query.sql.RelationalPathBase;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

import java.sql.Types;

/**
 * QMigrationCommand is a Querydsl query type for MigrationCommand
 */
public class QMigrationCommand extends RelationalPathBase<QMigrationCommand> {

  /**
   * Querydsl SQL query type for table PUBLIC.MIGRATION_COMMAND.
   */
  private static final long serialVersionUID = -1503402177L;

  /**
   * Ready-made instance for queries. It uses the table name as its variable and the PUBLIC schema
   * through the one-argument constructor.
   */
  public static final QMigrationCommand migrationCommand = new QMigrationCommand("MIGRATION_COMMAND");

  public final StringPath command = createString("command");

  public final StringPath commandType = createString("commandType");

  public final NumberPath<Integer> id = createNumber("id", Integer.class);

  public final NumberPath<Integer> idMigration = createNumber("idMigration", Integer.class);

  /**
   * Ids restart at 1 for each command list, so the key also takes the type and the migration.
   */
  public final PrimaryKey<QMigrationCommand> constraintE = createPrimaryKey(id, commandType, idMigration);

  /**
   * idMigration refers to the ID column of the table that QMigration maps.
   */
  public final com.mysema.query.sql.ForeignKey<QMigration> constraintE4 = createForeignKey(idMigration, "ID");

  /**
   * Java runs the field initializers before the rest of the constructor body, so the paths already
   * exist when addMetadata registers them.
   */
  public QMigrationCommand(String variable) {
    super(QMigrationCommand.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "MIGRATION_COMMAND");
    addMetadata();
  }

  public QMigrationCommand(String variable, String schema, String table) {
    super(QMigrationCommand.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  public QMigrationCommand(Path<? extends QMigrationCommand> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "MIGRATION_COMMAND");
    addMetadata();
  }

  public QMigrationCommand(PathMetadata<?> metadata) {
    super(QMigrationCommand.class, metadata, "PUBLIC", "MIGRATION_COMMAND");
    addMetadata();
  }

  public void addMetadata() {
    // Column positions are ID 1, COMMAND_TYPE 2, ID_MIGRATION 3 and COMMAND 4. Only COMMAND may be
    // null, and it is a CLOB sized Integer.MAX_VALUE, while COMMAND_TYPE holds at most 8
    // characters.
    addMetadata(command, ColumnMetadata.named("COMMAND").withIndex(4).ofType(Types.CLOB).withSize(Integer.MAX_VALUE));
    addMetadata(commandType, ColumnMetadata.named("COMMAND_TYPE").withIndex(2).ofType(Types.VARCHAR).withSize(8).notNull());
    addMetadata(id, ColumnMetadata.named("ID").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idMigration, ColumnMetadata.named("ID_MIGRATION").withIndex(3).ofType(Types.INTEGER).withSize(10).notNull());
  }

}
