package com.welvinex.awf.web.vc;

/**
 * Structured data input visual component
 */
public interface DataInputVisualComponent extends InteractionVisualComponent {

    /**
     * @return Readonly ?
     */
    public boolean isReadOnly();

}
