package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.codebook.Codebook;
import com.welvinex.awf.codebook.CodebookFactory;
import com.welvinex.awf.codebook.db.CodebookService;
import com.welvinex.awf.domain.Entity;
import com.welvinex.awf.web.i18n.SpacesFriendlyNumberFormat;

import java.beans.PropertyEditor;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Data binder utility methods.
 */
public final class DataBinderUtils {

	/**
	 * Bean names looked up in the web application context; a missing bean stops codebook or entity
	 * registration with an exception.
	 */
	private static final String CODEBOOK_FACTORY_BEAN_NAME = "codebookFactory";
	private static final String CODEBOOK_SERVICE_BEAN_NAME = "codebookService";
	private static final String ENTITY_LOADER_BEAN_NAME = "entityLoader";

	/**
	 * Public and non-final, so other code can reassign it; it is read only once, to seed
	 * maximumFractionDigits.
	 */
	public static int DEFAULT_MAX_FRACTION_DIGITS = 3; // Default precision for floating point numbers.

	/**
	 * Shared by all binders. It is read when a floating point editor is created, so
	 * setMaximumFractionDigits affects only editors created after the call.
	 */
	private static int maximumFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;

	/**
	 * Date format message code from resource bundle.
	 */
	public static final String DATE_FORMAT_MESSAGE_CODE = "common.dateFormat";

	private DataBinderUtils() {

	}

	/**
	 * Registers default bindings to binder. Binder will handle dates, whitespace, null and numeric values.
	 */
	public static void registerDefaultBindings(final WebDataBinder binder, final ApplicationContext applicationContext,
			final Locale locale) {
		// The date pattern comes from the message bundle for the request locale. A missing
		// "common.dateFormat" message makes getMessage throw before any editor is registered.
		final String dateFormatPattern = applicationContext.getMessage(DATE_FORMAT_MESSAGE_CODE, null, locale);
		final DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
		// With allowEmpty true, a blank date field binds as null instead of failing.
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
		// Integer editors use the locale's integer format, so grouped input such as "1,234" in an
		// English locale parses as 1234.
		registerInteger(binder, Integer.class, locale, true);
		registerInteger(binder, Long.class, locale, true);
		registerNumber(binder, Double.class, locale, true);
		registerNumber(binder, Float.class, locale, true);
		registerNumber(binder, BigDecimal.class, locale, true);
		// Registered last, for every String property: blank or whitespace-only text binds as null,
		// and other text is trimmed.
		registerNullString(binder);
	}

	/**
	 * Registers codebook to a form. By default codebook binding depends on given codebook interface. Codes are loaded either
	 * from properties or from the database.
	 *
	 * @param binder Binder to bind codebook values.
	 * @param codebookName Codebook name which is mapped to codebook interface.
	 */
	public static void registerCodebook(final FormDataBinder binder, final String codebookName) {
		registerCodebook(binder, codebookName, null);
	}

	/**
	 * Registers codebook to a form. By default codebook binding depends on given codebook interface. Codes are loaded either
	 * from properties or from the database.
	 *
	 * @param binder Binder to bind codebook values.
	 * @param codebookName Codebook name which is mapped to codebook interface.
	 * @param property Bean property where codebook value belongs to.
	 */
	public static void registerCodebook(final FormDataBinder binder, final String codebookName, final String property) {
		// The editor's codebook class, not the codebook name, decides which property type it
		// binds. A null property applies it to every property of that type.
		final CodebookItemEditor editor = createCodebookItemEditor(binder, codebookName);
		binder.registerCustomEditor(editor.getCodebookClass(), property, editor);
	}

	/**
	 * Registers int editor to binder. Used for locale specific number grouping.
	 *
	 * @param binder Binder instance.
	 * @param numberClass Either Integer or Long.
	 * @param allowNull Is null allowed.
	 */
	public static void registerInteger(final WebDataBinder binder, final Class<? extends Number> numberClass,
			final Locale locale,
			final boolean allowNull) {
		// The integer format stops at the decimal separator and does not round, so "12.7" binds as
		// 12 and does not fail.
		final NumberFormat numberFormat = NumberFormat.getIntegerInstance(locale);
		final PropertyEditor editor = new CustomNumberEditor(numberClass, numberFormat, allowNull);
		binder.registerCustomEditor(numberClass, editor);
	}

	/**
	 * Registers int editor to binder. Used for locale specific number grouping.
	 *
	 * @param binder Binder instance.
	 * @param property Bean property.
	 * @param numberClass Either Integer or Long.
	 * @param allowNull Is null allowed.
	 */
	public static void registerInteger(final WebDataBinder binder, final String property,
			final Class<? extends Number> numberClass,
			final Locale locale,
			final boolean allowNull) {
		final NumberFormat numberFormat = NumberFormat.getIntegerInstance(locale);
		final PropertyEditor editor = new CustomNumberEditor(numberClass, numberFormat, allowNull);
		binder.registerCustomEditor(numberClass, property, editor);
	}

	/**
	 * Registers floating point number editor. Max fraction digits is configured by
	 * {@link #setMaximumFractionDigits(int)}.
	 *
	 * @param binder Binder instance.
	 * @param numberClass Either Double or Float.
	 * @param locale Locale applied to binding.
	 * @param allowNull Is null value allowed.
	 */
	public static void registerNumber(final WebDataBinder binder, final Class<? extends Number> numberClass,
			final Locale locale,
			final boolean allowNull) {
		registerNumber(binder, numberClass, locale, null, allowNull);
	}

	/**
	 * Registers floating point number editor.
	 *
	 * @param binder Binder instance.
	 * @param numberClass Either Double or Float.
	 * @param locale Locale applied to binding.
	 * @param maxFractionDigits Number of fraction digits, e.g. 3 maintains precision 0.001 .
	 * @param allowNull Is null value allowed.
	 */
	public static void registerNumber(final WebDataBinder binder, final Class<? extends Number> numberClass,
			final Locale locale,
			final Integer maxFractionDigits,
			final boolean allowNull) {
		// A null maxFractionDigits keeps the shared maximumFractionDigits limit.
		final PropertyEditor editor = createFloatingPointEditor(numberClass, locale, maxFractionDigits, allowNull);
		binder.registerCustomEditor(numberClass, editor);
	}

	/**
	 * Registers floating point number editor.
	 *
	 * @param binder Binder instance.
	 * @param property Bean property.
	 * @param numberClass Either Double or Float.
	 * @param allowNull Is null value allowed.
	 */
	public static void registerNumber(final WebDataBinder binder, final String property,
			final Class<? extends Number> numberClass,
			final Locale locale,
			final Integer maxFractionDigits,
			final boolean allowNull) {
		final PropertyEditor editor = createFloatingPointEditor(numberClass, locale, maxFractionDigits, allowNull);
		binder.registerCustomEditor(numberClass, property, editor);
	}

	/**
	 * Registers floating point number editor.
	 *
	 * @param binder Binder instance.
	 * @param property Bean property.
	 * @param numberClass Either Double or Float.
	 * @param allowNull Is null value allowed.
	 */
	public static void registerNumber(final WebDataBinder binder, final String property,
			final Class<? extends Number> numberClass,
			final Locale locale,
			final boolean allowNull) {
		registerNumber(binder, property, numberClass, locale, null, allowNull);
	}

	/**
	 * Registers null string trimmer to binder, e.g. empty white space string is converted to null.
	 *
	 * @param binder Binder instance.
	 * @param property Bean property.
	 */
	public static void registerNullString(final WebDataBinder binder, final String property) {
		binder.registerCustomEditor(String.class, property, new StringTrimmerEditor(true));
	}

	/**
	 * Registers null string trimmer to binder, e.g. empty white space string is converted to null. Registered to all strings.
	 *
	 * @param binder Binder instance.
	 */
	public static void registerNullString(final WebDataBinder binder) {
		binder.registerCustomEditor(String.class, new StringTrimmerEditor(true));
	}

	/**
	 * Registers entity binding for given entity class.
	 *
	 * @param binder Binder instance.
	 * @param entityClass Entity class to be loaded.
	 * @param entityLoader Loads entity from db.
	 */
	public static void registerEntity(final FormDataBinder binder, final Class<? extends Entity<?>> entityClass,
			final EntityLoader entityLoader) {
		registerEntity(binder, entityClass, null, entityLoader);
	}

	/**
	 * Regsiters entity binding for given entity class.
	 *
	 * @param binder Binder instance.
	 * @param entityClass Entity class to be loaded.
	 * @param property Property where entity is attached
	 * @param entityLoader Loads entity from db.
	 */
	public static void registerEntity(final FormDataBinder binder, final Class<? extends Entity<?>> entityClass,
			final String property,
			final EntityLoader entityLoader) {

		binder.registerCustomEditor(entityClass, property, new EntityPropertyEditor(entityClass, entityLoader));
	}

	/**
	 * Regsiters entity binding for given entity class. EntityLoader is fetched from "entityLoader" spring bean.
	 *
	 * @param binder Binder instance.
	 * @param entityClass Entity class to be loaded.
	 */
	public static void registerEntity(final FormDataBinder binder, final Class<? extends Entity<?>> entityClass) {
		registerEntity(binder, entityClass, (String) null);
	}

	/**
	 * Regsiters entity binding for given entity class. EntityLoader is fetched from "entityLoader" spring bean.
	 *
	 * @param binder Binder instance.
	 * @param entityClass Entity class to be loaded.
	 * @param property Entity bean property.
	 */
	public static void registerEntity(final FormDataBinder binder, final Class<? extends Entity<?>> entityClass,
			final String property) {
		final EntityLoader entityLoader = getDefaultEntityLoader(binder);
		registerEntity(binder, entityClass, property, entityLoader);
	}

	/**
	 * Regsiters collection of entities.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param entityClass Entity class to be loaded.
	 * @param entityLoader EntityLoader to load entities.
	 */
	public static void registerEntityCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final Class<? extends Entity<?>> entityClass, final EntityLoader entityLoader) {
		registerEntityCollection(binder, collectionClass, entityClass, null, entityLoader);
	}

	/**
	 * Regsiters collection of entities.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param property Bean property where collection belongs.
	 * @param entityClass Entity class to be loaded.
	 * @param entityLoader EntityLoader to load entities.
	 */
	public static void registerEntityCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final Class<? extends Entity<?>> entityClass, final String property, final EntityLoader entityLoader) {
		// An empty-value factory registered by property name wins over one registered by type; see
		// FormDataBinder.getEmptyValue. A null property falls back to registering by collection
		// type.
		if (property != null) {
			binder.addEmptyValue(new CollectionEmptyValueFactory(), property);
		} else {
			binder.addEmptyValue(new CollectionEmptyValueFactory(), collectionClass);
		}
		// The collection editor turns a list of id strings into loaded entities.
		binder.registerCustomEditor(collectionClass, property,
				new EntityCollectionPropertyEditor(collectionClass, entityClass, entityLoader));

		// Also registers the single-entity editor for the same property, so single values bound
		// there, such as an individual element, are loaded by id as well.
		registerEntity(binder, entityClass, property, entityLoader);
	}

	/**
	 * Regsiters collection of entities. EntityLoader is fetched from "entityLoader" spring bean.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param entityClass Entity class to be loaded.
	 */
	public static void registerEntityCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final Class<? extends Entity<?>> entityClass) {
		registerEntityCollection(binder, collectionClass, entityClass, (String) null);
	}

	/**
	 * Regsiters collection of entities. EntityLoader is fetched from "entityLoader" spring bean.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param property Bean collection property.
	 * @param entityClass Entity class to be loaded.
	 */
	public static void registerEntityCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final Class<? extends Entity<?>> entityClass, final String property) {
		final EntityLoader entityLoader = getDefaultEntityLoader(binder);
		registerEntityCollection(binder, collectionClass, entityClass, property, entityLoader);
	}

	/**
	 * Registers a collection of codebook items.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param codebookName Codebook name / id
	 * @param property Target collection bean property.
	 */
	public static void registerCodebookCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final String codebookName, final String property) {
		// Same empty-value rule as registerEntityCollection: by property name if one is given,
		// otherwise by collection type.
		if (property != null) {
			binder.addEmptyValue(new CollectionEmptyValueFactory(), property);
		} else {
			binder.addEmptyValue(new CollectionEmptyValueFactory(), collectionClass);
		}
		final CodebookItemEditor codebookItemEditor = createCodebookItemEditor(binder, codebookName);

		binder.registerCustomEditor(collectionClass, property,
				new CodebookCollectionPropertyEditor(collectionClass, codebookItemEditor));

		// Registers a second item editor so that single codebook values on the same property also
		// bind.
		registerCodebook(binder, codebookName, property);
	}

	/**
	 * Registers a collection of codebook items.
	 *
	 * @param binder Binder instance.
	 * @param collectionClass Type of collection.
	 * @param codebookName Codebook name / id
	 */
	public static void registerCodebookCollection(final FormDataBinder binder, final Class<? extends Collection> collectionClass,
			final String codebookName) {
		registerCodebookCollection(binder, collectionClass, codebookName, null);
	}

	/**
	 * Builds an editor for the named codebook. A codebook service is attached only when the
	 * codebook's class is not String.
	 */
	private static CodebookItemEditor createCodebookItemEditor(final FormDataBinder binder, final String codebookName) {
		final ApplicationContext applicationContext = WebApplicationContextUtils
				.getRequiredWebApplicationContext(binder.getServletContext());

		final CodebookFactory codebookFactory = (CodebookFactory) applicationContext.getBean(CODEBOOK_FACTORY_BEAN_NAME);
		if (codebookFactory == null) {
			throw new IllegalStateException(
					"No CodebookFactory defined in app. context? Required bean name is " + CODEBOOK_FACTORY_BEAN_NAME + ".");
		}
		Codebook codebook = codebookFactory.getCodebook(codebookName);
		final Class<?> codebookClass = codebook.getCodebookClass();
		final CodebookItemEditor editor = new CodebookItemEditor(codebookClass);
		// String codebooks bind the raw text. Any other codebook class needs CodebookService to
		// resolve the value.
		if (codebookClass != String.class) {
			final CodebookService codebookService = (CodebookService) applicationContext.getBean(CODEBOOK_SERVICE_BEAN_NAME);
			if (codebookService == null) {
				throw new IllegalStateException("No CodebookService defined in app. context? Required bean name is "
						+ CODEBOOK_SERVICE_BEAN_NAME + ".");
			}
			editor.setCodebookService(codebookService);
		}
		return editor;
	}

	private static EntityLoader getDefaultEntityLoader(final FormDataBinder binder) {
		final ApplicationContext applicationContext = WebApplicationContextUtils
				.getRequiredWebApplicationContext(binder.getServletContext());
		final EntityLoader entityLoader = (EntityLoader) applicationContext.getBean(ENTITY_LOADER_BEAN_NAME);
		if (entityLoader == null) {
			throw new IllegalStateException("No default EntityLoader defined in app. context? Required bean name is "
					+ ENTITY_LOADER_BEAN_NAME + ".");
		}
		return entityLoader;
	}

	/**
	 * Each call returns a new format, so setting its fraction digits later does not change other
	 * editors.
	 */
	private static NumberFormat getNumberFormat(final Locale locale) {
		final NumberFormat numberFormat = NumberFormat.getInstance(locale);
		numberFormat.setMaximumFractionDigits(maximumFractionDigits);

		return numberFormat;
	}

	private static PropertyEditor createFloatingPointEditor(final Class<? extends Number> numberClass, final Locale locale,
			final Integer maxFractionDigits, final boolean allowNull) {
		final NumberFormat numberFormat = getNumberFormat(locale);
		// A per-call limit overrides the shared default. For example, 2 allows "1.25" but rejects
		// "1.255".
		if (maxFractionDigits != null) {
			numberFormat.setMaximumFractionDigits(maxFractionDigits);
		}
		// Wrapped in SpacesFriendlyNumberFormat before it reaches the editor.
		SpacesFriendlyNumberFormat formatter = new SpacesFriendlyNumberFormat(numberFormat);
		return new FloatingPointEditor(numberClass, formatter, allowNull);
	}

	/**
	 * Maximum fraction digit (precision) for float and double numbers.
	 *
	 * @param maxFractionDigits Limits the precision of numbers.
	 */
	public static void setMaximumFractionDigits(final int maxFractionDigits) {
		DataBinderUtils.maximumFractionDigits = maxFractionDigits;
	}
}
