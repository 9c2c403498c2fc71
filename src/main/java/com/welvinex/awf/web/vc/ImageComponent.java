/*
 * Contract shared by IconTag and LinkTag for an image URL, label, tooltip, with-label flag and
 * hidden flag.
 */
package com.welvinex.awf.web.vc;

public interface ImageComponent {

    public String getImage();

    public void setImage(String imageUrl);

    public String getLabel();

    public void setLabel(String label);

    public boolean isWithLabel();

    public String getTooltip();

    public void setTooltip(String tooltip);

    public boolean isHidden();
}
