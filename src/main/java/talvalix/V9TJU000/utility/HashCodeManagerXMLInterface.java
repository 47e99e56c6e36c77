package talvalix.V9TJU000.utility;

/**
 * Operazioni per la gestione della chiave di sicurezza di una fornitura XML.
 */
public interface HashCodeManagerXMLInterface {

    /**
     * Calcola la chiave di sicurezza (CRC32) del file temporaneo.
     */
    String computeHash();

    /**
     * Restituisce il flag di connessione ad internet della chiave di sicurezza.
     */
    String readFlagInternet();

    /**
     * Restituisce la chiave di sicurezza del file.
     */
    String readHash();

    /**
     * Legge i tag dell'intestazione e restituisce l'esito della lettura.
     */
    int leggiIntestazione();

    /**
     * Restituisce l'intestazione della fornitura.
     */
    GestioneIntestazioneXML getIntestazione() throws XMLException;

    /**
     * Abilita la scrittura se il codice e' quello richiesto.
     * @param codEnabled Codice di abilitazione
     */
    void setEnabledWriting(String codEnabled);

    /**
     * Verifica che la stringa costituisca uno SpazioServizioTelematico.
     * @param sst SpazioServizioTelematico
     */
    boolean verificaLunghezzaSST(String sst);

    /**
     * Esegue i controlli preliminari al formato del file xml.
     */
    String startUP();

    /**
     * Restituisce i primi 8 caratteri esadecimali dell'MD5 della stringa.
     * @param password Stringa da cifrare
     */
    String encryptHash(String password);
}
