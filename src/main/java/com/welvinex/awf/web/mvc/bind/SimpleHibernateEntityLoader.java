package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

import org.hibernate.SessionFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loads entities by primary key in a session of its own opened on the SessionFactory.
 * setSessionFactory must be called before loading, or loadEntity throws NullPointerException.
 */
public class SimpleHibernateEntityLoader extends AbstractEntityLoader {

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Transactional(readOnly = true)
    @Override
    protected Entity<?> loadEntity(Class<? extends Entity<?>> entityClass, Long pk) {
        // get returns null for a missing row instead of throwing.
        return sessionFactory.fromSession(session -> session.get(entityClass, pk));
    }
}
