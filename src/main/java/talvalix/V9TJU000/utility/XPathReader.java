package talvalix.V9TJU000.utility;

import java.io.File;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Valuta espressioni XPath su un file XML. Il documento non tiene conto dei namespace,
 * cosi' le interrogazioni senza prefisso trovano gli elementi della fornitura.
 */
public class XPathReader {

    /**
     * Documento letto, null se il file non e' leggibile
     */
    private Document documento = null;

    /**
     * Costruttore che legge il file XML.
     * @param nomeFile Nome del file
     */
    public XPathReader(String nomeFile) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // il file letto non puo' includere entita' esterne
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // On any failure documento stays null and is only printed. Every later read then
            // returns null.
            documento = factory.newDocumentBuilder().parse(new File(nomeFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valuta l'espressione sul documento.
     * @param espressione Espressione XPath
     * @param tipoRitorno Tipo del risultato (XPathConstants)
     * @return il risultato, null se il file o l'espressione non sono validi
     */
    public Object read(String espressione, QName tipoRitorno) {
        if (documento == null) {
            return null;
        }
        try {
            // A new XPath is made on each call, so no XPath object is shared between calls. NUMBER
            // gives a Double and STRING a String.
            return XPathFactory.newInstance().newXPath().evaluate(espressione, documento, tipoRitorno);
        } catch (Exception e) {
            e.printStackTrace();
            // An invalid expression returns null, just like an unreadable file, so callers cannot
            // tell the two apart.
            return null;
        }
    }
}
