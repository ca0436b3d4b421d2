/*
 * Maps the PUBLIC.FUNCIONARIO table for Querydsl SQL: the public path fields name columns in typed
 * queries, and addMetadata, run by every constructor after super, gives each column its SQL name,
 * position, JDBC type, size and not-null flag. The static funcionario instance is the default
 * alias, while the constructors build other aliases or point the same columns at another schema
 * and table. Rows are keyed by four columns together: ID_DATABASE, ID_ENTIDADE_DESKTOP,
 * ID_FUNCIONARIO and ID_RELOGIO.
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

/**
 * QFuncionario is a Querydsl query type for Funcionario
 */
public class QFuncionario extends RelationalPathBase<QFuncionario> {

  private static final long serialVersionUID = 615367968L;

  public static final QFuncionario funcionario = new QFuncionario("FUNCIONARIO");

  public final BooleanPath bateCartao = createBoolean("bateCartao");

  public final NumberPath<Integer> idDatabase = createNumber("idDatabase", Integer.class);

  public final NumberPath<Integer> idEntidadeDesktop = createNumber("idEntidadeDesktop", Integer.class);

  public final NumberPath<Integer> idFuncionario = createNumber("idFuncionario", Integer.class);

  public final NumberPath<Integer> idPessoa = createNumber("idPessoa", Integer.class);

  public final NumberPath<Integer> idRelogio = createNumber("idRelogio", Integer.class);

  public final BooleanPath listaBranca = createBoolean("listaBranca");

  public final BooleanPath listaRestricao = createBoolean("listaRestricao");

  public final StringPath nome = createString("nome");

  public final StringPath nomeCargo = createString("nomeCargo");

  public final StringPath numeroCartaoPonto = createString("numeroCartaoPonto");

  public final StringPath trilhaBiometrica = createString("trilhaBiometrica");

  /**
   * Because ID_RELOGIO is part of the key, the same employee ids can appear once per relogio id;
   * for example (1, 2, 7, 3) and (1, 2, 7, 4) are two rows.
   */
  public final PrimaryKey<QFuncionario> constraintD = createPrimaryKey(idDatabase, idEntidadeDesktop, idFuncionario, idRelogio);

  /**
   * The variable becomes the alias this path uses in generated SQL, while schema and table stay
   * PUBLIC and FUNCIONARIO.
   */
  public QFuncionario(String variable) {
    super(QFuncionario.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "FUNCIONARIO");
    addMetadata();
  }

  /**
   * Lets the same column set be queried against a different schema or table name.
   */
  public QFuncionario(String variable, String schema, String table) {
    super(QFuncionario.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  /**
   * Reuses the type and metadata of an existing path, but still fixes schema and table to PUBLIC
   * and FUNCIONARIO.
   */
  public QFuncionario(Path<? extends QFuncionario> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "FUNCIONARIO");
    addMetadata();
  }

  public QFuncionario(PathMetadata<?> metadata) {
    super(QFuncionario.class, metadata, "PUBLIC", "FUNCIONARIO");
    addMetadata();
  }

  /**
   * Column positions run 1 to 12, and they do not follow field declaration order; for example
   * LISTA_RESTRICAO is 12 while LISTA_BRANCA is 10.
   */
  public void addMetadata() {
    addMetadata(bateCartao, ColumnMetadata.named("BATE_CARTAO").withIndex(9).ofType(Types.BOOLEAN).withSize(1));
    addMetadata(idDatabase, ColumnMetadata.named("ID_DATABASE").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idEntidadeDesktop, ColumnMetadata.named("ID_ENTIDADE_DESKTOP").withIndex(2).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idFuncionario, ColumnMetadata.named("ID_FUNCIONARIO").withIndex(3).ofType(Types.INTEGER).withSize(10).notNull());
    // ID_PESSOA is declared notNull even though it is not part of the primary key.
    addMetadata(idPessoa, ColumnMetadata.named("ID_PESSOA").withIndex(5).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idRelogio, ColumnMetadata.named("ID_RELOGIO").withIndex(4).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(listaBranca, ColumnMetadata.named("LISTA_BRANCA").withIndex(10).ofType(Types.BOOLEAN).withSize(1));
    addMetadata(listaRestricao, ColumnMetadata.named("LISTA_RESTRICAO").withIndex(12).ofType(Types.BOOLEAN).withSize(1));
    // NOME allows up to 155 characters and NOME_CARGO up to 100, while the three boolean flag
    // columns have no notNull and may hold null.
    addMetadata(nome, ColumnMetadata.named("NOME").withIndex(6).ofType(Types.VARCHAR).withSize(155));
    addMetadata(nomeCargo, ColumnMetadata.named("NOME_CARGO").withIndex(7).ofType(Types.VARCHAR).withSize(100));
    // NUMERO_CARTAO_PONTO is a VARCHAR of size 8, the same size given to the column of that name
    // in MARCACAO.
    addMetadata(numeroCartaoPonto, ColumnMetadata.named("NUMERO_CARTAO_PONTO").withIndex(8).ofType(Types.VARCHAR).withSize(8));
    // TRILHA_BIOMETRICA is a CLOB whose size is Integer.MAX_VALUE, the largest int, so the
    // metadata sets no usable length bound.
    addMetadata(trilhaBiometrica, ColumnMetadata.named("TRILHA_BIOMETRICA").withIndex(11).ofType(Types.CLOB).withSize(Integer.MAX_VALUE));
  }

}
