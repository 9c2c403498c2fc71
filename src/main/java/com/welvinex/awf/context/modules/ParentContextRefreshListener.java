package com.welvinex.awf.context.modules;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.AbstractRefreshableApplicationContext;

/**
 * The ParentContextRefreshListener refreshes the application context it is declared in whenever the parent
 * {@link org.springframework.context.ApplicationContext} is refreshed.
 * <br><br>
 * If a spring application context e.g. holds beans implementing {@link ApplicationListener}, this listener needs
 * to be notified about a context refresh and in turn refreshes the listener's application context.
 *
 * @see com.welvinex.awf.context.modules.ModuleApplicationContext
 */
public class ParentContextRefreshListener
    implements ApplicationListener<ContextRefreshedEvent>, ApplicationContextAware {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Both fields stay null until setApplicationContext is called; equals and hashCode dereference
     * ctxListenerIsDeclaredIn and fail before that.
     */
    private AbstractRefreshableApplicationContext ctxListenerIsDeclaredIn;
    private AbstractRefreshableApplicationContext parentContext;

    /**
     * Set the context the listener should refresh upon refresh of the parent context.
     * If the parent context is 'null', no listener will be registered.
     */
    public void setApplicationContext(ApplicationContext applicationContext)
                                               throws BeansException {
        ctxListenerIsDeclaredIn = (AbstractRefreshableApplicationContext) applicationContext;
        parentContext = (AbstractRefreshableApplicationContext) applicationContext.getParent();

        // Listener needs to listen to the parent context only.
        if (parentContext != null && !parentContext.getApplicationListeners().contains(this)) {
            parentContext.addApplicationListener(this);
        }
    }

    /**
     * Go through every event, check whether the parentContext's refresh method has been called.
     * If so also refresh the context the listener has been declared in.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        AbstractRefreshableApplicationContext sourceContext =
            (AbstractRefreshableApplicationContext) event.getSource();

        // Identity comparison: the child's own refresh event, or events from other contexts, do
        // not trigger a refresh and so cannot loop back here.
        if (sourceContext == parentContext) {
            // Serializes refreshes of the same child context triggered from concurrent parent
            // refresh events.
            synchronized (ctxListenerIsDeclaredIn) {
                try {
                    logger.info("Calling refresh on child context: {}", ctxListenerIsDeclaredIn);

                    ctxListenerIsDeclaredIn.refresh();

                } catch (Throwable ex) {
                    logger.error("Failed to refresh child context - error occurred.", ex);
                }
            }

        }
    }


    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof ParentContextRefreshListener) {
            ParentContextRefreshListener that = (ParentContextRefreshListener) obj;

            if (!Objects.equals(parentContext, that.parentContext)) {
                return false;
            }

            return that.ctxListenerIsDeclaredIn.equals(ctxListenerIsDeclaredIn);
        }

        return false;
    }

    @Override public int hashCode() {

        int result = 17;

        // Combines the child and, when present, the parent context hash, consistent with equals
        // comparing both.
        result += 37 * result + ctxListenerIsDeclaredIn.hashCode();
        if (parentContext != null) {
            result += 37 * result + parentContext.hashCode();
        }

        return result;
    }
}
