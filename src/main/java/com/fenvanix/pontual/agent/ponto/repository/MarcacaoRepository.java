/*
 * Reads and writes clock punch records (Marcacao rows) through QueryDSL, and each row is projected
 * into MarcacaoDto by matching field names. Queries for a clock filter on its database id, clock
 * id and set of desktop entity ids. Inserted or updated rows are stored as not synchronized,
 * markAsSync later flags them, and removeMarcacoesAntigas deletes them once they are synchronized
 * and at least a week old. Each public method opens its own connection, closes it through
 * try-with-resources and wraps any SQLException in PontualDatabaseException.
 */
package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.ponto.model.QMarcacao;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.mysema.query.types.Predicate;
import com.mysema.query.types.Projections;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

public class MarcacaoRepository extends AbstractRepository<MarcacaoDto> {

	/**
	 * Returns the clock's most recent punch by sorting on dataHora, newest first; QueryDSL's
	 * singleResult takes the first row and gives null when nothing matches.
	 */
	public MarcacaoDto getLastestMarcacao(RelogioDto relogio) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			return query(connection).from(qMarcacao)
				.where(qMarcacao.idDatabase.eq(relogio.getIdDatabase()),
					   qMarcacao.idRelogio.eq(relogio.getIdRelogio()),
					   qMarcacao.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()))
				.orderBy(qMarcacao.dataHora.desc())
				.singleResult(Projections.fields(MarcacaoDto.class, qMarcacao.all()));
		} catch (SQLException exception) {
			// Any SQLException from the try block, including one raised while closing the
			// connection, is rethrown as the repository's checked exception; the other methods
			// handle it the same way.
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Uses the same filter and ordering as getLastestMarcacao but keeps up to the clock's
	 * quantidadeUltimasMarcacoes rows, so a value of 5 yields the five newest punches, newest
	 * first.
	 */
	public List<MarcacaoDto> getLastestMarcacoes(RelogioDto relogio) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			return query(connection).from(qMarcacao)
				.where(qMarcacao.idDatabase.eq(relogio.getIdDatabase()),
					   qMarcacao.idRelogio.eq(relogio.getIdRelogio()),
					   qMarcacao.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()))
				.orderBy(qMarcacao.dataHora.desc())
				.limit(relogio.getQuantidadeUltimasMarcacoes())
				.list(Projections.fields(MarcacaoDto.class, qMarcacao.all()));
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Counts the clock's punches whose sincronizada flag is still false without loading them;
	 * getMarcacoesNaoSincronizadas uses the same criteria to load them.
	 */
	public Long getCountMarcacoesNaoSincronizadas(RelogioDto relogio) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			return query(connection).from(qMarcacao)
				.where(qMarcacao.idDatabase.eq(relogio.getIdDatabase()),
					   qMarcacao.idRelogio.eq(relogio.getIdRelogio()),
					   qMarcacao.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
					   qMarcacao.sincronizada.eq(false))
				.count();
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Delegates to get with four criteria; because get adds no orderBy, the rows come back in no
	 * guaranteed order.
	 */
	public List<MarcacaoDto> getMarcacoesNaoSincronizadas(RelogioDto relogio) throws PontualDatabaseException {
		QMarcacao qMarcacao = QMarcacao.marcacao;
		return get(qMarcacao.idDatabase.eq(relogio.getIdDatabase()),
				   qMarcacao.idRelogio.eq(relogio.getIdRelogio()),
				   qMarcacao.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
				   qMarcacao.sincronizada.eq(false));
	}

	/**
	 * Lists every punch that matches all the given predicates, which QueryDSL's where joins with
	 * AND.
	 */
	public List<MarcacaoDto> get(Predicate... criterias) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			return query(connection).from(qMarcacao)
				.where(criterias)
				.list(Projections.fields(MarcacaoDto.class, qMarcacao.all()));
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Flags each listed punch as synchronized, with one UPDATE per entry on the shared connection.
	 * Each UPDATE matches the same four-column key as update: database, desktop entity, employee
	 * and timestamp. The clock id is not part of this key.
	 */
	public void markAsSync(List<MarcacaoDto> marcacoes) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			for (MarcacaoDto marcacao : marcacoes) {
				update(connection, qMarcacao)
					.set(qMarcacao.sincronizada, true)
					.where(qMarcacao.idDatabase.eq(marcacao.getIdDatabase()),
						   qMarcacao.idEntidadeDesktop.eq(marcacao.getIdEntidadeDesktop()),
						   qMarcacao.idFuncionario.eq(marcacao.getIdFuncionario()),
						   qMarcacao.dataHora.eq(marcacao.getDataHora()))
					.execute();
			}
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

	/**
	 * Writes every column of the DTO and always stores sincronizada as false, so a new punch is
	 * counted and returned by the not-synchronized queries until markAsSync runs.
	 */
	@Override
	protected void insert(MarcacaoDto marcacao, Connection connection) throws PontualDatabaseException {
		QMarcacao qMarcacao = QMarcacao.marcacao;
		insert(connection, qMarcacao).set(qMarcacao.idDatabase, marcacao.getIdDatabase())
									 .set(qMarcacao.idEntidadeDesktop, marcacao.getIdEntidadeDesktop())
									 .set(qMarcacao.idFuncionario, marcacao.getIdFuncionario())
									 .set(qMarcacao.dataHora, marcacao.getDataHora())
									 .set(qMarcacao.fusoHorario, marcacao.getFusoHorario())
									 .set(qMarcacao.idRelogio, marcacao.getIdRelogio())
									 .set(qMarcacao.idRelogioDesktop, marcacao.getIdRelogioDesktop())
									 .set(qMarcacao.idFuncao, marcacao.getIdFuncao())
									 .set(qMarcacao.funcionalidade, marcacao.getFuncionalidade())
									 .set(qMarcacao.classificacao, marcacao.getClassificacao())
									 .set(qMarcacao.numeroCartaoPonto, marcacao.getNumeroCartaoPonto())
									 .set(qMarcacao.automatica, marcacao.isAutomatica())
									 .set(qMarcacao.offline, marcacao.isOffline())
									 .set(qMarcacao.biometrica, marcacao.isBiometrica())
									 .set(qMarcacao.sincronizada, false)
									 .execute();
	}

	/**
	 * Rewrites the non-key columns of the row identified by database, desktop entity, employee and
	 * timestamp, and resets it to not synchronized. Returns true only when at least one row
	 * matched, so false means nothing was updated.
	 */
	@Override
	protected boolean update(MarcacaoDto marcacao, Connection connection) throws PontualDatabaseException {
		QMarcacao qMarcacao = QMarcacao.marcacao;
		return update(connection, qMarcacao).set(qMarcacao.fusoHorario, marcacao.getFusoHorario())
											.set(qMarcacao.idRelogio, marcacao.getIdRelogio())
											.set(qMarcacao.idRelogioDesktop, marcacao.getIdRelogioDesktop())
											.set(qMarcacao.idFuncao, marcacao.getIdFuncao())
											.set(qMarcacao.funcionalidade, marcacao.getFuncionalidade())
											.set(qMarcacao.classificacao, marcacao.getClassificacao())
											.set(qMarcacao.numeroCartaoPonto, marcacao.getNumeroCartaoPonto())
											.set(qMarcacao.automatica, marcacao.isAutomatica())
											.set(qMarcacao.offline, marcacao.isOffline())
											.set(qMarcacao.biometrica, marcacao.isBiometrica())
											.set(qMarcacao.sincronizada, false)
											.where(qMarcacao.idDatabase.eq(marcacao.getIdDatabase()),
												   qMarcacao.idEntidadeDesktop.eq(marcacao.getIdEntidadeDesktop()),
												   qMarcacao.idFuncionario.eq(marcacao.getIdFuncionario()),
												   qMarcacao.dataHora.eq(marcacao.getDataHora()))
											.execute() > 0;
	}

	public void removeMarcacoesAntigas(RelogioDto relogio) throws PontualDatabaseException {
		try (Connection connection = getConnection()) {
			QMarcacao qMarcacao = QMarcacao.marcacao;
			// The cutoff is in epoch milliseconds, the unit dataHora is compared in here. For
			// example, with now at 1,000,000,000 ms the cutoff is 1,000,000,000 − 604,800,000 =
			// 395,200,000.
			Long umaSemanaAtras = DateTime.now().minusWeeks(1).getMillis();
			// Deletes only this clock's synchronized punches at or before the cutoff, so punches
			// not yet sent are kept however old they are.
			delete(connection, qMarcacao).where(qMarcacao.idDatabase.eq(relogio.getIdDatabase()),
												qMarcacao.idRelogio.eq(relogio.getIdRelogio()),
												qMarcacao.sincronizada.eq(true),
												qMarcacao.dataHora.loe(umaSemanaAtras))
										 .execute();
		} catch (SQLException exception) {
			throw new PontualDatabaseException("Falha ao fechar a conexão", exception);
		}
	}

}
