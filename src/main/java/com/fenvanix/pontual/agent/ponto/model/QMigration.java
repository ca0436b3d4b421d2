/*
 * Maps the PUBLIC.MIGRATION table for Querydsl SQL with two columns, ID and EXECUTION_DATE, whose
 * metadata each constructor registers through addMetadata after super. Besides the primary key on
 * ID, it declares an inverse foreign key: rows of the QMigrationCommand table refer to ID through
 * their ID_MIGRATION column.
 */
package com.fenvanix.pontual.agent.ponto.model;

import com.mysema.query.sql.ColumnMetadata;
import com.mysema.query.sql.PrimaryKey;
import com.mysema.query.sql.RelationalPathBase;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DatePath;
import com.mysema.query.types.path.NumberPath;

import java.sql.Types;

/**
 * QMigration is a Querydsl query type for Migration
 */
public class QMigration extends RelationalPathBase<QMigration> {

  private static final long serialVersionUID = 1895753811L;

  public static final QMigration migration = new QMigration("MIGRATION");

  public final DatePath<java.sql.Date> executionDate = createDate("executionDate", java.sql.Date.class);

  public final NumberPath<Integer> id = createNumber("id", Integer.class);

  /**
   * Single-column key, so each ID value appears at most once.
   */
  public final PrimaryKey<QMigration> constraint7 = createPrimaryKey(id);

  /**
   * Inverse key: the referring column ID_MIGRATION lives in the QMigrationCommand table and points
   * at this table's ID, letting joins be built from this side.
   */
  public final com.mysema.query.sql.ForeignKey<QMigrationCommand> _constraintE4 = createInvForeignKey(id, "ID_MIGRATION");

  public QMigration(String variable) {
    super(QMigration.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "MIGRATION");
    addMetadata();
  }

  public QMigration(String variable, String schema, String table) {
    super(QMigration.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  public QMigration(Path<? extends QMigration> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "MIGRATION");
    addMetadata();
  }

  public QMigration(PathMetadata<?> metadata) {
    super(QMigration.class, metadata, "PUBLIC", "MIGRATION");
    addMetadata();
  }

  public void addMetadata() {
    // EXECUTION_DATE has no notNull, so a row may hold null there, while ID at position 1 is
    // required.
    addMetadata(executionDate, ColumnMetadata.named("EXECUTION_DATE").withIndex(2).ofType(Types.DATE).withSize(8));
    addMetadata(id, ColumnMetadata.named("ID").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
  }

}
