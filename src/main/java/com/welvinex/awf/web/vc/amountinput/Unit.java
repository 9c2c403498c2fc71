package com.welvinex.awf.web.vc.amountinput;

import java.util.List;

/**
 * Common interface to define a set of available units.
 * 
 */
public interface Unit {

    /**
     * Returns a list of available units.
     * 
     * @return A list of units.
     */
    public List<String> getUnits();

}
