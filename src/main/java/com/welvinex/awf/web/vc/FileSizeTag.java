/*
 * Renders a byte count as a locale-formatted number plus a unit through the "fileSize" template.
 * The constructor selects that template. initTemplateContext picks the largest unit whose divider
 * does not exceed the size and divides by it. It formats the result with the current Spring locale
 * and at most maxFractionDigits fraction digits, then stores "size" and "unit" in the context.
 * renderStart writes the "text" fragment.
 */
package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.springframework.context.i18n.LocaleContextHolder;

public class FileSizeTag extends AbstractTemplateTag {

	/** Name of default template used for this tag. */
    private static final String DEFAULT_TEMPLATE_NAME = "fileSize";
    
    private static final String TEXT_FRAGMENT = "text";
    
    private static final String SIZE_VARIABLE_NAME = "size";
    
    private static final String UNIT_VARIABLE_NAME = "unit";

    private Long sizeInBytes = 0L;
    
    private Integer maxFractionDigits = 1;
    
    enum Unit {
    	B	(1L),
    	KB 	(1024L),
    	MB 	(1024L * 1024L),
    	GB 	(1024L * 1024L * 1024L);
    	
    	private final long divider;
    	
    	private Unit(long divider) {
			this.divider = divider;
		}
    	
    	public boolean isAppropriateUnit(Long sizeInBytes) {
    		// Example: for 1536 bytes, KB fits and MB does not, so the value is 1536 / 1024 = 1.5,
    		// shown as "1.5" in an English locale.
    		return sizeInBytes >= divider;
    	}
    	
    	public long getDivider() {
			return divider;
		}
    }
    
    public FileSizeTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    public void setSizeInBytes(Long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }
    
    public void setMaxFractionDigits(Integer maxFractionDigits) {
    	this.maxFractionDigits = maxFractionDigits;
    }

    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);

        Unit unit = getAppropriateUnit();
        
        // Dividing as a double keeps the fraction, which the number format then rounds.
        Double size = sizeInBytes.doubleValue() / unit.getDivider();
        
        NumberFormat numberFormat = DecimalFormat.getNumberInstance(LocaleContextHolder.getLocale());
        numberFormat.setMaximumFractionDigits(maxFractionDigits);
        
        ctx.addAttribute(SIZE_VARIABLE_NAME, numberFormat.format(size));
        ctx.addAttribute(UNIT_VARIABLE_NAME, unit.toString());
    }
    
	@Override
	protected void renderStart() throws JspTagException {
        write(getFragment(TEXT_FRAGMENT));
	}

	/**
	 * Units are tested from largest to smallest, so the first match is the largest that fits;
	 * sizes below 1024, including zero, fall through to B.
	 */
	private Unit getAppropriateUnit() {
		if (Unit.GB.isAppropriateUnit(sizeInBytes)) {
			return Unit.GB;
		} else if (Unit.MB.isAppropriateUnit(sizeInBytes)) {
			return Unit.MB;
		} else if (Unit.KB.isAppropriateUnit(sizeInBytes)) {
			return Unit.KB;
		} else {
			return Unit.B;
		}
	}

}
