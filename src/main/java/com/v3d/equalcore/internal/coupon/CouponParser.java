/*
 * SAX content handler that reads a coupon validation reply and records whether it was accepted.
 * Elements are examined only from the "response" element down to its end tag. An element with
 * status "OK" marks the shared result valid. Any other element overwrites the error code with its
 * "code" attribute. parser.parse fills the handler, and getResult then reads it.
 */
package com.v3d.equalcore.internal.coupon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CouponParser extends DefaultHandler {

    public static class CouponResult {
        public boolean valid = false;
        public int errorCode = -1;
        public void setValid(boolean valid) {
            this.valid = valid;
        }
        public boolean isValid() {
            return valid;
        }
        public int getErrorCode() {
            return errorCode;
        }
        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    public CouponResult result = new CouponResult();

    public boolean inResponse = false;

    /**
     * NumberFormatException is a subclass of IllegalArgumentException, so a non-numeric value such
     * as "abc" also falls back to pDef, just like a missing attribute.
     */
    private int parseIntAttribute(Attributes pAttributes, String pName, int pDef) {
        if(pAttributes.getValue(pName) == null) {
            return pDef;
        }
        try {
            return Integer.parseInt(pAttributes.getValue(pName));
        }
        catch (IllegalArgumentException e) {
            return pDef;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equals("response")) {
            inResponse = false;
        }
    }

    @Override
    public void startElement(String uri, String localName,
                             String name, Attributes attributes) throws SAXException {

        // The flag is set before the check below, so the response element's own attributes are
        // read too. Once valid is true, later elements can change only the error code.
        if (localName.equals("response")) {
            inResponse = true;
        }

        if(!inResponse) {
            return;
        }

        if ("OK".equals(attributes.getValue("status"))) {
            result.setValid(true);
        } else {
            result.setErrorCode(parseIntAttribute(attributes, "code", -1));
        }
    }

    public CouponResult getResult() {
        return result;
    }
}
