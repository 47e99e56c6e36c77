package talvalix.V9TJU000.utility;

/**
 * Gestione della fornitura XML: contiene la sua {@link GestioneIntestazioneXML Intestazione}.
 */
public class GestioneFornituraXML {

    /**
     * Intestazione della fornitura
     */
    private GestioneIntestazioneXML intestazione = new GestioneIntestazioneXML();

    /**
     * Restituisce l'intestazione della fornitura.
     */
    public GestioneIntestazioneXML getIntestazione() {
        // The intestazione is created with the object and never replaced, so this never returns
        // null.
        return intestazione;
    }
}
