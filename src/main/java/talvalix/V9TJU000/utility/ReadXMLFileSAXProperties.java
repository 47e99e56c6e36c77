package talvalix.V9TJU000.utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.xpath.XPathConstants;

/**
 * Impostazioni per le forniture che ReadXMLFileSAX non gestisce con un codice proprio:
 * le espressioni XPath dei frontespizi e dei loro campi, lette da ReadXMLFileSAXProperties.properties.
 * Le chiavi precedute dal codice fornitura ("CODICE.chiave") prevalgono su quelle senza codice.
 */
public class ReadXMLFileSAXProperties {

    /**
     * Chiavi dei campi di ogni frontespizio, nell'ordine restituito
     */
    private static final String[] CAMPI = {"codiceFiscale", "codiceCarica", "codiceFiscaleRappresentante"};

    private static ReadXMLFileSAXProperties instance = null;

    private Properties properties = new Properties();

    private ReadXMLFileSAXProperties() throws IOException {
        // The resource is looked up in this class's package. If it is absent the stream is null
        // and construction fails with a NullPointerException.
        InputStream in = ReadXMLFileSAXProperties.class.getResourceAsStream("ReadXMLFileSAXProperties.properties");
        try {
            properties.load(in);
        } finally {
            // The stream is closed even when load fails.
            in.close();
        }
    }

    /**
     * Restituisce le impostazioni, caricate una sola volta.
     */
    public static synchronized ReadXMLFileSAXProperties getInstance() throws IOException {
        // Synchronisation makes concurrent first calls load once. A failed load leaves instance
        // null, so the next call tries again.
        if (instance == null) {
            instance = new ReadXMLFileSAXProperties();
        }
        return instance;
    }

    /**
     * Restituisce per ogni frontespizio del file codice fiscale, codice carica e
     * codice fiscale del rappresentante.
     * @param file File della fornitura
     * @param codiceFornitura Codice della fornitura
     * @throws IOException se il file non puo' essere letto
     */
    public List<List<String>> getData(File file, String codiceFornitura) throws IOException {
        XPathReader reader = new XPathReader(file.getPath());
        // The parentheses make "[i]" pick the i-th match of the whole expression in document
        // order, as in "(//Frontespizio)[2]", rather than the i-th child under each parent.
        String frontespizi = "(" + getProperty(codiceFornitura, "frontespizio") + ")";
        Double numero = (Double) reader.read("count" + frontespizi, XPathConstants.NUMBER);
        // read returns null for an unreadable file or an invalid expression. Zero frontespizi give
        // an empty list instead.
        if (numero == null) {
            throw new IOException("Impossibile leggere il file " + file);
        }
        List<List<String>> dati = new ArrayList<List<String>>();
        // XPath positions start at 1.
        for (int i = 1; i <= numero.intValue(); i++) {
            List<String> frontespizio = new ArrayList<String>();
            for (String campo : CAMPI) {
                String query = frontespizi + "[" + i + "]/" + getProperty(codiceFornitura, campo);
                // A missing field evaluates as a string to "", never null.
                frontespizio.add((String) reader.read(query, XPathConstants.STRING));
            }
            dati.add(frontespizio);
        }
        return dati;
    }

    private String getProperty(String codiceFornitura, String chiave) {
        // A key with the code wins. For example "IRA11.frontespizio" is used before
        // "frontespizio".
        return properties.getProperty(codiceFornitura + "." + chiave, properties.getProperty(chiave));
    }
}
