/*
 * JPA Criteria implementation of the codebook DAO, working through the entity manager obtained
 * from AbstractHibernateDao. Each method builds a query rooted at the class the caller passes in,
 * so one instance serves every CodebookEntity subclass. Property lookups share one private helper
 * that returns the single match, returns null for none and throws for several.
 */
package com.welvinex.awf.codebook.db;

import com.welvinex.awf.orm.hibernate.AbstractHibernateDao;

import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.IncorrectResultSizeDataAccessException;

public class HibernateCodebookEntityDao extends AbstractHibernateDao<CodebookEntity, Long> implements CodebookEntityDao {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public HibernateCodebookEntityDao() {
        super(CodebookEntity.class);
    }

    @Override
    public long codebookItemsNumber(final Class<? extends CodebookEntity> clazz) {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> criteriaQuery = criteriaBuilder.createQuery(Long.class);
        Root<? extends CodebookEntity> root = criteriaQuery.from(clazz);
        // SELECT COUNT over the class root, so the single result is a Long, and zero for an empty
        // table.
        criteriaQuery.select(criteriaBuilder.count(root));
        TypedQuery<Long> query = getEntityManager().createQuery(criteriaQuery);
        return query.getSingleResult();
    }

    @Override
    public <T extends CodebookEntity> List<T> getCodebookEntities(final Class<T> clazz) {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(clazz);
        Root<T> root = criteriaQuery.from(clazz);
        criteriaQuery.select(root);
        TypedQuery<T> query = getEntityManager().createQuery(criteriaQuery);
        return query.getResultList();
    }


    @Override
    public <T extends CodebookEntity> T getValueByProperty(final Class<T> clazz, final String propertyName, final String propertyValue) {
        // Both overloads funnel into one generic helper; the separate signatures only fix the
        // value type to String or Long for callers.
        return getValueByPropertyInternal(clazz, propertyName, propertyValue);
    }

    @Override
    public <T extends CodebookEntity> T getValueByProperty(final Class<T> clazz, final String propertyName, final Long propertyValue) {
        return getValueByPropertyInternal(clazz, propertyName, propertyValue);
    }

    private <T extends CodebookEntity, R> T getValueByPropertyInternal(final Class<T> clazz, final String propertyName, final R propertyValue) {
        CriteriaBuilder criteriaBuilder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(clazz);
        Root<T> root = criteriaQuery.from(clazz);
        // root.get throws IllegalArgumentException if propertyName is not an attribute of the
        // entity class, so callers must pass mapped attribute names such as "code" or "id".
        Predicate predicate = criteriaBuilder.equal(root.get(propertyName), propertyValue);
        criteriaQuery.where(predicate);
        // Fetches the full list rather than a single result, so that duplicates can be counted and
        // logged before failing.
        List<T> resultList = getEntityManager().createQuery(criteriaQuery).getResultList();
        if (resultList.size() > 1) {
            logger.error("Expected exactly one codebook entity. For Codebook entity class: {}, property name:  {}, property value: {} " +
                    "have been found {} results.", clazz.getName(), propertyName, propertyValue, resultList.size());
            // Reports expected size 1 and the actual size; for example, two rows with code "A"
            // give 1 and 2.
            throw new IncorrectResultSizeDataAccessException("Expected exactly one codebook entity", 1, resultList.size());
        }
        // No match yields null rather than an exception, so callers must check the result.
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    @Override
    public <T extends CodebookEntity> void save(T codebookEntity) {
        // persist needs an active transaction, which CodebookServiceImpl.saveCodebookEntity
        // provides through @Transactional.
        getEntityManager().persist(codebookEntity);
    }
}
