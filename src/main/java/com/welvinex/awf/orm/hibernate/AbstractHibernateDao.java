package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.SystemConfig;
import com.welvinex.awf.domain.Entity;
import com.welvinex.awf.page.OrderedFilter;
import com.welvinex.awf.page.Page;
import com.welvinex.awf.page.PageFilter;
import com.welvinex.awf.page.PageImpl;
import com.welvinex.awf.page.PageInfo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Base for entity DAOs keyed by one entity class. Named queries are resolved as "<entity class
 * name>.<queryName>", and bulk statements are run in batches no larger than the max bulk update
 * size.
 */
@Component
public abstract class AbstractHibernateDao<T extends Entity<PK>, PK extends Serializable> implements GenericDao<T, PK> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    // Constants.
    private static final int DEFAULT_MAX_BULK_UPDATE_SIZE = 256;
    /**
     * Appended to every bulk HQL command, so each command must end where a where clause can follow
     * and must bind its target as "obj".
     */
    private static final String BULK_UPDATE_SUFFIX = " where obj in (:objects)";
    private HibernateLister<T> hibernateLister = null;
    private final Class<T> entityClass; // e.g. com.welvinex.awf.foo.Foo
    private final String bulkDeleteHql; // e.g. "delete Foo obj"
    /**
     * A negative value means "not yet configured"; initDao only fills in a size while it is still
     * negative, so a size set before that is kept.
     */
    private int maxBulkUpdateSize = -1;
    private SystemConfig systemConfig;
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * @return the entityManager
     */
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Each call builds a new, empty criteria query for the entity class, with no root or selection
     * yet.
     */
    public CriteriaQuery<T> getQuery() {
        return entityManager.getCriteriaBuilder().createQuery(entityClass);
    }

    /**
     * initDao runs here, before any setter injection, so the defaults are used: a lister with its
     * built-in page size and a bulk size of 256. setSystemConfig replaces them with the configured
     * values.
     */
    public AbstractHibernateDao(Class<T> entityClass) {
        this.entityClass = entityClass;
        // For a class Foo this gives "delete Foo obj"; the alias must be "obj" to match
        // BULK_UPDATE_SUFFIX.
        bulkDeleteHql = "delete " + entityClass.getSimpleName() + " obj";
        initDao();
    }

    public void setHibernateLister(HibernateLister<T> hibernateLister) {
        this.hibernateLister = hibernateLister;
    }

    /**
     * Zero or a negative value falls back to 256; it is never stored as-is, so batching always has
     * a positive step.
     */
    public void setMaxBulkUpdateSize(int maxBulkUpdateSize) {
        if (maxBulkUpdateSize > 0) {
            this.maxBulkUpdateSize = maxBulkUpdateSize;
        }
        else {
            this.maxBulkUpdateSize = DEFAULT_MAX_BULK_UPDATE_SIZE;
        }
    }

    protected int getMaxBulkUpdateSize() {
        return maxBulkUpdateSize;
    }

    protected HibernateLister<T> getHibernateLister() {
        return hibernateLister;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Autowired(required = false)
    public void setSystemConfig(SystemConfig systemConfig) { // NOPMD
        this.systemConfig = systemConfig;
        // Drops the defaults the constructor filled in, so initDao applies the parameters; a lister
        // or bulk size set after this call is kept.
        hibernateLister = null;
        maxBulkUpdateSize = -1;
        initDao();
    }

    /**
     * Only fills in values that are still unset, so a lister or bulk size supplied earlier is not
     * replaced.
     */
    protected final void initDao() {
        if (hibernateLister == null) {
            HibernateListerImpl<T> bean = new HibernateListerImpl<T>();
            // The lister's page size is only changed when the parameter exists; otherwise it keeps
            // its own default.
            if ((systemConfig != null) && systemConfig.hasParameter(SystemConfig.DEFAULT_PAGE_SIZE)) {
                bean.setDefaultPageSize(systemConfig.getRequiredIntParameter(SystemConfig.DEFAULT_PAGE_SIZE));
            }
            hibernateLister = bean;
        }
        if (maxBulkUpdateSize < 0) {
            if ((systemConfig != null) && systemConfig.hasParameter(SystemConfig.MAX_BULK_UPDATE_SIZE)) {
                setMaxBulkUpdateSize(systemConfig.getRequiredIntParameter(SystemConfig.MAX_BULK_UPDATE_SIZE));
            }
            else {
                setMaxBulkUpdateSize(DEFAULT_MAX_BULK_UPDATE_SIZE);
            }
        }
    }

    @Override
    public T get(PK id) {
        Assert.notNull(id, "Entity ID cannot be null");
        return entityManager.find(entityClass, id);
    }

    @Override
    public T getExisting(PK id) {
        Assert.notNull(id, "Entity ID cannot be null");
        T result = get(id);
        if (result == null) {
            throw new ObjectRetrievalFailureException(entityClass, id);
        }
        else {
            return result;
        }
    }

    @Override
    public boolean exists(PK id) {
        // Loads the whole entity only to test for null; a null id fails the assertion in get.
        return (get(id) != null); // NOPMD
    }

    @Override
    public T getReference(PK id) {
        Assert.notNull(id, "Entity ID cannot be null");
        // May return an uninitialised proxy without touching the database, so a missing row may
        // only show up when the proxy is first used.
        return entityManager.getReference(entityClass, id);
    }

    @Override
    public List<T> findAll() {
        CriteriaQuery<T> query = entityManager.getCriteriaBuilder().createQuery(entityClass);
        Root<T> root = query.from(entityClass);
        query.select(root);
        return entityManager.createQuery(query).getResultList();
    }

    @Override
    public T create(T entity) {
        entityManager.persist(entity);
        return entity;
    }

    @Transactional
    @Override
    public void createAll(Collection<T> collection) {
        createAllObjects(collection);
    }

    @Transactional
    @Override
    public void createAllObjects(Collection<?> collection) {
        for (Object entity : collection) {
            entityManager.persist(entity);
        }
    }

    @Override
    public T update(T entity) {
        // The caller gets back the managed copy; its argument may stay detached.
        return entityManager.merge(entity);
    }

    @Override
    public T merge(T entity) {
        // Same as update: the managed instance from merge is returned, not the argument.
        return entityManager.merge(entity);
    }

    @Override
    public void delete(PK id) {
        // The proxy is loaded and its id read before the real lookup; a null id fails the
        // assertion first.
        T reference = getReference(id);
        reference.getEntityId();
        // A missing id fails with ObjectRetrievalFailureException.
        entityManager.remove(getExisting(id));
    }

    @Override
    public void deleteAll(Collection<T> collection) {
        // Empty collections do nothing; otherwise a single "delete ... where obj in (:objects)"
        // runs per batch, skipping entity-level removal.
        bulkUpdate(collection, bulkDeleteHql);
    }

    /**
     * Calls "findXXX" (namedQueryName, _, _) finder method that returns zero or more
     * rows. Does not do pagination. This is for unpaged collections.
     *
     * <p><em>To call "findAll" (), use {@code findAll()} instead of this method.</em>
     * @param queryName HQL query name.
     */
    protected final List<T> find(String queryName) {
        // With null values the binding loop in find is skipped, so the query must not declare
        // parameters.
        return find(queryName, new String[0], (Object[]) null);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramName, value) finder method that returns
     * zero or more rows. Does not do pagination. This is for unpaged collections.
     *
     * <p><em>To call "findAll" (), use {@code findAll()} instead of this method.</em>
     * @param queryName HQL query name.
     * @param paramName Parameter name in HQL query.
     * @param value Parameter value in HQL query.
     */
    protected final List<T> find(String queryName, String paramName, Object value) {
        return find(queryName, new String[] { paramName }, value);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramNames, values) finder method that returns
     * zero or more rows. Does not do pagination. This is for unpaged collections.
     *
     * <p><em>To call "findAll" (), use {@code findAll()} instead of this method.</em>
     * @param queryName HQL query name.
     * @param paramNames Parameter names in HQL query.
     * @param values Parameter values in HQL query.
     */
    protected final List<T> find(String queryName, String[] paramNames, Object... values) {
        String fullQueryName = getFullQueryName(queryName);
        TypedQuery<T> query = entityManager.createNamedQuery(fullQueryName, entityClass);
        // Parameters are bound only when both arrays are non-null and the same length; on a length
        // mismatch nothing is bound and the query then fails on unbound parameters.
        if ((paramNames != null) && (values != null) && (paramNames.length == values.length)) {
            for (int i = 0; i < paramNames.length; i++) {
                query.setParameter(paramNames[i], values[i]);
            }
        }
        List<T> list = query.getResultList();
        // Keeps the first occurrence of each entity in query order while dropping duplicate rows,
        // for example from join fetches.
        Set<T> set = new LinkedHashSet<T>(list); // avoid duplicates
        return new ArrayList<T>(set);
    }

    /**
     * Calls "findXXX" (namedQueryName, _, _) finder method that retrieves just a page of
     * at most pageSize rows (unless pageInfo.pageSize is non-positive, in which case the
     * DEFAULT_PAGE_SIZE value is used).
     *
     * <p>CAUTION: the named query must not call getSingleResult(), it must return all
     * entity rows (as in SELECT * FROM WHERE ...). This method will handle pagination
     * automatically.
     *
     * @param pageInfo Pagination filter.
     * @param queryName HQL query name.
     */
    protected final Page<T> list(PageInfo pageInfo, String queryName) {
        return list(pageInfo, queryName, new String[0], (Object[]) null);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramName, value) finder method that retrieves
     * just a page of at most pageSize rows (unless pageInfo.pageSize is non-positive, in
     * which case the DEFAULT_PAGE_SIZE value is used).
     *
     * <p>CAUTION: the named query must not call getSingleResult(), it must return all
     * entity rows (as in SELECT * FROM WHERE ...). This method will handle pagination
     * automatically.
     *
     * @param pageInfo Pagination filter.
     * @param queryName HQL query name.
     */
    protected final Page<T> list(PageInfo pageInfo, String queryName, String paramName, Object value) {
        return list(pageInfo, queryName, new String[] { paramName }, value);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramNames, values) finder method that retrieves
     * just a page of at most pageSize rows (unless pageInfo.pageSize is non-positive, in
     * which case the DEFAULT_PAGE_SIZE value is used).
     *
     * <p>CAUTION: the named query must not call getSingleResult(), it must return all
     * entity rows (as in SELECT * FROM WHERE ...). This method will handle pagination
     * automatically.
     *
     * @param pageInfo Pagination filter.
     * @param queryName HQL query name.
     */
    protected final Page<T> list(PageInfo pageInfo, String queryName, String[] paramNames, Object... values) {
        // Untyped query because the lister applies paging and may drop duplicate rows itself.
        Query query = entityManager.createNamedQuery(getFullQueryName(queryName));
        if ((paramNames != null) && (values != null) && (paramNames.length == values.length)) {
            for (int i = 0; i < paramNames.length; i++) {
                query.setParameter(paramNames[i], values[i]);
            }
        }
        // Passes distinct=true, so the lister always loads the full result and pages it in memory.
        List<T> list = getHibernateLister().list(null, query, new PageFilter(pageInfo), true);
        return new PageImpl<T>(list, pageInfo);
    }

    /**
     * Runs a count aggregate query with a single parameter and returns its result
     * as a scalar value.
     *
     * @param queryName Name of the named query to run.
     * @param paramName Single query parameter name.
     * @param value Single query parameter value.
     */
    protected final int getCount(String queryName, String paramName, Object value) {
        return getCount(queryName, new String[] { paramName }, value);
    }

    /**
     * Runs a count aggregate query with a multiple parameters and returns its
     * result as a scalar value.
     *
     * @param queryName Name of the named query to run.
     * @param paramNames Parameter names.
     * @param values Parameter values.
     */
    protected final int getCount(String queryName, String[] paramNames, Object... values) {
        TypedQuery<Long> query = entityManager.createNamedQuery(getFullQueryName(queryName), Long.class);
        if ((paramNames != null) && (values != null) && (paramNames.length == values.length)) {
            for (int i = 0; i < paramNames.length; i++) {
                query.setParameter(paramNames[i], values[i]);
            }
        }
        Long result = query.getSingleResult();
        // Counts above Integer.MAX_VALUE do not fit an int and come back wrapped.
        return result.intValue();
    }

    /**
     * Calls Query.executeUpdate() (namedQueryName, _, _).
     *
     * @param queryName HQL query name.
     */
    protected final int executeUpdate(String queryName) {
        return executeUpdate(queryName, new String[0], (Object[]) null);
    }

    /**
     * Calls Query.executeUpdate() (namedQueryName, paramName, value).
     *
     * @param queryName HQL query name.
     * @param paramName Parameter name in HQL query.
     * @param value Parameter value in HQL query.
     */
    protected final int executeUpdate(String queryName, String paramName, Object value) {
        return executeUpdate(queryName, new String[] { paramName }, value);
    }

    /**
     * Calls Query.executeUpdate() (namedQueryName, paramNames, values).
     *
     * @param queryName HQL query name.
     * @param paramNames Parameter names in HQL query.
     * @param values Parameter values in HQL query.
     */
    protected final int executeUpdate(String queryName, String[] paramNames, Object... values) {
        Query query = entityManager.createNamedQuery(getFullQueryName(queryName));
        if ((paramNames != null) && (values != null) && (paramNames.length == values.length)) {
            for (int i = 0; i < paramNames.length; i++) {
                query.setParameter(paramNames[i], values[i]);
            }
        }
        return query.executeUpdate();
    }

    /**
     * Calls "findXXX" (namedQueryName, paramName, value) finder method that does not
     * return more than one row.
     *
     * <p>Does not do pagination. Methods with "Single" are for unpaged collections, use
     * {@code getSingle()} if the finder method may return zero or one rows only.
     *
     * @param queryName HQL query name.
     * @param paramName Parameter name in HQL query.
     * @param value Parameter value in HQL query.
     * @throws IncorrectResultSizeDataAccessException if "findXXX" () returns less than
     *             one row, or more than one row.
     */
    protected final T findSingle(String queryName, String paramName, Object value) {
        return findSingle(queryName, new String[] { paramName }, value);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramNames, values) finder method that does not
     * return more than one row.
     *
     * <p>Does not do pagination. Methods with "Single" are for unpaged collections, use
     * {@code getSingle()} if the finder method may return zero or one rows only.
     *
     * @param queryName HQL query name.
     * @param paramNames Parameter names in HQL query.
     * @param values Parameter values in HQL query.
     * @throws IncorrectResultSizeDataAccessException if "findXXX" () returns less than
     *             one row, or more than one row.
     */
    protected final T findSingle(String queryName, String[] paramNames, Object... values) {
        List<T> list = find(queryName, paramNames, values);
        // The list has already had duplicates removed, so duplicate rows of one entity still count
        // as one.
        if (list.size() != 1) {
            String msg = "findSingle(\"%s\", %s, %s) returned %d rows!";
            msg = String.format(msg, queryName, Arrays.toString(paramNames), //
                                Arrays.toString(values), list.size());
            throw new IncorrectResultSizeDataAccessException(msg, 1, list.size());
        }
        return list.get(0);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramName, value) finder method that does not
     * return more than one row.
     *
     * <p>Does not do pagination. Methods with "Single" are for unpaged collections, use
     * {@code getSingle()} if the finder method may return zero or one rows only.
     *
     * @param queryName HQL query name.
     * @param paramName Parameter name in HQL query.
     * @param value Parameter value in HQL query.
     * @throws IncorrectResultSizeDataAccessException if "findXXX" () returns more than
     *             one row.
     */
    protected final T getSingle(String queryName, String paramName, Object value) {
        return getSingle(queryName, new String[] { paramName }, value);
    }

    /**
     * Calls "findXXX" (namedQueryName, paramNames, values) finder method that does not
     * return more than one row.
     *
     * <p>Does not do pagination. Methods with "Single" are for unpaged collections, use
     * {@code getSingle()} if the finder method may return zero or one rows only.
     *
     * @param queryName HQL query name.
     * @param paramNames Parameter names in HQL query.
     * @param values Parameter values in HQL query.
     * @throws IncorrectResultSizeDataAccessException if "findXXX" () returns more than
     *             one row.
     */
    @SuppressWarnings({ "PMD.UseVarargs" })
    protected final T getSingle(String queryName, String[] paramNames, Object... values) {
        List<T> list = find(queryName, paramNames, values);
        // Zero rows gives null here, unlike findSingle, which throws.
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() != 1) {
            String msg = "getSingle(\"%s\", %s, %s) returned %d rows!";
            msg = String.format(msg, queryName, Arrays.toString(paramNames), //
                                Arrays.toString(values), list.size());
            throw new IncorrectResultSizeDataAccessException(msg, 1, list.size());
        }
        return list.get(0);
    }

    /**
     * Runs the bulk update HQL commands on the list of objects.
     *
     * @param collection Collection of ID instances, instances, or detached objects.
     * @param hqlCommands HQL commands to execute.
     */
    protected final void bulkUpdate(Collection<T> collection, String... hqlCommands) {
        if ((hqlCommands == null) || (hqlCommands.length < 1)) {
            throw new IllegalArgumentException("no hqlCommands");
        }
        // An empty collection returns before any statement runs, but the hqlCommands check has
        // already run, so an empty command list still throws.
        int size = collection.size();
        if (size < 1) {
            return;
        }
        // Copies into a List so that subList can split it into batches.
        List<T> paramList = new ArrayList<T>(size);
        paramList.addAll(collection);
        for (String cmd : hqlCommands) {
            executeBulkUpdate(paramList, cmd);
        }
    }

    private void executeBulkUpdate(List<T> paramList, String hqlCommand) {
        String hql = hqlCommand + BULK_UPDATE_SUFFIX;

        int totalCount = paramList.size();
        // With 600 items and a max of 256, the batches cover 0-256, 256-512 and 512-600. Taking
        // the min with totalCount keeps the step positive and the loop finite.
        int batchSize = Math.min(totalCount, getMaxBulkUpdateSize());

        for (int startIndex = 0; startIndex < totalCount; startIndex += batchSize) {
            int remainingCount = totalCount - startIndex;
            int currentCount = Math.min(remainingCount, batchSize);
            int endIndex = startIndex + currentCount;
            List<T> paramSubList = paramList.subList(startIndex, endIndex);

            // A fresh query per batch, each binding only its own slice to :objects.
            Query query = entityManager.createQuery(hql);
            query.setParameter("objects", paramSubList);
            query.executeUpdate();
        }
    }

    /**
     * E.g. "com.welvinex.awf.foo.Foo".
     */
    protected final String getEntityClassName() {
        return entityClass.getName();
    }

    /**
     * E.g. "com.welvinex.awf.foo.Foo.findXXX"
     */
    protected final String getFullQueryName(String queryName) {
        return getEntityClassName() + "." + queryName;
    }

    /**
     * Escapes LIKE wildcards so they match literally, and wraps the text in % for a contains
     * match. For example "a_b" gives "%a\_b%". Blank or null input gives "-", which matches only
     * the exact value "-".
     */
    protected final String getPatternFromQuery(String query) {
        String str = query;
        if (query == null) {
            str = "";
        }
        str = str.trim();

        if (str.isEmpty()) {
            return "-";
        }
        // A backslash in the input is not escaped, so it can still act as the escape character.
        str = str.replace("_", "\\_");
        str = str.replace("%", "\\%");
        return "%" + str + "%";
    }

    protected void orderBy(OrderedFilter filter, CriteriaQuery<T> criteriaQuery, CriteriaBuilder criteriaBuilder,
                           Root<T> root) {
        String[] orderBy = filter.getOrderBy();
        if ((orderBy != null) && (orderBy.length > 0)) {
            List<Order> orders = new ArrayList<Order>(orderBy.length);
            for (String s : orderBy) {
                Order order;
                // One direction is applied to all listed properties; each name must be an
                // attribute of the root, otherwise root.get fails.
                if (filter.isAscending()) {
                    order = criteriaBuilder.asc(root.get(s));
                }
                else {
                    order = criteriaBuilder.desc(root.get(s));
                }
                orders.add(order);
            }
            criteriaQuery.orderBy(orders);
        }
    }
}
