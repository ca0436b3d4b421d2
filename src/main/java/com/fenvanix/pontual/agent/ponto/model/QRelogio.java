/*
 * Maps the PUBLIC.RELOGIO table for Querydsl SQL: each public path field names one column, and
 * addMetadata, called by every constructor once super has set the path metadata and table, records
 * its SQL name, position, JDBC type, size and not-null flag. The static relogio instance is the
 * default alias. Rows are keyed by ID_DATABASE, ID_ENTIDADE and ID_RELOGIO together, and only
 * those three columns are notNull, so every other column may read back as null.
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
 * QRelogio is a Querydsl query type for Relogio
 */
public class QRelogio extends RelationalPathBase<QRelogio> {

  private static final long serialVersionUID = 235657948L;

  public static final QRelogio relogio = new QRelogio("RELOGIO");

  /**
   * Integer wrapper path, so a null column value comes back as null, not 0; the same holds for
   * each other Integer path in this class.
   */
  public final NumberPath<Integer> contagemRegressivaDigitalNaoEncontrada = createNumber("contagemRegressivaDigitalNaoEncontrada",
          Integer.class);

  public final NumberPath<Integer> contagemRegressivaMarcacao = createNumber("contagemRegressivaMarcacao", Integer.class);

  public final StringPath descricao = createString("descricao");

  /**
   * FUSO_HORARIO holds the zone as text of up to 40 characters, kept apart from the integer
   * FUSO_HORARIO_OFFSET, and both may be null.
   */
  public final StringPath fusoHorario = createString("fusoHorario");

  public final NumberPath<Integer> fusoHorarioOffset = createNumber("fusoHorarioOffset", Integer.class);

  public final NumberPath<Integer> idDatabase = createNumber("idDatabase", Integer.class);

  public final NumberPath<Integer> idEntidade = createNumber("idEntidade", Integer.class);

  public final NumberPath<Integer> idRelogio = createNumber("idRelogio", Integer.class);

  public final BooleanPath mostraUltimasMarcacoes = createBoolean("mostraUltimasMarcacoes");

  public final NumberPath<Integer> nivelSegurancaDispositivo = createNumber("nivelSegurancaDispositivo", Integer.class);

  public final StringPath nomeEntidade = createString("nomeEntidade");

  public final NumberPath<Integer> origemHorario = createNumber("origemHorario", Integer.class);

  public final NumberPath<Integer> qualidadeImagemDispositivo = createNumber("qualidadeImagemDispositivo", Integer.class);

  public final NumberPath<Integer> quantidadeMaximaTrilhasDispositivo = createNumber("quantidadeMaximaTrilhasDispositivo", Integer.class);

  public final NumberPath<Integer> quantidadeUltimasMarcacoes = createNumber("quantidadeUltimasMarcacoes", Integer.class);

  public final NumberPath<Integer> restricaoFuncionario = createNumber("restricaoFuncionario", Integer.class);

  public final NumberPath<Integer> tamanhoCartaoPonto = createNumber("tamanhoCartaoPonto", Integer.class);

  public final NumberPath<Integer> tipo = createNumber("tipo", Integer.class);

  /**
   * Declared after tipo, but its metadata puts it last, at position 20.
   */
  public final BooleanPath acessivel = createBoolean("acessivel");

  public final NumberPath<Integer> tipoDispositivo = createNumber("tipoDispositivo", Integer.class);

  /**
   * Three-part key, so the same relogio id can recur under other entity or database ids; for
   * example (1, 5, 3) and (1, 6, 3) are two rows.
   */
  public final PrimaryKey<QRelogio> constraint6 = createPrimaryKey(idDatabase, idEntidade, idRelogio);

  /**
   * The variable becomes the alias in generated SQL, while schema and table stay PUBLIC and
   * RELOGIO.
   */
  public QRelogio(String variable) {
    super(QRelogio.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "RELOGIO");
    addMetadata();
  }

  /**
   * Only this constructor lets the caller choose schema and table; the other three always use
   * PUBLIC and RELOGIO.
   */
  public QRelogio(String variable, String schema, String table) {
    super(QRelogio.class, PathMetadataFactory.forVariable(variable), schema, table);
    addMetadata();
  }

  /**
   * Takes the Java type and metadata from an existing path rather than from a variable name.
   */
  public QRelogio(Path<? extends QRelogio> path) {
    super(path.getType(), path.getMetadata(), "PUBLIC", "RELOGIO");
    addMetadata();
  }

  public QRelogio(PathMetadata<?> metadata) {
    super(QRelogio.class, metadata, "PUBLIC", "RELOGIO");
    addMetadata();
  }

  /**
   * Positions run 1 to 20 without gaps, but the calls follow field names rather than position; for
   * example FUSO_HORARIO_OFFSET sits at 19 while FUSO_HORARIO sits at 6.
   */
  public void addMetadata() {
    addMetadata(contagemRegressivaDigitalNaoEncontrada, ColumnMetadata.named("CONTAGEM_REGRESSIVA_DIGITAL_NAO_ENCONTRADA").withIndex(9)
            .ofType(Types.INTEGER).withSize(10));
    addMetadata(contagemRegressivaMarcacao, ColumnMetadata.named("CONTAGEM_REGRESSIVA_MARCACAO").withIndex(8).ofType(Types.INTEGER).withSize(10));
    addMetadata(descricao, ColumnMetadata.named("DESCRICAO").withIndex(4).ofType(Types.VARCHAR).withSize(60));
    addMetadata(fusoHorario, ColumnMetadata.named("FUSO_HORARIO").withIndex(6).ofType(Types.VARCHAR).withSize(40));
    addMetadata(fusoHorarioOffset, ColumnMetadata.named("FUSO_HORARIO_OFFSET").withIndex(19).ofType(Types.INTEGER).withSize(10));
    // The three key columns at positions 1 to 3 are the only ones marked notNull.
    addMetadata(idDatabase, ColumnMetadata.named("ID_DATABASE").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idEntidade, ColumnMetadata.named("ID_ENTIDADE").withIndex(2).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(idRelogio, ColumnMetadata.named("ID_RELOGIO").withIndex(3).ofType(Types.INTEGER).withSize(10).notNull());
    addMetadata(mostraUltimasMarcacoes, ColumnMetadata.named("MOSTRA_ULTIMAS_MARCACOES").withIndex(15).ofType(Types.BOOLEAN).withSize(1));
    addMetadata(nivelSegurancaDispositivo, ColumnMetadata.named("NIVEL_SEGURANCA_DISPOSITIVO").withIndex(13).ofType(Types.INTEGER).withSize(10));
    // DESCRICAO and NOME_ENTIDADE are each capped at 60 characters.
    addMetadata(nomeEntidade, ColumnMetadata.named("NOME_ENTIDADE").withIndex(5).ofType(Types.VARCHAR).withSize(60));
    addMetadata(origemHorario, ColumnMetadata.named("ORIGEM_HORARIO").withIndex(12).ofType(Types.INTEGER).withSize(10));
    addMetadata(qualidadeImagemDispositivo, ColumnMetadata.named("QUALIDADE_IMAGEM_DISPOSITIVO").withIndex(17).ofType(Types.INTEGER).withSize(10));
    addMetadata(quantidadeMaximaTrilhasDispositivo, ColumnMetadata.named("QUANTIDADE_MAXIMA_TRILHAS_DISPOSITIVO").withIndex(14).ofType(Types.INTEGER)
            .withSize(10));
    addMetadata(quantidadeUltimasMarcacoes, ColumnMetadata.named("QUANTIDADE_ULTIMAS_MARCACOES").withIndex(16).ofType(Types.INTEGER).withSize(10));
    addMetadata(restricaoFuncionario, ColumnMetadata.named("RESTRICAO_FUNCIONARIO").withIndex(18).ofType(Types.INTEGER).withSize(10));
    addMetadata(tamanhoCartaoPonto, ColumnMetadata.named("TAMANHO_CARTAO_PONTO").withIndex(7).ofType(Types.INTEGER).withSize(10));
    addMetadata(tipo, ColumnMetadata.named("TIPO").withIndex(10).ofType(Types.INTEGER).withSize(10));
    addMetadata(tipoDispositivo, ColumnMetadata.named("TIPO_DISPOSITIVO").withIndex(11).ofType(Types.INTEGER).withSize(10));
    // ACESSIVEL is a BOOLEAN column at the last position, 20, with size 10.
    addMetadata(acessivel, ColumnMetadata.named("ACESSIVEL").withIndex(20).ofType(Types.BOOLEAN).withSize(10));
  }

}
