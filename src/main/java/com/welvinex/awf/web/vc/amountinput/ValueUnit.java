package com.welvinex.awf.web.vc.amountinput;

import com.welvinex.awf.codebook.db.CodebookEntity;

/**
 * Common interface to define a value with a unit.
 * 
 */
public interface ValueUnit {

    /**
     * Returns the amount of the value.
     * 
     * @return The amount.
     */
    public Double getAmount();
    
    /**
     * Returns the unit associated with the amount.
     * 
     * @return The unit.
     */
    public CodebookEntity getUnit();

}
