/*
 * Runs codebooks against the persistence test configuration. Before each test, five rows (three
 * colours, two sizes) are saved through CodebookService; after it, the locale is reset and both
 * tables are emptied. The tests check a properties-bundle codebook per locale, database codebooks
 * found by scan or named by a definition, the service's four sortings, and its lookups by code,
 * external value and id.
 */
package com.welvinex.awf.codebook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.codebook.db.CodebookService;
import com.welvinex.awf.codebook.scan.Colour;
import com.welvinex.awf.orm.hibernate.PersistenceTestConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.jdbc.JdbcTestUtils;

/**
 * Codebooks over a properties bundle and over database tables; no test transaction, so the service
 * writes in its own.
 */
@SpringJUnitConfig(PersistenceTestConfig.class)
class CodebookTest {

    @Autowired
    private CodebookFactory codebookFactory;

    @Autowired
    private CodebookService codebookService;

    @Autowired
    private DataSource dataSource;

    @BeforeEach
    void saveValues() {
        // inserted in id order B, C, A; labels order them C (Blue), B (Green), A (Red)
        save(new Colour(), "B", "colour.green", "g");
        save(new Colour(), "C", "colour.blue", "b");
        save(new Colour(), "A", "colour.red", "r");
        // Sizes have no external value, and their label keys have no English message, which the
        // sizes check relies on.
        save(new Size(), "M", "size.m", null);
        save(new Size(), "L", "size.l", null);
    }

    @AfterEach
    void deleteValues() {
        // Clears the locale set in valuesSortedAndLookedUp so it does not carry over on the same
        // thread; emptying the tables makes each test start from just the five rows.
        LocaleContextHolder.resetLocaleContext();
        JdbcTestUtils.deleteFromTables(new JdbcTemplate(dataSource), "test_colour", "test_size");
    }

    private void save(CodebookEntity entity, String code, String label, String externalValue) {
        entity.setCode(code);
        entity.setLabel(label);
        entity.setExternalValue(externalValue);
        codebookService.saveCodebookEntity(entity);
    }

    /**
     * Collectors.toMap throws on a duplicate key, so this also fails if a codebook repeats an id.
     */
    private static Map<String, String> items(Codebook codebook, Locale locale) {
        return codebook.getItems(locale).stream().collect(Collectors.toMap(CodebookItem::getId, CodebookItem::getLabel));
    }

    private static List<String> codes(List<? extends CodebookEntity> values) {
        return values.stream().map(CodebookEntity::getCode).toList();
    }

    @Test
    void resourceBundleCodebookLabelsPerLocale() {
        Codebook shapes = codebookFactory.getCodebook("shapes");
        assertEquals(Map.of("circle", "Circle", "square", "Square"), items(shapes, Locale.ENGLISH));
        // Same ids for both locales; only the labels change with the bundle chosen by locale.
        assertEquals(Map.of("circle", "Kruh", "square", "Ctverec"), items(shapes, new Locale("cs")));
    }

    @Test
    void databaseCodebooks() {
        // found by the package scan, ordered by id
        List<String> labels = codebookFactory.getCodebook("colour").getItems(Locale.ENGLISH).stream()
                        .map(CodebookItem::getLabel).toList();
        // Id order is insertion order B, C, A, which gives the labels Green, Blue, Red.
        assertEquals(List.of("Green", "Blue", "Red"), labels);
        // named by a definition, ordered by code, a label without a message marked
        List<CodebookItem> sizes = List.copyOf(codebookFactory.getCodebook("sizes").getItems(Locale.ENGLISH));
        // Sorting by code puts L before M, so index 0 is L.
        assertEquals("L", sizes.get(0).getId());
        assertEquals("???size.l???", sizes.get(0).getLabel());
        assertEquals(Size.class, codebookFactory.getCodebook("sizes").getCodebookClass());

        // An unknown codebook name throws rather than giving null.
        assertThrows(CodebookException.class, () -> codebookFactory.getCodebook("unknown"));
    }

    @Test
    void valuesSortedAndLookedUp() {
        // LABEL sorting depends on the current locale: the English labels Blue, Green and Red give
        // the codes C, B, A.
        LocaleContextHolder.setLocale(Locale.ENGLISH);
        assertEquals(List.of("B", "C", "A"), codes(codebookService.getValues(Colour.class, CodebookSortingType.ID)));
        assertEquals(List.of("A", "B", "C"), codes(codebookService.getValues(Colour.class, CodebookSortingType.CODE)));
        assertEquals(List.of("C", "B", "A"), codes(codebookService.getValues(Colour.class, CodebookSortingType.LABEL)));
        // NONE fixes no order, so only the count is checked.
        assertEquals(3, codebookService.getValues(Colour.class, CodebookSortingType.NONE).size());

        Colour red = codebookService.getValueByCode(Colour.class, "A");
        // The entity keeps its label as the message key, not the resolved text.
        assertEquals("colour.red", red.getLabel());
        assertEquals("C", codebookService.getValueByExternalValue(Colour.class, "b").getCode());
        assertEquals("A", codebookService.getValueById(Colour.class, red.getId()).getCode());
        // An unknown code gives null, unlike an unknown codebook name, which throws.
        assertNull(codebookService.getValueByCode(Colour.class, "X"));
    }
}
