/*
 * Wraps the JVM's default SAX parser factory with namespace awareness turned on, so its parsers
 * fill in localName as Android's do. newSAXParser and the feature methods pass straight to the
 * wrapped factory. setNamespaceAware and setValidating are not overridden, so calling them here
 * changes only this object's inherited fields, never the wrapped factory.
 */
package com.cyberix.hall_new.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAX parser factory: namespace-aware like Android's, so handlers see localName.
 * Named by the javax.xml.parsers.SAXParserFactory system property.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance ignores the system property that names this class, so it cannot return
     * another AndroidSaxParserFactory and recurse.
     */
    private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        jvm.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jvm.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jvm.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jvm.getFeature(name);
    }
}
