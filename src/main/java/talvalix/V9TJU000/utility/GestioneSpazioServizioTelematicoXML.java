package talvalix.V9TJU000.utility;

/**
 * Gestione dello SpazioServizioTelematico (91 caratteri): versione 0-6, data 6-14,
 * flag 14-15, hashcode 15-23, pincode 23-33, hash autentica 33-73,
 * codice applicazione 73-89, flag internet 89-90, flag compilazione 90-91.
 */
public class GestioneSpazioServizioTelematicoXML {

    /**
     * Hashcode vuoto, sul quale viene calcolata la chiave di sicurezza
     */
    public static final String HASHCODE = "        ";
    /**
     * Pincode vuoto
     */
    public static final String PINCODE = "          ";
    /**
     * Hash autentica vuoto
     */
    public static final String HASH_AUTENTICA = "                                        ";
    /**
     * Codice applicazione
     */
    public static final String CODICE_APPLICAZIONE = "FI11022011SRBGPR";
    /**
     * SpazioServizioTelematico vuoto
     */
    public static final String SPAZIO_SERVIZIO_TELEMATICO = "000000" + "        " + " " + HASHCODE + PINCODE
            + HASH_AUTENTICA + CODICE_APPLICAZIONE + "0" + "0";

    /**
     * SpazioServizioTelematico gestito
     */
    private String sst = null;

    /**
     * Costruttore che imposta lo SpazioServizioTelematico.
     * @param sst SpazioServizioTelematico di almeno 23 caratteri
     */
    public GestioneSpazioServizioTelematicoXML(String sst) {
        // No length is checked here. setHASHCODE_N needs at least 23 characters.
        this.sst = sst;
    }

    /**
     * Imposta l'hashcode di 8 caratteri (posizioni 15-23).
     * @param hashcode Hashcode
     */
    public void setHASHCODE_N(String hashcode) {
        // With fewer than 23 characters this throws StringIndexOutOfBoundsException. The hashcode
        // length is not checked: 8 characters keep a 91-character SST at 91, while any other
        // length shifts every following field.
        sst = sst.substring(0, 15) + hashcode + sst.substring(23);
    }

    /**
     * Restituisce lo SpazioServizioTelematico.
     */
    @Override
    public String toString() {
        return sst;
    }
}
