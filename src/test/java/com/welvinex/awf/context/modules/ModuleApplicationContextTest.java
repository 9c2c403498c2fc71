/*
 * Tests a ModuleApplicationContext defined as a bean of a parent XML context. The parent gets the
 * module's public beans as the very same instances, while private beans stay hidden. The module
 * refreshes in step with the parent. The nested classes stand for the two ways a bean is marked
 * public here: the ModulePublic annotation and the ModulePublicBean interface.
 */
package com.welvinex.awf.context.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class ModuleApplicationContextTest {

    @Test
    void parentSeesOnlyTheModulePublicBeans() {
        try (ClassPathXmlApplicationContext parent = new ClassPathXmlApplicationContext("core/modules/parent.xml")) {
            ModuleApplicationContext module = parent.getBean("module", ModuleApplicationContext.class);

            // assertSame proves the parent hands out the module's instance, not a second bean.
            assertSame(module.getBean("annotated"), parent.getBean("annotated"));
            // A public bean can be wired with a private one: its helper is the module's
            // privateHelper, which the parent itself cannot see.
            assertSame(module.getBean("privateHelper"), parent.getBean("annotated", AnnotatedService.class).helper);
            assertSame(module.getBean("marked"), parent.getBean("marked"));
            assertSame(module.getBean("exportedList"), parent.getBean("exportedList"));
            assertFalse(parent.containsBean("privateHelper"));
            // nameExporter is kept inside the module as well.
            assertFalse(parent.containsBean("nameExporter"));
        }
    }

    @Test
    void moduleIsRefreshedAfterItsParent() {
        List<Object> refreshed = new ArrayList<>();
        // Passing false defers the refresh, so the listener is registered before any event fires.
        try (ClassPathXmlApplicationContext parent =
                 new ClassPathXmlApplicationContext(new String[] {"core/modules/parent.xml"}, false)) {
            // Records the source of each refresh event the parent receives; the module's own
            // events reach it too, as the expected list shows.
            parent.addApplicationListener((ApplicationListener<ApplicationEvent>) event -> {
                if (event instanceof ContextRefreshedEvent) {
                    refreshed.add(event.getSource());
                }
            });
            parent.refresh();
            Object module = parent.getBean("module");

            // the module's own start, the parent's, then the refresh the listener triggers
            assertEquals(List.of(module, parent, module), refreshed);
        }
    }

    @ModulePublic
    public static class AnnotatedService {
        /**
         * Package-private so the test can read the injected helper directly.
         */
        StringBuilder helper;

        public void setHelper(StringBuilder helper) {
            this.helper = helper;
        }
    }

    public static class MarkedService implements ModulePublicBean {
    }
}
