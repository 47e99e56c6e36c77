package talvalix.V9TJU000.utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Operazioni di lettura e modifica di una fornitura XML.
 */
public interface ReadXMLFileSaxInterface {

    /**
     * Restituisce i frontespizi delle dichiarazioni del documento.
     * @param d Documento
     */
    LinkedList getListaFrontespizio(Object d);

    /**
     * Modifica nel documento il tag indicato con il nuovo valore.
     * @param d Documento
     * @param nameTag Nome del tag
     * @param newValue Nuovo valore
     */
    void editFornitura(Object d, String nameTag, String newValue);

    /**
     * Scrive la fornitura con il tag modificato.
     * @param nameTag Nome del tag
     * @param newValue Nuovo valore
     */
    void creaFile(String nameTag, String newValue);

    /**
     * Estrae i dati dei frontespizi delle forniture SCE e SCS.
     * @param lF Lista dei frontespizi
     */
    LinkedList creaTMP_SCE(LinkedList lF);

    /**
     * Estrae i dati dei frontespizi.
     * @param lF Lista dei frontespizi
     */
    LinkedList creaTMP(LinkedList lF);

    /**
     * Stampa i dati dei frontespizi.
     */
    void print();

    /**
     * Legge l'intestazione della fornitura.
     */
    void leggiIntestazione();

    /**
     * Restituisce l'intestazione della fornitura.
     */
    GestioneIntestazioneXML getIntestazione();

    /**
     * Restituisce i campi dello SpazioServizioTelematico per nome.
     * @param sst SpazioServizioTelematico
     */
    HashMap<String, String> getHMInfoSpazioServizioTelematico(String sst);

    /**
     * Restituisce i campi dello SpazioServizioTelematico in ordine.
     * @param sst SpazioServizioTelematico
     */
    LinkedList getInfoSpazioServizioTelematico(String sst);

    /**
     * Verifica se il file e' XML.
     */
    boolean isXML();

    /**
     * Conta i frontespizi delle dichiarazioni del documento.
     * @param obj Documento
     */
    int sizeDich(Object obj);

    /**
     * Legge i dati del frontespizio dal file indicato.
     * @param nf Nome del file
     */
    LinkedList getFrontespizio(String nf);

    /**
     * Verifica che il file sia un XML puro.
     */
    boolean absoluteXML();

    /**
     * Pulizia del file XML.
     */
    void cleanXMLFeedback();

    /**
     * Restituisce i dichiaranti della fornitura.
     */
    Vector executeXPathQuery();

    /**
     * Estrae i dati del sottoscrittore dei frontespizi.
     * @param lFronteN Lista dei frontespizi
     */
    LinkedList creaTMP2(LinkedList lFronteN);

    /**
     * Restituisce il numero delle dichiarazioni lette.
     */
    int getSize();

    /**
     * Legge i dati del sottoscrittore dal file indicato.
     * @param nf Nome del file
     */
    Vector getInfoXP(String nf);

    /**
     * Crea il file temporaneo.
     */
    boolean createFile();

    /**
     * Elimina il file indicato.
     * @param nomeFile Nome del file
     */
    boolean deleteFile(String nomeFile);
}
