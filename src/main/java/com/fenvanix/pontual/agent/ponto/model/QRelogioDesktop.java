/*
 * Describes the RELOGIO_DESKTOP table to the Querydsl SQL library so that typed queries can name
 * its columns. The static instance is the shared entry point, and each field is a typed path to
 * one column. Every constructor ends by calling addMetadata, which records each column's SQL name,
 * position, JDBC type, size and nullability. Four integer id columns together form the primary
 * key.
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

@SuppressWarnings("all")
public class QRelogioDesktop extends RelationalPathBase<QRelogioDesktop> {

    private static final long serialVersionUID = -447373920;

    /**
     * Shared instance whose query alias is RELOGIO_DESKTOP, bound to schema PUBLIC by the
     * one-argument constructor.
     */
    public static final QRelogioDesktop relogioDesktop = new QRelogioDesktop("RELOGIO_DESKTOP");

    public final StringPath funcionalidade = createString("funcionalidade");

    public final NumberPath<Integer> idDatabase = createNumber("idDatabase", Integer.class);

    public final NumberPath<Integer> idEntidadeDesktop = createNumber("idEntidadeDesktop", Integer.class);

    public final NumberPath<Integer> idRelogio = createNumber("idRelogio", Integer.class);

    public final NumberPath<Integer> idRelogioDesktop = createNumber("idRelogioDesktop", Integer.class);

    /**
     * The key spans the four id columns; funcionalidade is not part of it.
     */
    public final PrimaryKey<QRelogioDesktop> constraint4d = createPrimaryKey(idDatabase, idEntidadeDesktop, idRelogio, idRelogioDesktop);

    public QRelogioDesktop(String variable) {
        super(QRelogioDesktop.class, PathMetadataFactory.forVariable(variable), "PUBLIC", "RELOGIO_DESKTOP");
        addMetadata();
    }

    /**
     * Lets the same column mapping be used against another schema or table name.
     */
    public QRelogioDesktop(String variable, String schema, String table) {
        super(QRelogioDesktop.class, PathMetadataFactory.forVariable(variable), schema, table);
        addMetadata();
    }

    /**
     * Reuses the type and metadata of an existing path, for example an alias in a join, while
     * keeping the default schema and table.
     */
    public QRelogioDesktop(Path<? extends QRelogioDesktop> path) {
        super(path.getType(), path.getMetadata(), "PUBLIC", "RELOGIO_DESKTOP");
        addMetadata();
    }

    public QRelogioDesktop(PathMetadata<?> metadata) {
        super(QRelogioDesktop.class, metadata, "PUBLIC", "RELOGIO_DESKTOP");
        addMetadata();
    }

    /**
     * The column indices give the table order ID_DATABASE, ID_RELOGIO, ID_ENTIDADE_DESKTOP,
     * ID_RELOGIO_DESKTOP, FUNCIONALIDADE, which differs from the field order. FUNCIONALIDADE is a
     * nullable one-character VARCHAR.
     */
    public void addMetadata() {
        addMetadata(funcionalidade, ColumnMetadata.named("FUNCIONALIDADE").withIndex(5).ofType(Types.VARCHAR).withSize(1));
        addMetadata(idDatabase, ColumnMetadata.named("ID_DATABASE").withIndex(1).ofType(Types.INTEGER).withSize(10).notNull());
        addMetadata(idEntidadeDesktop, ColumnMetadata.named("ID_ENTIDADE_DESKTOP").withIndex(3).ofType(Types.INTEGER).withSize(10).notNull());
        addMetadata(idRelogio, ColumnMetadata.named("ID_RELOGIO").withIndex(2).ofType(Types.INTEGER).withSize(10).notNull());
        addMetadata(idRelogioDesktop, ColumnMetadata.named("ID_RELOGIO_DESKTOP").withIndex(4).ofType(Types.INTEGER).withSize(10).notNull());
    }

}
