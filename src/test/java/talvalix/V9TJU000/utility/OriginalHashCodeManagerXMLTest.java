/*
 * Exercises OriginalHashCodeManagerXML on small supply files written as UTF-8. fornitura builds a
 * header plus two IRAP declarations, and timbra replays the key-stamping steps one by one. The
 * stamped key is checked to be the CRC32 of the working file taken while the hashcode field is
 * blank, so verification must blank it again before recomputing. Other tests cover reading the key
 * fields, editing tags, listing declarants, detecting XML, enabling writing, checking the SST
 * length and removing comments. LAVORO is the working file several methods write into before it is
 * copied back.
 */
package talvalix.V9TJU000.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * Chiave di sicurezza delle forniture XML: i test girano nella cartella di lavoro di surefire.
 */
public class OriginalHashCodeManagerXMLTest {

    private static final String FILE = "fornitura.xml";
    private static final String LAVORO = "hashfile";
    /**
     * First 15 characters of a SpazioServizioTelematico: version, date and the control flag.
     */
    private static final String TESTA = "010000" + "15062026" + "1";
    /**
     * Last 68 characters: pincode, authentication hash, application code, flagInternet 1 and
     * flagCompilazione 0, so TESTA plus an 8-character key plus CODA makes the full 91.
     */
    private static final String CODA = GestioneSpazioServizioTelematicoXML.PINCODE
            + GestioneSpazioServizioTelematicoXML.HASH_AUTENTICA + GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE + "1" + "0";

    /**
     * Fornitura con due dichiarazioni; senza SpazioServizioTelematico se sst e' null.
     */
    static String fornitura(String sst) {
        // Only the first declaration has a PNF block with a representative; both have
        // DatiSottoscrittore, with carica 2 and 1.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Fornitura>\n<Intestazione>\n"
                + "<CodiceFornitura>IRA11</CodiceFornitura>\n<TipoFornitore>10</TipoFornitore>\n"
                + "<CodiceFiscaleFornitore>RSSMRA70A01H501S</CodiceFiscaleFornitore>\n"
                + (sst == null ? "" : "<SpazioServizioTelematico>" + sst + "</SpazioServizioTelematico>\n")
                + "</Intestazione>\n"
                + "<DichiarazioneIRAP><Frontespizio><SoggettoFiscale><CodiceFiscale>01234567897</CodiceFiscale></SoggettoFiscale>"
                + "<PNF><CodiceCarica>2</CodiceCarica><CodiceFiscaleRappresentante>VRDGPP80A01F205X</CodiceFiscaleRappresentante></PNF>"
                + "<DatiSottoscrittore><CodiceFiscale>VRDGPP80A01F205X</CodiceFiscale><CodiceCarica>2</CodiceCarica></DatiSottoscrittore>"
                + "</Frontespizio></DichiarazioneIRAP>\n"
                + "<DichiarazioneIRAP><Frontespizio><SoggettoFiscale><CodiceFiscale>BNCLGU65C12F205Z</CodiceFiscale></SoggettoFiscale>"
                + "<DatiSottoscrittore><CodiceFiscale>BNCLGU65C12F205Z</CodiceFiscale><CodiceCarica>1</CodiceCarica></DatiSottoscrittore>"
                + "</Frontespizio></DichiarazioneIRAP>\n</Fornitura>\n";
    }

    /**
     * Fornitura con un tag al nono livello sotto la dichiarazione, seguito da un fratello del suo contenitore.
     */
    static final String PROFONDA = "<Fornitura><DichiarazioneIRAP><A><B><C><D><E><F><G><H><Valore>1</Valore></H>"
            + "<Altro>2</Altro></G></F></E></D></C></B></A></DichiarazioneIRAP></Fornitura>";

    static String valore(Document documento, String tag) {
        // Returns the text of the first descendant with that name; with none, next throws
        // NoSuchElementException.
        return ((Element) documento.getDescendants(new ElementFilter(tag)).next()).getText();
    }

    static void scrivi(String nome, String testo) throws IOException {
        // Writing and reading both use UTF-8, so string comparisons match the file content.
        Files.write(Paths.get(nome), testo.getBytes(StandardCharsets.UTF_8));
    }

    static String leggi(String nome) throws IOException {
        return new String(Files.readAllBytes(Paths.get(nome)), StandardCharsets.UTF_8);
    }

    /**
     * I passi del costruttore (file, flagInternet, flagCompilazione, nVer, dataVer), uno per uno.
     */
    private static String timbra(OriginalHashCodeManagerXML manager, boolean nuovoTag) throws Throwable {
        // Works on a copy: the SST with a blank hashcode goes into LAVORO, either as a new tag or
        // by updating the existing one.
        manager.copyInto(FILE, LAVORO);
        if (nuovoTag) {
            manager.creaFileNewTag("SpazioServizioTelematico", TESTA + GestioneSpazioServizioTelematicoXML.HASHCODE + CODA);
        } else {
            manager.updateTag("SpazioServizioTelematico", TESTA + GestioneSpazioServizioTelematicoXML.HASHCODE + CODA);
        }
        // FILE now holds the blank-key version that computeHash covers; the key then replaces the
        // blank field and the result is copied back.
        manager.copyInto(LAVORO, FILE);
        String chiave = manager.computeHash();
        manager.updateTag("SpazioServizioTelematico", TESTA + chiave + CODA);
        manager.copyInto(LAVORO, FILE);
        return chiave;
    }

    @Test
    public void iCostruttoriCheAppongonoLaChiaveLascianoIlFileInvariatoPerUnChiamanteNonFirmato() throws Throwable {
        scrivi(FILE, fornitura(GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO));
        byte[] originale = Files.readAllBytes(Paths.get(FILE));
        // Constructors taking flags and versions are expected to leave the file bytes as they
        // were.
        new OriginalHashCodeManagerXML(FILE, 1, 0);
        new OriginalHashCodeManagerXML(FILE, 1, 0, "010000", "15062026");
        new OriginalHashCodeManagerXML(FILE, 1, 0, "010000", "15062026", "AUTENTICA");
        assertArrayEquals(originale, Files.readAllBytes(Paths.get(FILE)));
    }

    @Test
    public void iPassiDelCostruttoreAppongonoLaChiave() throws Throwable {
        scrivi(FILE, fornitura(null));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        // Reading the header returns 1 here; with no SST tag present, timbra must take its new-tag
        // path.
        assertEquals(1, manager.leggiIntestazione());
        assertTrue(manager.getIntestazione().intestazioneValida());
        assertFalse(manager.getIntestazione().esisteSST());

        String chiave = timbra(manager, true);
        // Restores the blank hashcode in a fresh copy, so the recomputed CRC32 covers the same
        // bytes the key was computed from.
        manager.copyInto(FILE, LAVORO);
        manager.updateTag("SpazioServizioTelematico", TESTA + GestioneSpazioServizioTelematicoXML.HASHCODE + CODA, LAVORO);
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(Paths.get(LAVORO)));
        assertEquals(String.format("%08X", crc.getValue()), chiave);
        assertEquals(chiave, new OriginalHashCodeManagerXML(FILE).readHash());
        // Stamping the stamped file again gives the same key, because the key field is blanked
        // before hashing.
        assertEquals(chiave, timbra(manager, false));
    }

    @Test
    public void ilCostruttoreSenzaVersioneCopiaIlFileDiLavoroSuSeStessoSenzaSvuotarlo() throws Throwable {
        scrivi(FILE, fornitura(null));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        // Creates LAVORO so it can be copied onto itself; copyInto must return 0 without
        // truncating the content.
        manager.creaFileNewTag("SpazioServizioTelematico", GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO);
        String lavoro = leggi(LAVORO);
        assertEquals(0, manager.copyInto(LAVORO, LAVORO));
        assertEquals(lavoro, leggi(LAVORO));
    }

    @Test
    public void leggeICampiDellaChiave() throws Throwable {
        String sst = TESTA + "7DE84CED" + CODA;
        scrivi(FILE, fornitura(sst));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        assertEquals("7DE84CED", manager.readHash());
        // readDataVersione returns version and date together, 6 plus 8 characters.
        assertEquals("010000", manager.readVersioneControllo());
        assertEquals("01000015062026", manager.readDataVersione());
        assertEquals("1", manager.readFlagControllo());
        assertEquals("1", manager.readFlagInternet());
        assertEquals("0", manager.readFlagCompilazione());
        assertTrue(manager.getHashFlag());
        // Index 6 is the seventh field in the list below: version, date, flag, hashcode, pincode,
        // authentication hash, then application code.
        assertEquals(GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE, manager.getInfoSST(6));
        assertEquals(Arrays.asList("010000", "15062026", "1", "7DE84CED", GestioneSpazioServizioTelematicoXML.PINCODE,
                GestioneSpazioServizioTelematicoXML.HASH_AUTENTICA, GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE, "1", "0"),
                manager.getInfoSpazioServizioTelematico(sst));

        // A 22-character value is too short to hold the key at 15-23, and readHash is expected to
        // give the blank HASHCODE of 8 spaces; it rereads the file, so the same manager sees the
        // new content.
        scrivi(FILE, fornitura("0100001506202617DE84CE"));
        assertEquals(GestioneSpazioServizioTelematicoXML.HASHCODE, manager.readHash());
    }

    @Test
    public void verificaLaChiave() throws Throwable {
        scrivi(FILE, fornitura(GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        timbra(manager, false);
        // After stamping, startUP returns the SST and computeHash agrees with the key stored in
        // the file.
        assertEquals(TESTA + manager.readHash() + CODA, manager.startUP());
        assertEquals(manager.readHash(), manager.computeHash());

        // Changing one digit of the first declarant's code after stamping makes the computed key
        // differ from the stored one.
        scrivi(FILE, leggi(FILE).replace("01234567897", "01234567898"));
        manager.startUP();
        assertNotEquals(manager.readHash(), manager.computeHash());

        // A header without CodiceFornitura makes startUP return null.
        scrivi(FILE, "<?xml version=\"1.0\"?>\n<Fornitura><Intestazione><CodiceFiscaleFornitore>RSSMRA70A01H501S</CodiceFiscaleFornitore>"
                + "<SpazioServizioTelematico>" + GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO
                + "</SpazioServizioTelematico></Intestazione></Fornitura>\n");
        assertNull(manager.startUP());
    }

    @Test
    public void elencaIDichiaranti() throws Throwable {
        scrivi(FILE, fornitura(null));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        // print lists code, carica and representative of the first declaration, but only the code
        // of the second, which has no PNF.
        assertEquals(Arrays.asList("01234567897", "2", "VRDGPP80A01F205X", "BNCLGU65C12F205Z"), manager.print());
        // Each entry is the index counted from 0, the subscriber code and the carica, each
        // followed by a semicolon.
        assertEquals(Arrays.asList("0;VRDGPP80A01F205X;2;", "1;BNCLGU65C12F205Z;1;"), manager.exexuteXPathQuery());
    }

    @Test
    public void modificaITagDiIntestazioneEDichiarazione() throws Throwable {
        scrivi(FILE, fornitura(null));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        // The new tag goes into LAVORO at the end of Intestazione; whitespace is stripped so
        // indentation does not affect the match.
        manager.creaFileNewTag("SpazioUtente", "UTENTE");
        assertTrue(leggi(LAVORO).replaceAll("\\s", "").contains("</CodiceFiscaleFornitore><SpazioUtente>UTENTE</SpazioUtente></Intestazione>"));

        // With a path argument the edits go into FILE itself; the listing then shows carica 9 for
        // both subscribers.
        manager.updateTag("TipoFornitore", "20", FILE);
        manager.creaFile("CodiceCarica", "9", FILE);
        assertTrue(leggi(FILE).contains("<TipoFornitore>20</TipoFornitore>"));
        assertEquals(Arrays.asList("0;VRDGPP80A01F205X;9;", "1;BNCLGU65C12F205Z;9;"), manager.exexuteXPathQuery());

        Document profonda = new SAXBuilder().build(new StringReader(PROFONDA));
        // Valore sits nine levels below the declaration; Altro, a sibling of its container, must
        // keep its value.
        manager.editFornitura(profonda, "Valore", "9");
        assertEquals("9", valore(profonda, "Valore"));
        assertEquals("2", valore(profonda, "Altro"));

        // copyInTo, with a capital I, is expected to produce an identical copy.
        manager.copyInTo(FILE, "copia.xml");
        assertEquals(leggi(FILE), leggi("copia.xml"));
    }

    @Test
    public void riconosceIFileXML() throws Throwable {
        scrivi(FILE, fornitura(null));
        OriginalHashCodeManagerXML xml = new OriginalHashCodeManagerXML(FILE);
        assertTrue(xml.absoluteXML());
        assertTrue(xml.isXML());
        scrivi("record.txt", "B00000\nA RECORD DI TESTA\n");
        OriginalHashCodeManagerXML record = new OriginalHashCodeManagerXML("record.txt");
        // A record file starting with B is neither pure XML nor XML, and the three constructors
        // below, including the one taking an int first, reject it with XMLException.
        assertFalse(record.absoluteXML());
        assertFalse(record.isXML());
        assertThrows(XMLException.class, () -> new OriginalHashCodeManagerXML("record.txt", 1, 0));
        assertThrows(XMLException.class, () -> new OriginalHashCodeManagerXML("record.txt", 1, 0, "010000", "15062026"));
        assertThrows(XMLException.class, () -> new OriginalHashCodeManagerXML(0, "record.txt"));
    }

    @Test
    public void abilitaLaScritturaSoloConIlCodiceAutentica() throws Throwable {
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        // Only the exact code enables writing; the same code in lower case leaves it disabled.
        manager.setEnabledWriting("AUTENTICA");
        assertTrue(manager.isEnabledWriting());
        manager.setEnabledWriting("autentica");
        assertFalse(manager.isEnabledWriting());
    }

    @Test
    public void verificaLaLunghezzaDelloSpazioServizioTelematico() throws Throwable {
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        String sst = TESTA + "7DE84CED" + CODA;
        // null, 90 characters and 91 spaces are all rejected, so both length and content count;
        // the accepted value is kept in the object returned by getGSST.
        assertFalse(manager.verificaLunghezzaSST(null));
        assertFalse(manager.verificaLunghezzaSST(sst.substring(0, 90)));
        assertFalse(manager.verificaLunghezzaSST(String.format("%91s", "")));
        assertTrue(manager.verificaLunghezzaSST(sst));
        assertEquals(sst, manager.getGSST().toString());
    }

    @Test
    public void cleanXMLTogliIcommentiELeggeLIntestazione() throws Throwable {
        // cleanXML writes into prog, so the directory must exist; mkdir just returns false when it
        // already does.
        new File("prog").mkdir();
        scrivi(FILE, fornitura(null).replace("<Intestazione>\n", "<Intestazione>\n<!-- commento -->\n"));
        OriginalHashCodeManagerXML manager = new OriginalHashCodeManagerXML(FILE);
        manager.cleanXML();
        // The cleaned copy equals the original supply without the comment line, and the header is
        // available afterwards.
        assertEquals(fornitura(null), leggi("prog/1tmp_file_clean.xml"));
        assertEquals("IRA11", manager.getIntestazione().getCodiceFornitura());
    }

    @Test
    public void sizeDichContaIFrontespizi() throws Throwable {
        scrivi(FILE, fornitura(null));
        // sizeDich takes a parsed JDOM document and counts its two Frontespizio elements.
        assertEquals(2, new OriginalHashCodeManagerXML(FILE).sizeDich(new SAXBuilder().build(new File(FILE))));
    }
}
