// Stand-in for the ActiveObjects plug-in's service (stubs/): real ActiveObjects core on a new in-memory
// HSQLDB, with the plug-in's table and column names (upper case, words joined by underscores).
package com.atlassian.activeobjects.external;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import net.java.ao.DBParam;
import net.java.ao.DefaultSchemaConfiguration;
import net.java.ao.DisposableDataSource;
import net.java.ao.EntityManager;
import net.java.ao.EntityManagerConfiguration;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.SchemaConfiguration;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianIndexNameConverter;
import net.java.ao.atlassian.AtlassianSequenceNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.atlassian.AtlassianTriggerNameConverter;
import net.java.ao.atlassian.AtlassianUniqueNameConverter;
import net.java.ao.db.HSQLDatabaseProvider;
import net.java.ao.schema.FieldNameConverter;
import net.java.ao.schema.IndexNameConverter;
import net.java.ao.schema.NameConverters;
import net.java.ao.schema.SequenceNameConverter;
import net.java.ao.schema.TableNameConverter;
import net.java.ao.schema.TriggerNameConverter;
import net.java.ao.schema.UniqueNameConverter;
import net.java.ao.schema.info.CachingEntityInfoResolverFactory;
import net.java.ao.schema.info.EntityInfoResolverFactory;
import org.hsqldb.jdbc.JDBCDataSource;

/**
 * A class with a constructor that builds a fresh in-memory HSQLDB and creates the tables of the
 * given entities, unlike the plug-in's ActiveObjects, which is an interface the host supplies and
 * which every caller of one plug-in shares.
 */
public class ActiveObjects {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final EntityManager entityManager;

    /**
     * Makes the tables of the entities that the plug-in's ao module declares.
     */
    @SafeVarargs
    public ActiveObjects(Class<? extends RawEntity<?>>... entities) throws SQLException {
        HsqlDataSource dataSource = new HsqlDataSource();
        // The counter makes each instance open its own database, for example activeobjects1 and
        // then activeobjects2, so rows saved through one instance are never seen by another.
        dataSource.setUrl("jdbc:hsqldb:mem:activeobjects" + DATABASES.incrementAndGet());
        dataSource.setUser("SA");
        entityManager = new EntityManager(new HSQLDatabaseProvider(dataSource), new PluginConfiguration());
        entityManager.migrate(entities);
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class HsqlDataSource extends JDBCDataSource implements DisposableDataSource {
        @Override
        public void dispose() {
        }
    }

    private static final class PluginConfiguration implements EntityManagerConfiguration, NameConverters {
        @Override
        public boolean useWeakCache() {
            return false;
        }

        @Override
        public NameConverters getNameConverters() {
            return this;
        }

        @Override
        public SchemaConfiguration getSchemaConfiguration() {
            return new DefaultSchemaConfiguration();
        }

        @Override
        public EntityInfoResolverFactory getEntityInfoResolverFactory() {
            return new CachingEntityInfoResolverFactory();
        }

        @Override
        public TableNameConverter getTableNameConverter() {
            // Table names get only the bare prefix AO_ before the converted entity name, whereas
            // the real plug-in also puts a code derived from the plug-in's key into the prefix.
            return new AtlassianTableNameConverter(name -> "AO_" + name);
        }

        @Override
        public FieldNameConverter getFieldNameConverter() {
            return new AtlassianFieldNameConverter();
        }

        @Override
        public SequenceNameConverter getSequenceNameConverter() {
            return new AtlassianSequenceNameConverter();
        }

        @Override
        public TriggerNameConverter getTriggerNameConverter() {
            return new AtlassianTriggerNameConverter();
        }

        @Override
        public IndexNameConverter getIndexNameConverter() {
            return new AtlassianIndexNameConverter();
        }

        @Override
        public UniqueNameConverter getUniqueNameConverter() {
            return new AtlassianUniqueNameConverter();
        }
    }
}
