package talvalix.V9TJU000.utility;

/**
 * Riga di un frontespizio: "indice;codice fiscale;codice carica;codice fiscale soggetto;".
 */
public class GestioneFrontespizioXML {

    /**
     * Riga del frontespizio
     */
    private String riga = null;

    /**
     * Costruttore che imposta la riga del frontespizio.
     * @param riga Riga del frontespizio
     */
    public GestioneFrontespizioXML(String riga) {
        // The row is stored as given. It is neither split nor checked against the format above,
        // and toString returns it unchanged, even when null.
        this.riga = riga;
    }

    /**
     * Restituisce la riga del frontespizio.
     */
    @Override
    public String toString() {
        return riga;
    }
}
