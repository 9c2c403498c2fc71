/*
 * Binds request parameters onto an Order with FormDataBinder, turning ids into stored entities and
 * codes into codebook entries through the DataBinderUtils registrations. One web context built
 * from RootConfig holds an embedded H2 database, JPA, the entity loader and the codebook service
 * and factory. It is published as the root context of a shared mock servlet context, which every
 * binder is given. Before the tests run, two people and two colours are stored, and the people's
 * generated ids are kept in static fields. Each test builds a fresh request and binder through
 * bind and then checks the bound values or the field errors.
 */
package com.welvinex.awf.web.mvc.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.codebook.DatabaseCodebookDefinition;
import com.welvinex.awf.codebook.DatabaseCodebookProvider;
import com.welvinex.awf.codebook.DelegatingCodebookFactory;
import com.welvinex.awf.codebook.ResourceBundleCodebookProvider;
import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.codebook.db.CodebookServiceImpl;
import com.welvinex.awf.codebook.db.HibernateCodebookEntityDao;
import com.welvinex.awf.domain.Entity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * FormDataBinder with the DataBinderUtils registrations against a root web context holding the
 * beans they look up: entityLoader (over H2), codebookFactory and codebookService.
 */
class FormDataBinderTest {

	/**
	 * Entity named BindPerson; it has no setter, so person fills the name field directly.
	 */
	@jakarta.persistence.Entity(name = "BindPerson")
	public static class Person extends Entity<Long> {
		@Id
		@GeneratedValue
		private Long id;
		private String name;

		@Override
		public Long getEntityId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Codebook entity with only inherited fields; the 'colors' definition in RootConfig points at
	 * this class.
	 */
	@jakarta.persistence.Entity(name = "BindColor")
	public static class Color extends CodebookEntity {
	}

	/**
	 * bind registers owner, helpers, colors and size but not color, yet the first test expects
	 * color to be filled from the code BLUE.
	 */
	public static class Order {
		private Person owner;
		private List<Person> helpers;
		private Color color;
		private Set<Color> colors;
		private String size;

		public Person getOwner() { return owner; }
		public void setOwner(Person owner) { this.owner = owner; }
		public List<Person> getHelpers() { return helpers; }
		public void setHelpers(List<Person> helpers) { this.helpers = helpers; }
		public Color getColor() { return color; }
		public void setColor(Color color) { this.color = color; }
		public Set<Color> getColors() { return colors; }
		public void setColors(Set<Color> colors) { this.colors = colors; }
		public String getSize() { return size; }
		public void setSize(String size) { this.size = size; }
	}

	@Configuration
	static class RootConfig {
		@Bean
		DataSource dataSource() {
			// A generated name gives each context its own in-memory database.
			return new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).build();
		}

		@Bean
		LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
			HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
			// Creates the tables of the scanned entities at startup; the new database starts
			// empty, and startContext persists rows into those tables.
			vendorAdapter.setGenerateDdl(true);
			LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
			factory.setDataSource(dataSource);
			factory.setJpaVendorAdapter(vendorAdapter);
			factory.setPackagesToScan(FormDataBinderTest.class.getPackageName());
			return factory;
		}

		/**
		 * The SessionFactory is resolved from the entity manager factory bean, which the Hibernate
		 * vendor adapter also exposes as a SessionFactory.
		 */
		@Bean
		SimpleHibernateEntityLoader entityLoader(SessionFactory sessionFactory) {
			SimpleHibernateEntityLoader loader = new SimpleHibernateEntityLoader();
			loader.setSessionFactory(sessionFactory);
			return loader;
		}

		@Bean
		HibernateCodebookEntityDao codebookEntityDao() {
			return new HibernateCodebookEntityDao();
		}

		@Bean
		CodebookServiceImpl codebookService(HibernateCodebookEntityDao codebookEntityDao) {
			CodebookServiceImpl service = new CodebookServiceImpl();
			service.setCodebookEntityDao(codebookEntityDao);
			return service;
		}

		@Bean
		DelegatingCodebookFactory codebookFactory(CodebookServiceImpl codebookService) {
			DatabaseCodebookProvider databaseCodebooks = new DatabaseCodebookProvider();
			databaseCodebooks.setCodebookService(codebookService);
			// Codebook 'colors' is read from Color rows, and 'sizes' from the codebooks/sizes
			// resource bundle.
			databaseCodebooks.setCodebookDefinitions(List.of(new DatabaseCodebookDefinition("colors", Color.class)));
			ResourceBundleCodebookProvider propertyCodebooks = new ResourceBundleCodebookProvider();
			propertyCodebooks.setBasenames(new String[] { "codebooks/sizes" });
			DelegatingCodebookFactory factory = new DelegatingCodebookFactory();
			factory.setCodebookProviders(List.of(databaseCodebooks, propertyCodebooks));
			return factory;
		}
	}

	private static AnnotationConfigWebApplicationContext context;
	private static MockServletContext servletContext;
	private static long annId;
	private static long bobId;

	@BeforeAll
	static void startContext() {
		servletContext = new MockServletContext();
		context = new AnnotationConfigWebApplicationContext();
		// The servlet context is set before refresh so the context is built with it; the context
		// becomes the root attribute only after refresh, once its beans exist.
		context.setServletContext(servletContext);
		context.register(RootConfig.class);
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);

		EntityManager em = context.getBean(EntityManagerFactory.class).createEntityManager();
		// All four rows go into one transaction, committed before the manager closes, and the ids
		// are read after the commit.
		em.getTransaction().begin();
		Person ann = person(em, "Ann");
		Person bob = person(em, "Bob");
		for (String code : new String[] { "RED", "BLUE" }) {
			Color color = new Color();
			color.setCode(code);
			em.persist(color);
		}
		em.getTransaction().commit();
		em.close();
		annId = ann.getEntityId();
		bobId = bob.getEntityId();
	}

	/**
	 * Writes the private field, which a nested class may do, and returns the managed instance,
	 * whose id persistence fills in.
	 */
	private static Person person(EntityManager em, String name) {
		Person person = new Person();
		person.name = name;
		em.persist(person);
		return person;
	}

	@AfterAll
	static void closeContext() {
		context.close();
	}

	/**
	 * params holds alternating names and values, and an odd count throws
	 * ArrayIndexOutOfBoundsException at params[i + 1]. A repeated name adds another value, so
	 * ('helpers', '1', 'helpers', '2') gives helpers two values. Each call makes a new binder, and
	 * it gets the registrations before bind runs.
	 */
	private BindingResult bind(Order order, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		FormDataBinder binder = new FormDataBinder(request, servletContext, order, "order");
		DataBinderUtils.registerEntity(binder, Person.class, "owner");
		DataBinderUtils.registerEntityCollection(binder, List.class, Person.class, "helpers");
		DataBinderUtils.registerCodebookCollection(binder, Set.class, "colors");
		DataBinderUtils.registerCodebook(binder, "sizes", "size");
		binder.bind(request);
		return binder.getBindingResult();
	}

	@Test
	void bindsEntitiesAndCodebooksFromTheirIdsAndCodes() {
		Order order = new Order();
		// Helpers are compared as a list in parameter order, Ann then Bob, while colours are
		// compared as a set, where order does not count.
		BindingResult result = bind(order, "owner", String.valueOf(annId), "helpers", String.valueOf(annId),
				"helpers", String.valueOf(bobId), "color", "BLUE", "colors", "RED", "colors", "BLUE", "size", "XL");

		assertEquals(0, result.getErrorCount(), result.toString());
		assertEquals("Ann", order.getOwner().getName());
		assertEquals(List.of("Ann", "Bob"), order.getHelpers().stream().map(Person::getName).collect(Collectors.toList()));
		assertEquals("BLUE", order.getColor().getCode());
		assertEquals(Set.of("RED", "BLUE"), order.getColors().stream().map(Color::getCode).collect(Collectors.toSet()));
		assertEquals("XL", order.getSize());
	}

	@Test
	void missingCollectionsBindAsEmptyCollectionsOfTheirInterfaceType() {
		Order order = new Order();
		// Only Spring's '_' field markers are sent, with no values; the test expects the marked
		// collections reset to empty ones rather than left null.
		BindingResult result = bind(order, "_helpers", "on", "_colors", "on");

		assertEquals(0, result.getErrorCount(), result.toString());
		assertTrue(order.getHelpers().isEmpty());
		assertTrue(order.getColors().isEmpty());
	}

	@Test
	void nonNumericIdIsABindingErrorOnItsField() {
		// One bad helper beside a good one still gives a single error on helpers, so together with
		// the bad owner id 'abc' exactly two errors are expected.
		BindingResult result = bind(new Order(), "owner", "abc", "helpers", String.valueOf(annId), "helpers", "x1");

		assertNotNull(result.getFieldError("owner"));
		assertNotNull(result.getFieldError("helpers"));
		assertEquals(2, result.getErrorCount());
	}
}
