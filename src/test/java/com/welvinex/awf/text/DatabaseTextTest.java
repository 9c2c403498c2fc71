/*
 * Tests TextService and DatabaseMessageSource against the database tables. Before each test it
 * creates three languages, makes EN the default, and adds a "greeting" text in EN and CS only.
 * After each test it resets the thread's locale and deletes the table rows by JDBC. The tests then
 * read texts by language, by the thread's locale and through the message source, and update them.
 */
package com.welvinex.awf.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welvinex.awf.orm.hibernate.PersistenceTestConfig;

import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.jdbc.JdbcTestUtils;

/**
 * Database texts as an application reads them: no test transaction, so every service call runs in
 * its own persistence context.
 */
@SpringJUnitConfig(PersistenceTestConfig.class)
class DatabaseTextTest {

  @Autowired
  private TextService textService;

  @Autowired
  private DatabaseMessageSource messageSource;

  @Autowired
  private DataSource dataSource;

  private Language en;

  private Language cs;

  @BeforeEach
  void createTexts() {
    en = textService.createLanguage(Language.EN);
    cs = textService.createLanguage(Language.CS);
    textService.createLanguage(Language.RU);
    // The default is set to CS and then to EN; the tests expect EN, so the later call wins.
    textService.setDefaultLanguage(Language.CS);
    textService.setDefaultLanguage(Language.EN);
    // RU gets no message, which the null lookup in textService relies on.
    textService.addNewText("greeting", Map.of(en, "Hello {0}", cs, "Ahoj {0}"));
  }

  @AfterEach
  void deleteTexts() {
    LocaleContextHolder.resetLocaleContext();
    // JdbcTestUtils deletes each table's rows in the order given; with nothing rolled back, this
    // keeps each test independent of the last.
    JdbcTestUtils.deleteFromTables(new JdbcTemplate(dataSource), "awf_language_text", "awf_text", "awf_language");
  }

  @Test
  void textService() {
    assertEquals(Language.EN, textService.getDefaultLanguage().getCode());
    assertEquals("Ahoj {0}", textService.getLocalizedMessage("greeting", cs));
    // RU exists but has no greeting message, so the result is null, while an unknown key throws
    // TextException.
    assertNull(textService.getLocalizedMessage("greeting", textService.getLanguage(Language.RU)));
    assertThrows(TextException.class, () -> textService.getText("missing"));

    // the default language without a locale, else the thread's language
    assertEquals("Hello {0}", textService.getDefaultMessage("greeting"));
    // A locale built from the language code selects that language.
    LocaleContextHolder.setLocale(new Locale(Language.CS));
    assertEquals("Ahoj {0}", textService.getDefaultMessage("greeting"));
    // No French language exists, so the default EN message is returned.
    LocaleContextHolder.setLocale(Locale.FRENCH);
    assertEquals("Hello {0}", textService.getDefaultMessage("greeting"));

    // updates one message and adds one; a new key adds a text
    Language ru = textService.getLanguage(Language.RU);
    // CS is replaced and RU added, while EN stays, giving 3 language texts.
    textService.addOrUpdateText("greeting", Map.of(cs, "Nazdar {0}", ru, "Privet {0}"));
    assertEquals(3, textService.getText("greeting").getLanguageTexts().size());
    assertEquals("Nazdar {0}", textService.getLocalizedMessage("greeting", cs));
    assertEquals("Privet {0}", textService.getLocalizedMessage("greeting", ru));
    // An unknown key makes addOrUpdateText create a new text.
    textService.addOrUpdateText("farewell", Map.of(en, "Bye"));
    assertEquals("Bye", textService.getLocalizedMessage("farewell", en));
  }

  @Test
  void messageSource() {
    Object[] args = { "Jan" };
    // The {0} placeholder is filled from args, so "Ahoj {0}" becomes "Ahoj Jan".
    assertEquals("Ahoj Jan", messageSource.getMessage("greeting", args, new Locale(Language.CS)));
    // no German message: the default language
    assertEquals("Hello Jan", messageSource.getMessage("greeting", args, Locale.GERMAN));
    // The default language decides the fallback, so switching it to CS changes the German result.
    textService.setDefaultLanguage(Language.CS);
    assertEquals("Ahoj Jan", messageSource.getMessage("greeting", args, Locale.GERMAN));

    // A missing key throws unless a default message is passed, in which case that default is
    // returned.
    assertThrows(NoSuchMessageException.class, () -> messageSource.getMessage("missing", args, Locale.ENGLISH));
    assertEquals("fallback", messageSource.getMessage("missing", args, "fallback", Locale.ENGLISH));
  }
}
