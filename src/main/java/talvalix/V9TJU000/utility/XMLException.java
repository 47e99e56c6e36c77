package talvalix.V9TJU000.utility;

/**
 * Eccezione che segnala una condizione anomala nella lettura di una fornitura XML.
 * Il messaggio viene anche stampato sullo standard output, perche' alcuni metodi
 * la creano per segnalare la condizione senza lanciarla.
 */
public class XMLException extends Exception {

    /**
     * Costruttore che imposta e stampa il messaggio.
     * @param messaggio Descrizione della condizione
     */
    public XMLException(String messaggio) {
        super(messaggio);
        // The message is printed when the exception is built, so every instance prints, thrown or
        // not.
        System.out.println(messaggio);
    }
}
