/*
 * Base class for repositories over the local H2 database. Its helpers build Querydsl queries and
 * insert, update and delete clauses with the H2 dialect, on connections taken from the
 * LocalDatabase singleton. put and putAll run an upsert inside transaction: they try update first
 * and fall back to insert. Subclasses supply those two steps; without them, put fails with
 * UnsupportedOperationException and the transaction rolls back.
 */
package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.ponto.LocalDatabase;
import com.mysema.query.sql.H2Templates;
import com.mysema.query.sql.RelationalPath;
import com.mysema.query.sql.SQLQuery;
import com.mysema.query.sql.SQLTemplates;
import com.mysema.query.sql.dml.SQLDeleteClause;
import com.mysema.query.sql.dml.SQLInsertClause;
import com.mysema.query.sql.dml.SQLUpdateClause;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public abstract class AbstractRepository<T> {

    /**
     * One dialect per repository instance, shared by every query and clause it builds.
     */
    private final SQLTemplates dialect = new H2Templates();

    /**
     * Each call returns a connection the caller must close; the callers here use
     * try-with-resources.
     */
    Connection getConnection() throws PontualDatabaseException {
        return LocalDatabase.getInstance().getConnection();
    }

    SQLQuery query(Connection connection) {
        return new SQLQuery(connection, dialect);
    }

    SQLInsertClause insert(Connection connection, RelationalPath<?> entity) {
        return new SQLInsertClause(connection, dialect, entity);
    }

    SQLUpdateClause update(Connection connection, RelationalPath<?> entity) {
        return new SQLUpdateClause(connection, dialect, entity);
    }

    SQLDeleteClause delete(Connection connection, RelationalPath<?> entity) {
        return new SQLDeleteClause(connection, dialect, entity);
    }

    public void put(final T value) throws PontualDatabaseException {
        transaction(new TransactionCallable() {
            @Override
            public void call(Connection connection) throws PontualDatabaseException {
                put(value, connection);
            }
        });
    }

    /**
     * All values share one connection and one commit, so a failure on any element rolls back the
     * puts already done for earlier ones.
     */
    public void putAll(final List<T> values) throws PontualDatabaseException {
        transaction(new TransactionCallable() {
            @Override
            public void call(Connection connection) throws PontualDatabaseException {
                for (T value : values) {
                    put(value, connection);
                }
            }
        });
    }

    /**
     * Upsert: insert runs only when update reports that no row matched. Both run on the caller's
     * connection, so they belong to its transaction.
     */
    protected void put(T value, Connection connection) throws PontualDatabaseException {
        if (!update(value, connection)) {
            insert(value, connection);
        }
    }

    /**
     * This default throws a RuntimeException, which transaction catches, rolls back and rethrows.
     */
    void insert(T value, Connection connection) throws PontualDatabaseException {
        throw new UnsupportedOperationException();
    }

    boolean update(T value, Connection connection) throws PontualDatabaseException {
        throw new UnsupportedOperationException();
    }

    /**
     * Runs the callback on one connection with auto-commit off, committing on success and rolling
     * back on SQLException, PontualDatabaseException or a runtime exception. Auto-commit is restored
     * before the connection closes, and any SQLException is wrapped.
     */
    void transaction(TransactionCallable callable) throws PontualDatabaseException {
        try (Connection connection = getConnection()) {
            try {
                connection.setAutoCommit(false);
                callable.call(connection);
                connection.commit();
            } catch (SQLException | PontualDatabaseException | RuntimeException ex) {
                connection.rollback();
                throw ex;
            } finally {
                connection.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            throw new PontualDatabaseException("Falha na transação", ex);
        }
    }

    /**
     * Unit of work for transaction. Only PontualDatabaseException can escape as a checked
     * exception.
     */
    interface TransactionCallable {
        void call(Connection connection) throws PontualDatabaseException;
    }

}
