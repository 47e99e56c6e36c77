/*
 * Reads the supply XML file named by the first argument and prints its supply code and its
 * declarants. It then checks the security key by comparing the key stored in the file with one
 * recomputed after startUP.
 */
import java.util.Vector;

import talvalix.V9TJU000.utility.OriginalHashCodeManagerXML;
import talvalix.V9TJU000.utility.ReadXMLFileSAX;

/**
 * Esempio: legge il codice fornitura e i dichiaranti di una fornitura XML
 * e verifica la sua chiave di sicurezza.
 */
public class Esempio {

    public static void main(String[] args) throws Throwable {
        // Without an argument this throws ArrayIndexOutOfBoundsException before any file is
        // opened.
        String file = args[0];

        ReadXMLFileSAX lettore = new ReadXMLFileSAX(file);
        // The header is read before getIntestazione, whose supply code then selects the
        // declarants.
        lettore.leggiIntestazione();
        String codiceFornitura = lettore.getIntestazione().getCodiceFornitura();
        Vector dichiaranti = lettore.getMultiDichiarazione(codiceFornitura);

        OriginalHashCodeManagerXML chiave = new OriginalHashCodeManagerXML(file);
        String letta = chiave.readHash();
        chiave.startUP();
        String calcolata = chiave.computeHash();

        System.out.println();
        System.out.println("Codice fornitura: " + codiceFornitura);
        System.out.println("Dichiaranti: " + dichiaranti);
        System.out.println("Chiave letta: " + letta + ", calcolata: " + calcolata);
        System.out.println(letta.equals(calcolata) ? "Chiave di sicurezza VALIDA" : "Chiave di sicurezza NON VALIDA");
    }
}
