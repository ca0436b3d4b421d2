/*
 * Describes the PUBLIC.FUNCAO_RELOGIO table for Querydsl SQL queries: each public path field
 * stands for one column, and addMetadata attaches the column's SQL name, position, JDBC type, size
 * and not-null flag. All four constructors call addMetadata right after super, so every instance
 * carries the same column metadata, including the static funcaoRelogio and any alias built with
 * another variable name. The primary key is the pair of idDatabase and idFuncao.
 */
package com.fenvanix.pontual.agent.ponto.model;

import com.mysema.query.sql.ColumnMetadata;
import com.mysema.query.sql.PrimaryKey;
import com.mysema.query.sql.RelationalPathBase;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

import java.sql.Types;

public class QFuncaoRelogio extends RelationalPathBase<QFuncaoRelogio> {
  private static final long serialVersionUID = 1266714826L;

  public static final QFuncaoRelogio funcaoRelogio = new QFuncaoRelogio("FUNCAO_RELOGIO");

  public final BooleanPath ativada = createBoolean("ativada");

  public final StringPath classificacao = createString("classificacao");

  public final StringPath descricao = createString("descricao");

  public final NumberPath<Integer> idDatabase = createNumber("idDatabase", Integer.class);

  public final NumberPath<Integer> idFuncao = createNumber("idFuncao", Integer.class);

  public final StringPath imagem = createString("imagem");

  public final NumberPath<Integer> ordem = createNumber("ordem", Integer.class);

  /**
   * Composite key, so the same ID_FUNCAO value may repeat under different ID_DATABASE values; for
   * example (1, 4) and (2, 4) are distinct rows.
   */
  public final PrimaryKey<QFuncaoRelogio> constraint4 = createPrimaryKey(idDatabase, idFuncao);

  public QFuncaoRelogio(String variable) {
    super(QFuncaoRelogio.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "FUNCAO_RELOGIO");
    addMetadata();
  }

  /**
   * Only this constructor lets the caller choose schema and table; the other three always use
   * PUBLIC and FUNCAO_RELOGIO.
   */
  public QFuncaoRelogio(String variable, String schema, String table) {
    super(QFuncaoRelogio.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  /**
   * Takes the Java type and path metadata from an existing path instead of building them from a
   * variable name.
   */
  public QFuncaoRelogio(Path<? extends QFuncaoRelogio> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "FUNCAO_RELOGIO");
    addMetadata();
  }

  public QFuncaoRelogio(PathMetadata<?> metadata) {
    super(QFuncaoRelogio.class, metadata, "PUBLIC", "FUNCAO_RELOGIO");
    addMetadata();
  }

  /**
   * Positions run from ID_DATABASE at 1 to ATIVADA at 7, independent of the order in which the
   * fields are declared; only the two key columns are marked notNull.
   */
  public void addMetadata() {
    addMetadata(ativada, ColumnMetadata.named("ATIVADA").withIndex(7).ofType(Types.BOOLEAN).withSize(1));
    // CLASSIFICACAO holds at most one character, since its VARCHAR size is 1.
    addMetadata(classificacao, ColumnMetadata.named("CLASSIFICACAO").withIndex(4).ofType(Types.VARCHAR).withSize(1));
    addMetadata(descricao, ColumnMetadata.named("DESCRICAO").withIndex(3).ofType(Types.VARCHAR).withSize(60));
    addMetadata(idDatabase, ColumnMetadata.named("ID_DATABASE").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idFuncao, ColumnMetadata.named("ID_FUNCAO").withIndex(2).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(imagem, ColumnMetadata.named("IMAGEM").withIndex(5).ofType(Types.VARCHAR).withSize(20));
    addMetadata(ordem, ColumnMetadata.named("ORDEM").withIndex(6).ofType(Types.INTEGER).withSize(10));
  }

}
