/*
 * Tests SystemConfig's parameter readers over one Properties object set in the constructor. The
 * tests cover plain and int reads, absent keys, and how a missing or non-numeric value is
 * reported.
 */
package com.welvinex.awf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class SystemConfigTest {

    private final SystemConfig config = new SystemConfig();

    /**
     * JUnit Jupiter makes a new instance per test method by default, so each test gets a freshly
     * configured SystemConfig.
     */
    SystemConfigTest() {
        Properties parameters = new Properties();
        parameters.setProperty(SystemConfig.DEFAULT_PAGE_SIZE, "25");
        parameters.setProperty("mail.from", "noreply@example.com");
        // "1.5" is not a valid int, so it serves the parse-failure case.
        parameters.setProperty("broken.size", "1.5");
        config.setSystemParameters(parameters);
    }

    @Test
    void readsParameters() {
        assertTrue(config.hasParameter("mail.from"));
        assertEquals("noreply@example.com", config.getRequiredParameter("mail.from"));
        assertEquals(25, config.getRequiredIntParameter(SystemConfig.DEFAULT_PAGE_SIZE));
        // An absent key is not an error for the non-required int reader: it gives null, while the
        // required readers throw.
        assertFalse(config.hasParameter(SystemConfig.MAX_BULK_UPDATE_SIZE));
        assertNull(config.getIntParameter(SystemConfig.MAX_BULK_UPDATE_SIZE));
    }

    @Test
    void missingOrNonNumericParametersFail() {
        assertThrows(SystemException.class, () -> config.getRequiredParameter("missing"));
        assertThrows(SystemException.class, () -> config.getRequiredIntParameter("missing"));
        // A present but non-numeric value fails even through the non-required reader, and the
        // cause keeps the parse error.
        SystemException ex = assertThrows(SystemException.class, () -> config.getIntParameter("broken.size"));
        assertInstanceOf(NumberFormatException.class, ex.getCause());
    }
}
