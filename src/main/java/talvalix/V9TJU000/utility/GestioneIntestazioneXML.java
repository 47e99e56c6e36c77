package talvalix.V9TJU000.utility;

import java.util.List;

/**
 * Gestione dell'Intestazione della fornitura: CodiceFornitura, TipoFornitore,
 * CodiceFiscaleFornitore, SpazioServizioTelematico e SpazioUtente.
 */
public class GestioneIntestazioneXML {

    private String codiceFornitura = null;
    private String tipoFornitore = null;
    private String codiceFiscaleFornitore = null;
    private String spazioServizioTelematico = null;
    private String spazioUtente = null;
    /**
     * L'intestazione contiene lo SpazioUtente
     */
    private boolean su = false;

    /**
     * Segnala che l'intestazione contiene lo SpazioUtente.
     */
    public void setSU() {
        su = true;
    }

    /**
     * Imposta i valori dell'intestazione nell'ordine del documento, sostituendo quelli presenti.
     * Con lo SpazioUtente e quattro valori il quarto e' lo SpazioUtente e manca lo SpazioServizioTelematico.
     * @param dati Valori dei tag dell'intestazione
     */
    public void impostaDati(List dati) {
        codiceFornitura = valore(dati, 0);
        tipoFornitore = valore(dati, 1);
        codiceFiscaleFornitore = valore(dati, 2);
        // IntestazioneUtility skips an absent SpazioServizioTelematico once three values are
        // present. So with SpazioUtente and four values, [CF, TF, CFF, "UTENTE"] gives a null SST
        // and spazioUtente "UTENTE".
        if (su && dati.size() == 4) {
            spazioServizioTelematico = null;
            spazioUtente = valore(dati, 3);
        } else {
            // Here index 3 is the SST and index 4 the SpazioUtente. A missing index leaves the
            // field null, and a fifth value is read even when su is false.
            spazioServizioTelematico = valore(dati, 3);
            spazioUtente = valore(dati, 4);
        }
    }

    private static String valore(List dati, int indice) {
        // Indices past the end give null rather than throwing, so shorter lists are accepted. A
        // non-String element throws ClassCastException.
        return indice < dati.size() ? (String) dati.get(indice) : null;
    }

    /**
     * Verifica se l'intestazione contiene il tag SpazioServizioTelematico, anche vuoto.
     */
    public boolean esisteSST() {
        // A present but empty tag holds "", not null, so it still counts as existing.
        return spazioServizioTelematico != null;
    }

    /**
     * Verifica che CodiceFornitura, TipoFornitore e CodiceFiscaleFornitore siano valorizzati.
     */
    public boolean intestazioneValida() {
        return valorizzato(codiceFornitura) && valorizzato(tipoFornitore) && valorizzato(codiceFiscaleFornitore);
    }

    private static boolean valorizzato(String valore) {
        // A value made only of whitespace counts as not valorised.
        return valore != null && !valore.trim().equals("");
    }

    public String getSpazioServizioTelematico() {
        return spazioServizioTelematico;
    }

    public String getCodiceFornitura() {
        return codiceFornitura;
    }

    /**
     * Restituisce i campi dell'intestazione, uno per riga.
     */
    @Override
    public String toString() {
        return "CodiceFornitura: " + codiceFornitura + "\n"
                + "TipoFornitore: " + tipoFornitore + "\n"
                + "CodiceFiscaleFornitore: " + codiceFiscaleFornitore + "\n"
                + "SpazioServizioTelematico: " + spazioServizioTelematico + "\n"
                + "SpazioUtente: " + spazioUtente;
    }
}
