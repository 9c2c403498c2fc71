package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loads entities by primary key through a HibernateTemplate. setSessionFactory must be called
 * before loading, or loadEntity throws NullPointerException.
 */
public class SimpleHibernateEntityLoader extends AbstractEntityLoader {

    private HibernateTemplate hibernateTemplate;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.hibernateTemplate = new HibernateTemplate(sessionFactory);
    }

    @Transactional(readOnly = true)
    @Override
    protected Entity<?> loadEntity(Class<? extends Entity<?>> entityClass, Long pk) {
        // get returns null for a missing row instead of throwing.
        return (Entity<?>) hibernateTemplate.get(entityClass, pk);
    }
}
