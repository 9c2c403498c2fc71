/*
 * Wires a fresh H2 database into a Hibernate-backed entity manager factory and a JPA transaction
 * manager, then builds the item DAO, codebook and text beans on top of them. Because the class is
 * a @Configuration, a call from one bean method to another, such as codebookService() inside
 * databaseCodebookProvider(), returns the container's single bean rather than a new object. The
 * SystemConfig values of 2 are what the DAO tests assume for page and batch sizes.
 */
package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.SystemConfig;
import com.welvinex.awf.codebook.CodebookSortingType;
import com.welvinex.awf.codebook.DatabaseCodebookDefinition;
import com.welvinex.awf.codebook.DatabaseCodebookProvider;
import com.welvinex.awf.codebook.DelegatingCodebookFactory;
import com.welvinex.awf.codebook.ResourceBundleCodebookProvider;
import com.welvinex.awf.codebook.Size;
import com.welvinex.awf.codebook.db.CodebookEntityDao;
import com.welvinex.awf.codebook.db.CodebookService;
import com.welvinex.awf.codebook.db.CodebookServiceImpl;
import com.welvinex.awf.codebook.db.HibernateCodebookEntityDao;
import com.welvinex.awf.text.DatabaseMessageSource;
import com.welvinex.awf.text.HibernateLanguageDao;
import com.welvinex.awf.text.HibernateTextDao;
import com.welvinex.awf.text.LanguageDao;
import com.welvinex.awf.text.TextDao;
import com.welvinex.awf.text.TextService;
import com.welvinex.awf.text.TextServiceImpl;

import jakarta.persistence.EntityManagerFactory;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Persistence context of the DAO, codebook and text tests: an in-memory H2 database, JPA over
 * Hibernate, annotation-driven transactions and the library's beans wired as an application would.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceTestConfig {

    @Bean
    public DataSource dataSource() {
        // A generated name gives each application context its own database, so cached contexts of
        // different test classes never share tables.
        return new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).build();
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        // Item's package and the codebook package are scanned for annotated entities.
        factory.setPackagesToScan("com.welvinex.awf.orm.hibernate", "com.welvinex.awf.codebook");
        // The text package is not scanned; its mapping comes from this XML file.
        factory.setMappingResources("com/welvinex/awf/text/text-orm.xml");
        // create-drop builds the schema from the mappings at startup and drops it when the factory
        // closes, so no schema script is needed.
        factory.getJpaPropertyMap().put("hibernate.hbm2ddl.auto", "create-drop");
        return factory;
    }

    @Bean
    public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        // This manager runs the transactions that the test classes' @Transactional opens and rolls
        // back.
        return new JpaTransactionManager(entityManagerFactory);
    }

    @Bean
    public SystemConfig systemConfig() {
        Properties parameters = new Properties();
        // Both sizes are kept at 2, so a handful of rows already spans several pages and several
        // bulk statements.
        parameters.setProperty(SystemConfig.DEFAULT_PAGE_SIZE, "2");
        parameters.setProperty(SystemConfig.MAX_BULK_UPDATE_SIZE, "2");
        SystemConfig systemConfig = new SystemConfig();
        systemConfig.setSystemParameters(parameters);
        return systemConfig;
    }

    @Bean
    public ItemDao itemDao() {
        return new HibernateItemDao();
    }

    @Bean
    public StaticMessageSource messageSource() {
        StaticMessageSource messageSource = new StaticMessageSource();
        messageSource.addMessage("colour.red", Locale.ENGLISH, "Red");
        messageSource.addMessage("colour.green", Locale.ENGLISH, "Green");
        messageSource.addMessage("colour.blue", Locale.ENGLISH, "Blue");
        return messageSource;
    }

    @Bean
    public CodebookService codebookService() {
        CodebookServiceImpl codebookService = new CodebookServiceImpl();
        // The call resolves to the codebookEntityDao bean rather than creating a second DAO.
        codebookService.setCodebookEntityDao(codebookEntityDao());
        return codebookService;
    }

    @Bean
    public CodebookEntityDao codebookEntityDao() {
        return new HibernateCodebookEntityDao();
    }

    @Bean
    public ResourceBundleCodebookProvider resourceBundleCodebookProvider() {
        ResourceBundleCodebookProvider provider = new ResourceBundleCodebookProvider();
        provider.setBasenames(new String[] { "classpath:codebook/shapes" });
        provider.setFallbackToSystemLocale(false);
        return provider;
    }

    @Bean
    public DatabaseCodebookProvider databaseCodebookProvider() {
        DatabaseCodebookProvider provider = new DatabaseCodebookProvider();
        provider.setCodebookService(codebookService());
        provider.setMessageSource(messageSource());
        provider.setBasePackage("com.welvinex.awf.codebook.scan");
        // The only database codebook is sizes, built from Size and sorted by code.
        provider.setCodebookDefinitions(List.of(new DatabaseCodebookDefinition("sizes", Size.class, CodebookSortingType.CODE)));
        return provider;
    }

    @Bean
    public DelegatingCodebookFactory codebookFactory() {
        DelegatingCodebookFactory factory = new DelegatingCodebookFactory();
        // Both providers are registered, with the resource bundle provider listed first.
        factory.setCodebookProviders(List.of(resourceBundleCodebookProvider(), databaseCodebookProvider()));
        return factory;
    }

    @Bean
    public TextService textService() {
        TextServiceImpl textService = new TextServiceImpl();
        // The text service is given both DAOs and the database message source is given the
        // service, so all three share the same DAO beans.
        textService.setTextDao(textDao());
        textService.setLanguageDao(languageDao());
        return textService;
    }

    @Bean
    public TextDao textDao() {
        return new HibernateTextDao();
    }

    @Bean
    public LanguageDao languageDao() {
        return new HibernateLanguageDao();
    }

    @Bean
    public DatabaseMessageSource databaseMessageSource() {
        DatabaseMessageSource messageSource = new DatabaseMessageSource();
        messageSource.setTextService(textService());
        return messageSource;
    }
}
