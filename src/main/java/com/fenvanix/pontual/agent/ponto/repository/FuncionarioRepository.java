/*
 * Reads and writes employee rows in the local database, scoped to one time clock. A RelogioDto
 * supplies the database id, the clock id and the set of desktop entity ids to match. Each query
 * method opens its own connection, runs one Querydsl query and closes it. The insert and update
 * overrides plug into the base put and putAll, making an upsert keyed on database, entity,
 * employee and clock ids. The class also reads an employee's latest punch from the MARCACAO table.
 */
package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.agent.ponto.model.QFuncionario;
import com.fenvanix.pontual.agent.ponto.model.QMarcacao;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.mysema.query.types.Projections;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FuncionarioRepository extends AbstractRepository<FuncionarioDto> {

    /**
     * Selects people usable for biometric matching: the employee punches a card, has a card
     * number, and has a biometric template that is neither null nor the literal text "null". Only
     * four fields go into Pessoa, and distinct applies to them. Two employee rows for the same
     * person, entity and template therefore yield one Pessoa.
     */
    public List<Pessoa> getPessoasByRelogio(RelogioDto relogio) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .distinct()
                    .from(f)
                    .where(
                            f.idDatabase.eq(relogio.getIdDatabase()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.bateCartao.eq(Boolean.TRUE),
                            f.numeroCartaoPonto.isNotNull(),
                            f.trilhaBiometrica.isNotNull(),
                            f.trilhaBiometrica.ne("null")
                    ).list(
                            Projections.fields(
                                    Pessoa.class,
                                    f.idDatabase,
                                    f.idEntidadeDesktop,
                                    f.idPessoa,
                                    f.trilhaBiometrica
                            )
                    );
        } catch (SQLException ex) {
            // The query calls declare no SQLException, so within this try it can only come from
            // closing the connection.
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * Narrows the query above to the given employees by building two separate lists, one of ids
     * and one of card numbers.
     */
    public List<Pessoa> getPessoaByRelogioAndFuncionarios(RelogioDto relogio, List<FuncionarioDto> funcionarios) throws PontualDatabaseException {
        List<Integer> idsFuncionario = new ArrayList<>();
        List<String> cartaoPontos = new ArrayList<>();
        for (FuncionarioDto funcionarioDto : funcionarios) {
            idsFuncionario.add(funcionarioDto.getIdFuncionario());
            cartaoPontos.add(funcionarioDto.getNumeroCartaoPonto());
        }
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .distinct()
                    .from(f)
                    .where(
                            f.idDatabase.eq(relogio.getIdDatabase()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.idFuncionario.in(idsFuncionario),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.bateCartao.eq(Boolean.TRUE),
                            f.numeroCartaoPonto.in(cartaoPontos),
                            f.trilhaBiometrica.isNotNull(),
                            f.trilhaBiometrica.ne("null")
                    ).list(
                            Projections.fields(
                                    Pessoa.class,
                                    f.idDatabase,
                                    f.idEntidadeDesktop,
                                    f.idPessoa,
                                    f.trilhaBiometrica
                            )
                    );
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * The database id comes from pessoa, not from relogio. The biometric template is not checked,
     * and every column is projected into FuncionarioDto by field name.
     */
    public List<FuncionarioDto> getByRelogioAndPessoa(RelogioDto relogio, Pessoa pessoa) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .from(f)
                    .where(
                            f.idDatabase.eq(pessoa.getIdDatabase()),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.idPessoa.eq(pessoa.getIdPessoa()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.bateCartao.eq(Boolean.TRUE),
                            f.numeroCartaoPonto.isNotNull()
                    ).list(
                            Projections.fields(
                                    FuncionarioDto.class,
                                    f.all()
                            )
                    );
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * The same card number can match several rows, one per desktop entity in the clock's set, so a
     * list is returned.
     */
    public List<FuncionarioDto> getByRelogioAndNumeroCartaoPonto(RelogioDto relogio, String numeroCartaoPonto) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .from(f)
                    .where(
                            f.idDatabase.eq(relogio.getIdDatabase()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.numeroCartaoPonto.eq(numeroCartaoPonto),
                            f.bateCartao.eq(Boolean.TRUE)
                    ).list(
                            Projections.fields(
                                    FuncionarioDto.class,
                                    f.all()
                            )
                    );
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * Has no bateCartao filter, so employees whose card was disabled are still found. uniqueResult
     * returns null when no row matches and throws if more than one row matches.
     */
    public FuncionarioDto getByRelogioAndId(RelogioDto relogio, Integer id) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .from(f)
                    .where(
                            f.idDatabase.eq(relogio.getIdDatabase()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.idFuncionario.eq(id)
                    ).uniqueResult(
                            Projections.fields(
                                    FuncionarioDto.class,
                                    f.all()
                            )
                    );
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * Sorting by dataHora descending with limit 1 leaves only the newest punch, or null when there
     * is none. The entity is matched with eq against the employee's own entity, not the clock's
     * set.
     */
    public MarcacaoDto getUltimaMarcacao(RelogioDto relogio, FuncionarioDto funcionario) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QMarcacao m = QMarcacao.marcacao;
            return query(connection)
                    .from(m)
                    .limit(1)
                    .orderBy(m.dataHora.desc())
                    .where(
                            m.idDatabase.eq(relogio.getIdDatabase()),
                            m.idRelogio.eq(relogio.getIdRelogio()),
                            m.idEntidadeDesktop.eq(funcionario.getIdEntidadeDesktop()),
                            m.idFuncionario.eq(funcionario.getIdFuncionario())
                    ).uniqueResult(
                            Projections.fields(
                                    MarcacaoDto.class,
                                    m.all()
                            )
                    );
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * Writes every mapped column, including the four key columns that update only uses in its
     * filter.
     */
    @Override
    protected void insert(FuncionarioDto funcionario, Connection connection) throws PontualDatabaseException {
        QFuncionario f = QFuncionario.funcionario;
        insert(connection, f)
                .set(f.idDatabase, funcionario.getIdDatabase())
                .set(f.idEntidadeDesktop, funcionario.getIdEntidadeDesktop())
                .set(f.idFuncionario, funcionario.getIdFuncionario())
                .set(f.idRelogio, funcionario.getIdRelogio())
                .set(f.idPessoa, funcionario.getIdPessoa())
                .set(f.nome, funcionario.getNome())
                .set(f.nomeCargo, funcionario.getNomeCargo())
                .set(f.numeroCartaoPonto, funcionario.getNumeroCartaoPonto())
                .set(f.listaBranca, funcionario.isListaBranca())
                .set(f.listaRestricao, funcionario.isListaRestricao())
                .set(f.bateCartao, funcionario.isBateCartao())
                .set(f.trilhaBiometrica, funcionario.getTrilhaBiometrica())
                .execute();
    }

    /**
     * The key columns select the row, and all other columns are overwritten. A count above zero
     * tells put that the row existed and insert must be skipped.
     */
    @Override
    protected boolean update(FuncionarioDto funcionario, Connection connection) throws PontualDatabaseException {
        QFuncionario f = QFuncionario.funcionario;
        return update(connection, f)
                .set(f.idPessoa, funcionario.getIdPessoa())
                .set(f.nome, funcionario.getNome())
                .set(f.nomeCargo, funcionario.getNomeCargo())
                .set(f.numeroCartaoPonto, funcionario.getNumeroCartaoPonto())
                .set(f.listaBranca, funcionario.isListaBranca())
                .set(f.listaRestricao, funcionario.isListaRestricao())
                .set(f.bateCartao, funcionario.isBateCartao())
                .set(f.trilhaBiometrica, funcionario.getTrilhaBiometrica())
                .where(
                        f.idDatabase.eq(funcionario.getIdDatabase()),
                        f.idEntidadeDesktop.eq(funcionario.getIdEntidadeDesktop()),
                        f.idFuncionario.eq(funcionario.getIdFuncionario()),
                        f.idRelogio.eq(funcionario.getIdRelogio())
                ).execute() > 0;
    }

    /**
     * Applies the same eligibility filters as getPessoasByRelogio minus the biometric conditions,
     * and only tests whether any row exists.
     */
    public boolean containsFuncionarios(RelogioDto relogio) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            return query(connection)
                    .distinct()
                    .from(f)
                    .where(
                            f.idDatabase.eq(relogio.getIdDatabase()),
                            f.idEntidadeDesktop.in(relogio.getIdsEntidadeDesktop()),
                            f.idRelogio.eq(relogio.getIdRelogio()),
                            f.bateCartao.eq(Boolean.TRUE),
                            f.numeroCartaoPonto.isNotNull()
                    ).exists();
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

    /**
     * Marks each listed employee as not punching; rows are kept, not deleted. Queries that require
     * bateCartao true then skip them, while getByRelogioAndId still returns them. This method does
     * not go through transaction, so if a later update fails the earlier ones are not rolled back.
     */
    public void desabilitaBateCartao(List<FuncionarioDto> funcionariosExcluidos) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            QFuncionario f = QFuncionario.funcionario;
            for (FuncionarioDto funcionario : funcionariosExcluidos) {
                update(connection, f)
                        .set(f.bateCartao, false)
                        .where(
                                f.idDatabase.eq(funcionario.getIdDatabase()),
                                f.idEntidadeDesktop.eq(funcionario.getIdEntidadeDesktop()),
                                f.idFuncionario.eq(funcionario.getIdFuncionario()),
                                f.idRelogio.eq(funcionario.getIdRelogio())
                        ).execute();
            }
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha ao fechar a conexão", ex);
        }
    }

}
