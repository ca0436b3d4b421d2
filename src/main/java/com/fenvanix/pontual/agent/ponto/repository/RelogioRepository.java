/*
 * Maps a clock record (relogio) and its two child lists, functions and desktop links, between DTOs
 * and three tables. A read opens one connection, fetches the clock row by database, entity and
 * clock id, and then loads both child lists on that same connection. A write sets the clock row
 * and then rebuilds each child table by deleting its rows and inserting the DTO's list. Enum
 * fields are stored as their codes and restored through fromCodigo, with a null enum stored as
 * null.
 */
package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.ponto.model.QFuncaoRelogio;
import com.fenvanix.pontual.agent.ponto.model.QRelogio;
import com.fenvanix.pontual.agent.ponto.model.QRelogioDesktop;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.OrigemHorario;
import com.fenvanix.pontual.webapi.RelogioDesktopDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.fenvanix.pontual.webapi.RestricaoFuncionario;
import com.fenvanix.pontual.webapi.TipoDispositivo;
import com.fenvanix.pontual.webapi.TipoRelogio;
import com.mysema.query.Tuple;
import com.mysema.query.sql.SQLQuery;
import com.mysema.query.types.Projections;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class RelogioRepository extends AbstractRepository<RelogioDto> {

	/**
	 * Returns null when no row matches the three keys. The child lists are loaded inside the try
	 * block because they reuse the connection, which try-with-resources closes on exit. Any
	 * SQLException is wrapped in PontualDatabaseException.
	 */
	public RelogioDto get(Integer idDatabase, Integer idEntidade, Integer idRelogio) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QRelogio q = QRelogio.relogio;
			Tuple row = query(connection).from(q).where(
					q.idDatabase.eq(idDatabase),
					q.idEntidade.eq(idEntidade),
					q.idRelogio.eq(idRelogio)).singleResult(q.all());
			return row != null ? parseRelogio(row, connection) : null;
		} catch (SQLException ex) {
			throw new PontualDatabaseException("Falha ao fechar conexão", ex);
		}
	}

	/**
	 * The caller must keep the connection open while this runs, because it issues two more queries
	 * through getFuncoes and getRelogiosDesktop. The type, device type, time source and employee
	 * restriction columns hold codes, which are turned back into enums here.
	 */
	private RelogioDto parseRelogio(Tuple row, Connection connection) throws SQLException {
		QRelogio q = QRelogio.relogio;

		Integer idDatabase = row.get(q.idDatabase);
		Integer idRelogio = row.get(q.idRelogio);

		return RelogioDto.create()
				.idDatabase(idDatabase)
				.idEntidade(row.get(q.idEntidade))
				.idRelogio(idRelogio)
				.descricao(row.get(q.descricao))
				.nomeEntidade(row.get(q.nomeEntidade))
				.fusoHorario(row.get(q.fusoHorario))
				.fusoHorarioOffset(row.get(q.fusoHorarioOffset))
				.tamanhoCartaoPonto(row.get(q.tamanhoCartaoPonto))
				.contagemRegressivaMarcacao(row.get(q.contagemRegressivaMarcacao))
				.contagemRegressivaDigitalNaoEncontrada(row.get(q.contagemRegressivaDigitalNaoEncontrada))
				.mostraUltimasMarcacoes(row.get(q.mostraUltimasMarcacoes))
				.quantidadeUltimasMarcacoes(row.get(q.quantidadeUltimasMarcacoes))
				.tipo(TipoRelogio.fromCodigo(row.get(q.tipo)))
				.tipoDispositivo(TipoDispositivo.fromCodigo(row.get(q.tipoDispositivo)))
				.origemHorario(OrigemHorario.fromCodigo(row.get(q.origemHorario)))
				.restricaoFuncionario(RestricaoFuncionario.fromCodigo(row.get(q.restricaoFuncionario)))
				.nivelSegurancaDispositivo(row.get(q.nivelSegurancaDispositivo))
				.quantidadeMaximaTrilhasDispositivo(row.get(q.quantidadeMaximaTrilhasDispositivo))
				.qualidadeImagemDispositivo(row.get(q.qualidadeImagemDispositivo))
				.funcoes(getFuncoes(idDatabase, connection))
				.relogiosDesktop(getRelogiosDesktop(idDatabase, idRelogio, connection))
				.acessivel(row.get(q.acessivel)).build();
	}

	/**
	 * Functions are filtered by database only, not by clock, so every clock in one database gets
	 * the same list. Only enabled rows are returned, sorted by ordem ascending. For example, with
	 * A (ordem 2, enabled), B (ordem 1, enabled) and C (ordem 0, disabled) stored, the result is
	 * [B, A].
	 */
	private List<FuncaoDto> getFuncoes(Integer idDatabase, Connection connection) {
		QFuncaoRelogio q = QFuncaoRelogio.funcaoRelogio;
		return query(connection).from(q)
				.where(q.idDatabase.eq(idDatabase), q.ativada.eq(true))
				.orderBy(q.ordem.asc()).list(Projections.fields(FuncaoDto.class, q.all()));
	}

	/**
	 * Returns the desktop links of this one clock in whatever order the database yields, since no
	 * ordering is applied.
	 */
	private List<RelogioDesktopDto> getRelogiosDesktop(Integer idDatabase, Integer idRelogio, Connection connection) {
		QRelogioDesktop q = QRelogioDesktop.relogioDesktop;
		return query(connection).from(q)
				.where(q.idDatabase.eq(idDatabase), q.idRelogio.eq(idRelogio))
				.list(Projections.fields(RelogioDesktopDto.class, q.all()));
	}

	/**
	 * The clock row is inserted first and the child tables are rebuilt after it. Each enum is
	 * written as its code, or as null when the DTO field is null.
	 */
	@Override
	protected void insert(RelogioDto relogio, Connection connection) throws PontualDatabaseException {
		QRelogio q = QRelogio.relogio;
		insert(connection, q).set(q.idDatabase, relogio.getIdDatabase())
				.set(q.idEntidade, relogio.getIdEntidade())
				.set(q.idRelogio, relogio.getIdRelogio())
				.set(q.descricao, relogio.getDescricao())
				.set(q.nomeEntidade, relogio.getNomeEntidade())
				.set(q.fusoHorario, relogio.getFusoHorario())
				.set(q.fusoHorarioOffset, relogio.getFusoHorarioOffset())
				.set(q.tamanhoCartaoPonto, relogio.getTamanhoCartaoPonto())
				.set(q.contagemRegressivaMarcacao, relogio.getContagemRegressivaMarcacao())
				.set(q.contagemRegressivaDigitalNaoEncontrada, relogio.getContagemRegressivaDigitalNaoEncontrada())
				.set(q.mostraUltimasMarcacoes, relogio.isMostraUltimasMarcacoes())
				.set(q.quantidadeUltimasMarcacoes, relogio.getQuantidadeUltimasMarcacoes())
				.set(q.tipo, relogio.getTipo() != null ? relogio.getTipo().getCodigo() : null)
				.set(q.tipoDispositivo, relogio.getTipoDispositivo() != null ? relogio.getTipoDispositivo().getCodigo() : null)
				.set(q.origemHorario, relogio.getOrigemHorario() != null ? relogio.getOrigemHorario().getCodigo() : null)
				.set(q.restricaoFuncionario, relogio.getRestricaoFuncionario() != null ? relogio.getRestricaoFuncionario().getCodigo() : null)
				.set(q.nivelSegurancaDispositivo, relogio.getNivelSegurancaDispositivo())
				.set(q.quantidadeMaximaTrilhasDispositivo, relogio.getQuantidadeMaximaTrilhasDispositivo())
				.set(q.qualidadeImagemDispositivo, relogio.getQualidadeImagemDispositivo())
				.set(q.acessivel, relogio.isAcessivel())
				.execute();
		// The DTO's child lists replace whatever rows the child tables already hold for these
		// keys, so rows left over from an earlier save do not survive.
		insertFuncoes(relogio, connection);
		insertRelogiosDesktop(relogio, connection);
	}

	/**
	 * Deletes every function of the database before inserting, so saving one clock rewrites the
	 * functions seen by all clocks in that database. Each row uses the function's own idDatabase
	 * rather than the clock's. Disabled functions are stored as well, though getFuncoes skips
	 * them.
	 */
	private void insertFuncoes(RelogioDto relogio, Connection connection) throws PontualDatabaseException {
		deleteFuncoes(relogio, connection);
		QFuncaoRelogio q = QFuncaoRelogio.funcaoRelogio;
		// Like the desktop list, a null function list is treated as an empty one.
		if (relogio.getFuncoes() == null) {
			return;
		}
		for (FuncaoDto funcao: relogio.getFuncoes()) {
			insert(connection, q).set(q.idDatabase, funcao.getIdDatabase())
					.set(q.idFuncao, funcao.getIdFuncao())
					.set(q.descricao, funcao.getDescricao())
					.set(q.classificacao, funcao.getClassificacao())
					.set(q.imagem, funcao.getImagem())
					.set(q.ordem, funcao.getOrdem())
					.set(q.ativada, funcao.isAtivada())
					.execute();
		}
	}

	/**
	 * Desktop links are scoped to database plus clock, so this clock's rebuild leaves other
	 * clocks' links untouched. Each inserted row takes its keys from the desktop DTO, not from the
	 * clock.
	 */
	private void insertRelogiosDesktop(RelogioDto relogio, Connection connection) throws PontualDatabaseException {
		deleteRelogiosDesktop(relogio, connection);
		QRelogioDesktop q = QRelogioDesktop.relogioDesktop;
		List<RelogioDesktopDto> relogiosDesktop = relogio.getRelogiosDesktop();
		if (relogiosDesktop != null) {
			for (RelogioDesktopDto relogioDesktop: relogiosDesktop) {
				insert(connection, q)
						.set(q.idDatabase, relogioDesktop.getIdDatabase())
						.set(q.idRelogio, relogioDesktop.getIdRelogio())
						.set(q.idEntidadeDesktop, relogioDesktop.getIdEntidadeDesktop())
						.set(q.idRelogioDesktop, relogioDesktop.getIdRelogioDesktop())
						.set(q.funcionalidade, relogioDesktop.getFuncionalidade())
						.execute();
			}
		}
	}

	/**
	 * Updates every non-key column of the row matched by the three keys. It returns false when
	 * nothing matched, and in that case the child tables are not touched.
	 */
	@Override
	protected boolean update(RelogioDto relogio, Connection connection) throws PontualDatabaseException {
		QRelogio q = QRelogio.relogio;
		long affectedRows = update(connection, q)
				.set(q.descricao, relogio.getDescricao())
				.set(q.nomeEntidade, relogio.getNomeEntidade())
				.set(q.fusoHorario, relogio.getFusoHorario())
				.set(q.fusoHorarioOffset, relogio.getFusoHorarioOffset())
				.set(q.tamanhoCartaoPonto, relogio.getTamanhoCartaoPonto())
				.set(q.contagemRegressivaMarcacao, relogio.getContagemRegressivaMarcacao())
				.set(q.contagemRegressivaDigitalNaoEncontrada, relogio.getContagemRegressivaDigitalNaoEncontrada())
				.set(q.mostraUltimasMarcacoes, relogio.isMostraUltimasMarcacoes())
				.set(q.quantidadeUltimasMarcacoes, relogio.getQuantidadeUltimasMarcacoes())
				.set(q.tipo, relogio.getTipo() != null ? relogio.getTipo().getCodigo() : null)
				.set(q.tipoDispositivo, relogio.getTipoDispositivo() != null ? relogio.getTipoDispositivo().getCodigo() : null)
				.set(q.origemHorario, relogio.getOrigemHorario() != null ? relogio.getOrigemHorario().getCodigo() : null)
				.set(q.restricaoFuncionario, relogio.getRestricaoFuncionario() != null ? relogio.getRestricaoFuncionario().getCodigo() : null)
				.set(q.nivelSegurancaDispositivo, relogio.getNivelSegurancaDispositivo())
				.set(q.quantidadeMaximaTrilhasDispositivo, relogio.getQuantidadeMaximaTrilhasDispositivo())
				.set(q.qualidadeImagemDispositivo, relogio.getQualidadeImagemDispositivo())
				.set(q.acessivel, relogio.isAcessivel())
				.where(q.idDatabase.eq(relogio.getIdDatabase()),
						q.idEntidade.eq(relogio.getIdEntidade()),
						q.idRelogio.eq(relogio.getIdRelogio())).execute();
		// The children are rebuilt only when the clock row exists, so a failed match leaves no
		// child rows without a clock.
		if (affectedRows != 0) {
			insertFuncoes(relogio, connection);
			insertRelogiosDesktop(relogio, connection);
			return true;
		}
		return false;
	}

	/**
	 * Removes by idDatabase alone, matching how getFuncoes reads the functions.
	 */
	private void deleteFuncoes(RelogioDto relogio, Connection connection) {
		QFuncaoRelogio q = QFuncaoRelogio.funcaoRelogio;
		delete(connection, q).where(q.idDatabase.eq(relogio.getIdDatabase())).execute();
	}

	/**
	 * Removes only this clock's desktop links, using both database and clock id.
	 */
	private void deleteRelogiosDesktop(RelogioDto relogio, Connection connection) {
		QRelogioDesktop q = QRelogioDesktop.relogioDesktop;
		delete(connection, q)
				.where(q.idDatabase.eq(relogio.getIdDatabase()),
						q.idRelogio.eq(relogio.getIdRelogio())).execute();
	}
}
