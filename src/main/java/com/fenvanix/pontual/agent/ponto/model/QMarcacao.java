/*
 * Maps the PUBLIC.MARCACAO table for Querydsl SQL, exposing a typed path for each column and
 * registering each column's name, position, JDBC type, size and not-null flag in addMetadata,
 * which every constructor calls after super has set the path metadata and table. The static
 * marcacao instance is the default alias. The primary key combines DATA_HORA with ID_DATABASE,
 * ID_ENTIDADE_DESKTOP and ID_FUNCIONARIO, so two rows with the same three ids must differ in
 * DATA_HORA.
 */
package com.fenvanix.pontual.agent.ponto.model;

import com.mysema.query.sql.ColumnMetadata;
import com.mysema.query.sql.PrimaryKey;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

import java.sql.Types;

/**
 * QMarcacao is a Querydsl query type for Marcacao
 */
public class QMarcacao extends com.mysema.query.sql.RelationalPathBase<QMarcacao> {

  private static final long serialVersionUID = -503194896L;

  public static final QMarcacao marcacao = new QMarcacao("MARCACAO");

  public final BooleanPath automatica = createBoolean("automatica");

  public final BooleanPath biometrica = createBoolean("biometrica");

  public final StringPath classificacao = createString("classificacao");

  /**
   * Held as a Long path over a BIGINT column rather than a SQL date type, so queries compare and
   * sort it as a plain number.
   */
  public final NumberPath<Long> dataHora = createNumber("dataHora", Long.class);

  public final StringPath funcionalidade = createString("funcionalidade");

  public final StringPath fusoHorario = createString("fusoHorario");

  public final NumberPath<Integer> idDatabase = createNumber("idDatabase", Integer.class);

  public final NumberPath<Integer> idEntidadeDesktop = createNumber("idEntidadeDesktop", Integer.class);

  public final NumberPath<Integer> idFuncao = createNumber("idFuncao", Integer.class);

  public final NumberPath<Integer> idFuncionario = createNumber("idFuncionario", Integer.class);

  public final NumberPath<Integer> idRelogio = createNumber("idRelogio", Integer.class);

  public final NumberPath<Integer> idRelogioDesktop = createNumber("idRelogioDesktop", Integer.class);

  public final StringPath numeroCartaoPonto = createString("numeroCartaoPonto");

  public final BooleanPath offline = createBoolean("offline");

  public final BooleanPath sincronizada = createBoolean("sincronizada");

  /**
   * ID_RELOGIO and ID_RELOGIO_DESKTOP are left out of the key, so two rows with equal DATA_HORA
   * and equal database, entity and employee ids clash even when their relogio ids differ.
   */
  public final PrimaryKey<QMarcacao> constraint3 = createPrimaryKey(dataHora, idDatabase, idEntidadeDesktop, idFuncionario);

  public QMarcacao(String variable) {
    super(QMarcacao.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "MARCACAO");
    addMetadata();
  }

  /**
   * Only this constructor lets the caller pick schema and table; the others always use PUBLIC and
   * MARCACAO.
   */
  public QMarcacao(String variable, String schema, String table) {
    super(QMarcacao.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  public QMarcacao(Path<? extends QMarcacao> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "MARCACAO");
    addMetadata();
  }

  public QMarcacao(PathMetadata<?> metadata) {
    super(QMarcacao.class, metadata, "PUBLIC", "MARCACAO");
    addMetadata();
  }

  /**
   * Positions run 1 to 15; the four key columns hold 1 to 4, and the ids for relogio and function
   * follow at 5 to 7.
   */
  public void addMetadata() {
    addMetadata(automatica, ColumnMetadata.named("AUTOMATICA").withIndex(10).ofType(Types.BOOLEAN).withSize(1));
    addMetadata(biometrica, ColumnMetadata.named("BIOMETRICA").withIndex(12).ofType(Types.BOOLEAN).withSize(1));
    addMetadata(classificacao, ColumnMetadata.named("CLASSIFICACAO").withIndex(8).ofType(Types.VARCHAR).withSize(1));
    // Size 19 is the digit count of Long.MAX_VALUE (9223372036854775807), the widest value the
    // Long path can carry.
    addMetadata(dataHora, ColumnMetadata.named("DATA_HORA").withIndex(4).ofType(Types.BIGINT).withSize(19).notNull());
    addMetadata(funcionalidade, ColumnMetadata.named("FUNCIONALIDADE").withIndex(15).ofType(Types.VARCHAR).withSize(1));
    addMetadata(fusoHorario, ColumnMetadata.named("FUSO_HORARIO").withIndex(14).ofType(Types.VARCHAR).withSize(40));
    addMetadata(idDatabase, ColumnMetadata.named("ID_DATABASE").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idEntidadeDesktop, ColumnMetadata.named("ID_ENTIDADE_DESKTOP").withIndex(2).ofType(Types.INTEGER).withSize(10).notNull());
    // ID_FUNCAO shares its name with a key column of FUNCAO_RELOGIO, but this class declares no
    // foreign key to that table.
    addMetadata(idFuncao, ColumnMetadata.named("ID_FUNCAO").withIndex(7).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idFuncionario, ColumnMetadata.named("ID_FUNCIONARIO").withIndex(3).ofType(Types.INTEGER).withSize(10).notNull());
    // Both relogio id columns are notNull although neither is in the primary key.
    addMetadata(idRelogio, ColumnMetadata.named("ID_RELOGIO").withIndex(5).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idRelogioDesktop, ColumnMetadata.named("ID_RELOGIO_DESKTOP").withIndex(6).ofType(Types.INTEGER).withSize(10).notNull());
    // NUMERO_CARTAO_PONTO is capped at 8 characters, and CLASSIFICACAO and FUNCIONALIDADE at one
    // each.
    addMetadata(numeroCartaoPonto, ColumnMetadata.named("NUMERO_CARTAO_PONTO").withIndex(9).ofType(Types.VARCHAR).withSize(8));
    addMetadata(offline, ColumnMetadata.named("OFFLINE").withIndex(11).ofType(Types.BOOLEAN).withSize(1));
    // None of the five boolean flags carries notNull, so reading them can give null rather than
    // false.
    addMetadata(sincronizada, ColumnMetadata.named("SINCRONIZADA").withIndex(13).ofType(Types.BOOLEAN).withSize(1));
  }

}
