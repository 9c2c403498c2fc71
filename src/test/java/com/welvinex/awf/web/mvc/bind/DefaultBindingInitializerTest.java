/*
 * Builds a minimal Spring MVC web context and posts forms to it through MockMvc in English and
 * Czech. The context holds a message source with a date pattern per locale, a handler adapter
 * using DefaultBindingInitializer, a handler mapping and one controller. The controller keeps the
 * last bound form and BindingResult in fields, and submit reads them back, so each check must
 * follow its own post. Two further tests drive FloatingPointEditor directly.
 */
package com.welvinex.awf.web.mvc.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvinex.awf.web.i18n.SpacesFriendlyNumberFormat;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@SpringJUnitWebConfig(DefaultBindingInitializerTest.WebConfig.class)
class DefaultBindingInitializerTest {

	private static final Locale CS = Locale.forLanguageTag("cs");

	/**
	 * One property of each kind the initializer must convert: a date, whole and decimal numbers,
	 * and strings.
	 */
	public static class Form {
		private Date date;
		private Integer count;
		private BigDecimal amount;
		private Double ratio;
		private String name;
		private String note;

		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public Double getRatio() { return ratio; }
		public void setRatio(Double ratio) { this.ratio = ratio; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	@Controller
	static class FormController {
		/**
		 * Hold only the most recent request's data; each post overwrites them.
		 */
		Form form;
		BindingResult result;

		@PostMapping("/form")
		@ResponseBody
		String submit(Form form, BindingResult result) {
			this.form = form;
			this.result = result;
			return "ok";
		}
	}

	@Configuration
	static class WebConfig {
		@Bean
		StaticMessageSource messageSource() {
			StaticMessageSource messageSource = new StaticMessageSource();
			// The date pattern is looked up per request locale under
			// DataBinderUtils.DATE_FORMAT_MESSAGE_CODE, so English and Czech dates are written
			// differently.
			messageSource.addMessage(DataBinderUtils.DATE_FORMAT_MESSAGE_CODE, Locale.ENGLISH, "MM/dd/yyyy");
			messageSource.addMessage(DataBinderUtils.DATE_FORMAT_MESSAGE_CODE, CS, "d.M.yyyy");
			return messageSource;
		}

		@Bean
		DefaultBindingInitializer bindingInitializer() {
			return new DefaultBindingInitializer();
		}

		@Bean
		RequestMappingHandlerAdapter handlerAdapter(DefaultBindingInitializer bindingInitializer) {
			RequestMappingHandlerAdapter adapter = new RequestMappingHandlerAdapter();
			// Every binding done through this adapter passes through the initializer.
			adapter.setWebBindingInitializer(bindingInitializer);
			return adapter;
		}

		@Bean
		RequestMappingHandlerMapping handlerMapping() {
			return new RequestMappingHandlerMapping();
		}

		@Bean
		FormController formController() {
			return new FormController();
		}
	}

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private FormController controller;

	/**
	 * Parameters come as alternating name and value, so an odd count throws. A new MockMvc over
	 * the shared context is built for each post, and a non-200 answer fails the test.
	 */
	private Form submit(Locale locale, String... params) throws Exception {
		MockMvc mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
		var request = post("/form").locale(locale);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		mockMvc.perform(request).andExpect(status().isOk());
		return controller.form;
	}

	@Test
	void bindsDatesNumbersAndStringsInTheRequestLocale() throws Exception {
		// Midnight in the JVM default time zone, the value both locales must bind to.
		Date newYearsEve = new SimpleDateFormat("yyyy-MM-dd").parse("2024-12-31");

		// English input: comma grouping and decimal point; the name is trimmed, and the
		// whitespace-only note is expected to become null.
		Form en = submit(Locale.ENGLISH, "date", "12/31/2024", "count", "1,234", "amount", "1,234.5",
				"name", "  Ann  ", "note", "   ", "class.name", "x");
		assertEquals(0, controller.result.getErrorCount(), controller.result.toString());
		assertEquals(newYearsEve, en.getDate());
		assertEquals(1234, en.getCount());
		assertEquals(0, new BigDecimal("1234.5").compareTo(en.getAmount()));
		assertEquals("Ann", en.getName());
		assertNull(en.getNote());
		// class.name must be refused as a suppressed field, not bound and not reported as an
		// error.
		assertTrue(controller.result.getSuppressedFields().length == 1
				&& controller.result.getSuppressedFields()[0].equals("class.name"));

		// Czech input: d.M.yyyy dates, space grouping and decimal comma; "0,12345" has five
		// fraction digits. The result checked below comes from this post only.
		Form cs = submit(CS, "date", "31.12.2024", "count", "1 234", "amount", "1 234,5", "ratio", "0,12345");
		assertEquals(newYearsEve, cs.getDate());
		assertEquals(1234, cs.getCount());
		assertEquals(0, new BigDecimal("1234.5").compareTo(cs.getAmount()));
		// more fraction digits than the default three are refused
		assertNotNull(controller.result.getFieldError("ratio"));
	}

	@Test
	void spacesFriendlyFormatIgnoresNoBreakSpacesAndReportsPositionsInTheText() {
		FloatingPointEditor editor = new FloatingPointEditor(Double.class,
				new SpacesFriendlyNumberFormat(NumberFormat.getInstance(Locale.FRANCE)), true);

		// The narrow no-break space, the no-break space and the trailing space are all passed
		// over, leaving 1234567.25.
		editor.setAsText("1\u202F234\u00A0567,25 ");
		assertEquals(1234567.25, editor.getValue());
		// The message names the offending character.
		IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> editor.setAsText("1 234,5x"));
		assertEquals("Illegal character: 'x'", error.getMessage());
	}

	@Test
	void doubleWithMoreFractionDigitsThanTheFormatAllowsIsRefused() {
		FloatingPointEditor editor = new FloatingPointEditor(Double.class, NumberFormat.getInstance(Locale.ENGLISH), true);

		// "1234567.8912" has four fraction digits, one more than the English format allows.
		assertThrows(IllegalArgumentException.class, () -> editor.setAsText("1234567.8912"));
	}
}
