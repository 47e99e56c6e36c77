package talvalix.V9TJU000.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Lettura dell'Intestazione di una fornitura secondo i nomi degli elementi dello schema telematico.
 */
public class IntestazioneUtility {

    /**
     * Tag dell'intestazione nell'ordine dello schema telematico
     */
    private static final String[] TAG_INTESTAZIONE = {"CodiceFornitura", "TipoFornitore",
        "CodiceFiscaleFornitore", "SpazioServizioTelematico", "SpazioUtente"};

    /**
     * Legge l'Intestazione figlia della radice del documento.
     * @param file File della fornitura
     * @return l'intestazione letta
     * @throws XMLException se il documento non ha un'Intestazione con il CodiceFornitura
     */
    public GestioneIntestazioneXML getIntestazioneFromXSD(File file) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // il file letto non puo' includere entita' esterne
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(file);
        // Only a direct child of the root is searched. JDOM getName is the local name, so a
        // namespace prefix does not prevent a match.
        Element intestazione = figlio(document.getRootElement(), "Intestazione");
        // CodiceFornitura is the only required tag; the others may be missing.
        if (intestazione == null || figlio(intestazione, TAG_INTESTAZIONE[0]) == null) {
            throw new XMLException("Intestazione con CodiceFornitura assente nel file " + file);
        }
        GestioneIntestazioneXML gestione = new GestioneIntestazioneXML();
        List<String> dati = new ArrayList<String>();
        for (String tag : TAG_INTESTAZIONE) {
            Element elemento = figlio(intestazione, tag);
            if (elemento != null) {
                // getValue joins the text of all descendants, not only the direct text.
                dati.add(elemento.getValue());
            } else if (dati.size() < 3) {
                dati.add(null);
            }
        }
        // setSU must precede impostaDati, which uses the flag to decide what index 3 holds.
        if (figlio(intestazione, "SpazioUtente") != null) {
            gestione.setSU();
        }
        gestione.impostaDati(dati);
        return gestione;
    }

    /**
     * Restituisce il primo figlio con il nome indicato, di qualunque namespace.
     */
    private static Element figlio(Element padre, String nome) {
        // getChildren yields only elements, so the cast holds. The first match wins and duplicates
        // are ignored.
        for (Object figlio : padre.getChildren()) {
            if (((Element) figlio).getName().equals(nome)) {
                return (Element) figlio;
            }
        }
        return null;
    }
}
