package com.v3d.equalcore.internal.utils.xml;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Converts an XML document into JSON: each element becomes a key of its parent (repeated elements
 * become an array, in document order), attributes become keys, and text becomes the value of a
 * leaf element or the "content" key of an element that has attributes or children. Values stay
 * strings. An element whose name is in the rename map is stored under the mapped name, with its
 * original name under "steptype".
 */
public final class XmlToJsonConverter {

    private XmlToJsonConverter() {
    }

    public static JSONObject toJson(InputStream stream, Map<String, String> renames) throws XmlPullParserException, IOException, JSONException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, null);
        JSONObject root = new JSONObject();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                readElement(parser, root, renames);
            }
            event = parser.next();
        }
        return root;
    }

    private static void readElement(XmlPullParser parser, JSONObject parent, Map<String, String> renames) throws XmlPullParserException, IOException, JSONException {
        String name = parser.getName();
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        String key = name;
        if (renames != null && renames.containsKey(name)) {
            key = renames.get(name);
            element.put("steptype", name);
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                readElement(parser, element, renames);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + name + ">");
            }
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            parent.accumulate(key, content);
        } else {
            if (!content.isEmpty()) {
                element.put("content", content);
            }
            parent.accumulate(key, element);
        }
    }
}
