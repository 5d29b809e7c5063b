/*
 * Describes one test type that is read from the attributes of an XML element and written back with
 * the same attribute names. Each boolean flag is true only when its attribute equals one fixed
 * word. When the element is written, a false flag is given a fixed opposite word. The id is parsed
 * as a decimal integer.
 */
package spirals.motol.database;

import org.jdom.Element;

public class Test {
    
    /**
     * Each attribute name is followed by an indented constant holding the only value that makes
     * the matching flag true.
     */
    public static final String typeIdAttr = "id";
    public static final String typeNameAttr = "name";
    public static final String typeStartAttr = "start";
        public static final String startAttrValue = "start";
    public static final String typeEndAttr = "end";
        public static final String endAttrValue = "trim";
    public static final String typeVisibleAttr = "visible";
        public static final String visibleAttrValue = "on";
    public static final String typeShowAttr = "show";
        public static final String showAttrValue = "up";
        
    private int id;
    private String name;
    private boolean start;
    private boolean trim;
    private boolean visible;
    private boolean show;
    
    
    /**
     * The comparisons are exact and case-sensitive, so start="Start" or start="button" both give
     * false. A missing attribute makes JDOM return null, and calling equals on it throws
     * NullPointerException. A non-numeric id throws NumberFormatException.
     */
    public Test(Element e) {
        id = Integer.parseInt(e.getAttributeValue(typeIdAttr));
        name = e.getAttributeValue(typeNameAttr);
        start = e.getAttributeValue(typeStartAttr).equals(startAttrValue);
        trim = e.getAttributeValue(typeEndAttr).equals(endAttrValue);
        visible = e.getAttributeValue(typeVisibleAttr).equals(visibleAttrValue);
        show = e.getAttributeValue(typeShowAttr).equals(showAttrValue);
    }
    
    /**
     * Writing maps a false flag to "button", "full", "off" or "down". For example, end="partial"
     * is read as trim false and written back as end="full".
     */
    public Element toElement() {
        Element e = new Element(Configuration.typeTag);
        e.setAttribute(typeIdAttr, "" + id);
        e.setAttribute(typeNameAttr, name);
        e.setAttribute(typeStartAttr, start ? startAttrValue : "button");
        e.setAttribute(typeEndAttr, trim ? endAttrValue : "full");
        e.setAttribute(typeVisibleAttr, visible ? visibleAttrValue : "off");
        e.setAttribute(typeShowAttr, show ? showAttrValue : "down");
        return e;
    }
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setStart(boolean start) {
        this.start = start;
    }
    
    public boolean startByStart() {
        return start;
    }
    
    public void setTrim(boolean trim) {
        this.trim = trim;
    }
    
    public boolean trim() {
        return trim;
    }
    
    /**
     * Only the visible flag changes here, despite the parameter name. The show flag has no setter
     * and keeps the value read from the element.
     */
    public void setVisible(boolean show) {
        visible = show;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public boolean showUp() {
        return show;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
}
