/*
 * Tests ReadXMLFileSAX against small XML supplies written into the working directory. Most tests
 * call fornitura. It writes one namespaced Fornitura to FILE, with an Intestazione carrying SST
 * and a comment before the body. Each test then reads back the declarants for a given supply code
 * from that file. The helpers scrivi, leggi, valore and the PROFONDA document come from
 * OriginalHashCodeManagerXMLTest. Some tests also need files on disk: "hashfile", plus the "prog"
 * folder, which must exist before creaFile or cleanXML writes into it.
 */
package talvalix.V9TJU000.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talvalix.V9TJU000.utility.OriginalHashCodeManagerXMLTest.PROFONDA;
import static talvalix.V9TJU000.utility.OriginalHashCodeManagerXMLTest.leggi;
import static talvalix.V9TJU000.utility.OriginalHashCodeManagerXMLTest.scrivi;
import static talvalix.V9TJU000.utility.OriginalHashCodeManagerXMLTest.valore;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * Intestazione e dichiaranti delle forniture XML: i test girano nella cartella di lavoro di surefire.
 */
public class ReadXMLFileSAXTest {

    /**
     * Every test that writes a supply reuses this one name and overwrites it, so each test builds
     * its own content before reading.
     */
    private static final String FILE = "fornitura_sax.xml";
    /**
     * Fixed prefix, then the three constants of GestioneSpazioServizioTelematicoXML, then "10".
     * divideLoSpazioServizioTelematicoNeiCampi checks how the reader splits this string.
     */
    private static final String SST = "0100001506202617DE84CED" + GestioneSpazioServizioTelematicoXML.PINCODE
            + GestioneSpazioServizioTelematicoXML.HASH_AUTENTICA + GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE + "10";
    /**
     * Expected getMultiDichiarazione result for supplies built by dichiarazioni: per declaration,
     * in document order, the subject's tax code, the charge code and the signer's tax code.
     */
    private static final List<List<String>> DICHIARANTI = Arrays.asList(
            Arrays.asList("01234567897", "2", "VRDGPP80A01F205X"), Arrays.asList("BNCLGU65C12F205Z", "1", "BNCLGU65C12F205Z"));

    /**
     * The altro fragment goes between SoggettoFiscale and DatiSottoscrittore, so extra subject
     * data can be added without moving the signer block.
     */
    private static String frontespizio(String codiceFiscale, String carica, String sottoscrittore, String altro) {
        return "<Frontespizio><SoggettoFiscale><CodiceFiscale>" + codiceFiscale + "</CodiceFiscale></SoggettoFiscale>" + altro
                + "<DatiSottoscrittore><CodiceFiscale>" + sottoscrittore + "</CodiceFiscale><CodiceCarica>" + carica
                + "</CodiceCarica></DatiSottoscrittore></Frontespizio>";
    }

    /**
     * Le due dichiarazioni dei DICHIARANTI, ognuna nei contenitori indicati.
     */
    private static String dichiarazioni(String apertura, String chiusura) {
        // Only the first declaration gets SoggettiDiversiDaPF with a head office address, which
        // getIndirizzo later returns; the second passes an empty fragment.
        return apertura + frontespizio("01234567897", "2", "VRDGPP80A01F205X",
                "<SoggettiDiversiDaPF><SedeLegale><Indirizzo>VIA ROMA 1</Indirizzo></SedeLegale></SoggettiDiversiDaPF>") + chiusura
                + apertura + frontespizio("BNCLGU65C12F205Z", "1", "BNCLGU65C12F205Z", "") + chiusura;
    }

    /**
     * Fornitura con un namespace predefinito, l'intestazione del codice indicato e il corpo.
     */
    private static ReadXMLFileSAX fornitura(String codice, String corpo) throws Exception {
        // The XML comment line is exactly what cleanXMLTogliICommentiELeggeLIntestazione expects
        // cleanXML to drop.
        scrivi(FILE, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Fornitura xmlns=\"urn:www.agenziaentrate.gov.it:specificheTecniche:sco:irap:v2\">\n"
                + "<Intestazione>\n<CodiceFornitura>" + codice + "</CodiceFornitura>\n<TipoFornitore>10</TipoFornitore>\n"
                + "<CodiceFiscaleFornitore>RSSMRA70A01H501S</CodiceFiscaleFornitore>\n<SpazioServizioTelematico>" + SST
                + "</SpazioServizioTelematico>\n</Intestazione>\n<!-- dichiarazioni -->\n" + corpo + "\n</Fornitura>\n");
        // The reader only receives the path, so the file must be written first.
        return new ReadXMLFileSAX(FILE);
    }

    @Test
    public void leggeLIntestazioneDiFornituraEMessaggio() throws Exception {
        // No namespace and no SpazioServizioTelematico, only SpazioUtente, so esisteSST must
        // report false.
        scrivi(FILE, "<?xml version=\"1.0\"?>\n<Fornitura><Intestazione><CodiceFornitura>IRA12</CodiceFornitura><TipoFornitore>10</TipoFornitore>"
                + "<CodiceFiscaleFornitore>RSSMRA70A01H501S</CodiceFiscaleFornitore><SpazioUtente>UTENTE</SpazioUtente></Intestazione></Fornitura>\n");
        ReadXMLFileSAX lettore = new ReadXMLFileSAX(FILE);
        lettore.leggiIntestazione();
        assertEquals("IRA12", lettore.getIntestazione().getCodiceFornitura());
        assertFalse(lettore.getIntestazione().esisteSST());

        // With a Messaggio root, the supply code comes from the CodiceFornitura attribute of
        // Contenuto, not from the Intestazione. The same reader re-reads the rewritten file on the
        // second leggiIntestazione call.
        scrivi(FILE, "<?xml version=\"1.0\"?>\n<Messaggio><Intestazione><CodiceFiscaleFornitore>RSSMRA70A01H501S</CodiceFiscaleFornitore>"
                + "<SpazioServizioTelematico>" + SST + "</SpazioServizioTelematico></Intestazione>"
                + "<Contenuto CodiceFornitura=\"CUR20\"><Comunicazione/></Contenuto></Messaggio>\n");
        lettore.leggiIntestazione();
        assertEquals("CUR20", lettore.getIntestazione().getCodiceFornitura());
        assertEquals(SST, lettore.getIntestazione().getSpazioServizioTelematico());
    }

    @Test
    public void dichiarantiDelleDichiarazioniIRAP() throws Exception {
        // Declarations placed directly inside DichiarazioneIRAP.
        ReadXMLFileSAX lettore = fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>"));
        assertEquals(DICHIARANTI, lettore.getMultiDichiarazione("IRA12"));
        assertEquals(2, lettore.getSize());
    }

    @Test
    public void dichiarantiDel730() throws Exception {
        // The same triples are expected when each declaration is nested two levels deep, in
        // Documento730 and then DichiarazioneDich.
        ReadXMLFileSAX lettore = fornitura("73012", dichiarazioni("<Documento730><DichiarazioneDich>", "</DichiarazioneDich></Documento730>"));
        assertEquals(DICHIARANTI, lettore.getMultiDichiarazione("73012"));
        assertEquals(2, lettore.getSize());
    }

    @Test
    public void dichiarantiDelleFornitureSCEeSCS() throws Exception {
        String documento = "<DocumentoSCE><DichiarazioneDichiarante><Frontespizio><CodiceFiscale>%s</CodiceFiscale>"
                + "</Frontespizio></DichiarazioneDichiarante></DocumentoSCE>";
        // These documents hold only a CodiceFiscale in the Frontespizio, so each inner list has a
        // single element.
        ReadXMLFileSAX lettore = fornitura("SCS12", String.format(documento, "80012345678") + String.format(documento, "97012345678"));
        assertEquals(Arrays.asList(Arrays.asList("80012345678"), Arrays.asList("97012345678")), lettore.getMultiDichiarazione("SCS12"));
        assertEquals(2, lettore.getSize());
    }

    @Test
    public void dichiarantiDelleRichiesteDiRegistrazione() throws Exception {
        String documento = "<DocumentoRLI><Frontespizio><Richiedente><CodiceFiscale>%s</CodiceFiscale><Rappresentante>"
                + "<CodiceCarica>%s</CodiceCarica><CodiceFiscaleRappresentante>%s</CodiceFiscaleRappresentante>"
                + "</Rappresentante></Richiedente></Frontespizio></DocumentoRLI>";
        // The requester's code, the representative's charge and the representative's code map onto
        // the same three positions as DICHIARANTI.
        ReadXMLFileSAX lettore = fornitura("RLI12", String.format(documento, "01234567897", "2", "VRDGPP80A01F205X")
                + String.format(documento, "BNCLGU65C12F205Z", "1", "BNCLGU65C12F205Z"));
        assertEquals(DICHIARANTI, lettore.getMultiDichiarazione("RLI12"));
        assertEquals(2, lettore.getSize());
    }

    @Test
    public void dichiarantiDiUnCodiceSenzaGestionePropriaDalleImpostazioni() throws Exception {
        // IVA13 uses the same Frontespizio layout as IRAP. executeXPathQuery, called without a
        // code, must return the same triples.
        ReadXMLFileSAX lettore = fornitura("IVA13", dichiarazioni("<DichiarazioneIVA>", "</DichiarazioneIVA>"));
        assertEquals(DICHIARANTI, lettore.getMultiDichiarazione("IVA13"));
        assertEquals(2, lettore.getSize());
        assertEquals(DICHIARANTI, lettore.executeXPathQuery());
    }

    @Test
    public void divideLoSpazioServizioTelematicoNeiCampi() throws Exception {
        // No file is written here; both methods work only on the string passed in.
        ReadXMLFileSAX lettore = new ReadXMLFileSAX(FILE);
        HashMap<String, String> campi = lettore.getHMInfoSpazioServizioTelematico(SST);
        assertEquals("010000", campi.get("VERSIONE_MODULO_CONTROLLO"));
        assertEquals("15062026", campi.get("DATA_MODULO_CONTROLLO"));
        assertEquals("7DE84CED", campi.get("HASHCODE"));
        assertEquals(GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE, campi.get("CODICE_APPLICAZIONE"));
        assertEquals("0", campi.get("FLAG_COMPILAZIONE"));
        // The list gives every field in order, while the map exposes a subset of them by key.
        assertEquals(Arrays.asList("010000", "15062026", "1", "7DE84CED", GestioneSpazioServizioTelematicoXML.PINCODE,
                GestioneSpazioServizioTelematicoXML.HASH_AUTENTICA, GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE, "1", "0"),
                lettore.getInfoSpazioServizioTelematico(SST));
    }

    @Test
    public void leggeIlSottoscrittoreDellaDichiarazioneIRAP() throws Exception {
        ReadXMLFileSAX lettore = fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>"));
        // Removing any leftover first makes the createFile result depend only on this test.
        lettore.deleteFile("hashfile");
        assertTrue(lettore.createFile());
        // The freshly created hashfile is overwritten with the supply before the queries run.
        Files.copy(Paths.get(FILE), Paths.get("hashfile"), StandardCopyOption.REPLACE_EXISTING);
        List<?> righe = lettore.executeXPathQuery1();
        assertEquals(2, righe.size());
        // Each row is the declaration index, signer, charge and subject code, each followed by a
        // semicolon.
        assertEquals("0;VRDGPP80A01F205X;2;01234567897;", righe.get(0).toString());
        assertEquals("1;BNCLGU65C12F205Z;1;BNCLGU65C12F205Z;", righe.get(1).toString());
        // getInfoXP returns just the first declaration, with no index and no trailing semicolon.
        assertEquals(Arrays.asList("VRDGPP80A01F205X;2;01234567897"), lettore.getInfoXP());
        assertEquals("VIA ROMA 1", lettore.getIndirizzo());
        assertEquals("IRA12", lettore.getCodiceFornitura());
        assertEquals("IRA12", lettore.getCodiceFornitura(FILE));
        scrivi("senza_codice.xml", "<?xml version=\"1.0\"?>\n<Fornitura><Intestazione/></Fornitura>\n");
        // A supply whose Intestazione has no CodiceFornitura yields "NULLA".
        assertEquals("NULLA", lettore.getCodiceFornitura("senza_codice.xml"));
    }

    @Test
    public void creaFileScriveLaFornituraConIlTagModificato() throws Exception {
        // mkdir's result is ignored; it returns false when the folder already exists, which is
        // fine here.
        new File("prog").mkdir();
        // Every CodiceCarica is set to "9" in both declarations. The check re-reads the written
        // prog/foo.xml with a new reader.
        fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>")).creaFile("CodiceCarica", "9");
        assertEquals(Arrays.asList(Arrays.asList("01234567897", "9", "VRDGPP80A01F205X"), Arrays.asList("BNCLGU65C12F205Z", "9", "BNCLGU65C12F205Z")),
                new ReadXMLFileSAX("prog/foo.xml").getMultiDichiarazione("IRA12"));
    }

    @Test
    public void editFornituraModificaIlTagAlNonoLivello() throws Exception {
        // PROFONDA is nested deeply enough that the target tag sits nine levels down.
        // editFornitura edits the parsed JDOM tree in place.
        Document documento = new SAXBuilder().build(new StringReader(PROFONDA));
        new ReadXMLFileSAX(FILE).editFornitura(documento, "Valore", "9");
        assertEquals("9", valore(documento, "Valore"));
        // Only the named tag changes; the sibling value "2" must stay as it was.
        assertEquals("2", valore(documento, "Altro"));
    }

    @Test
    public void creaTMP2LeggeIlSottoscrittoreDiOgniFrontespizio() throws Exception {
        ReadXMLFileSAX lettore = fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>"));
        // creaTMP2 turns each Frontespizio into one single-element list of signer, charge and
        // subject code joined by semicolons.
        assertEquals(Arrays.asList(Arrays.asList("VRDGPP80A01F205X;2;01234567897"), Arrays.asList("BNCLGU65C12F205Z;1;BNCLGU65C12F205Z")),
                lettore.creaTMP2(lettore.getListaFrontespizio(new SAXBuilder().build(new File(FILE)))));
    }

    @Test
    public void cleanXMLTogliICommentiELeggeLIntestazione() throws Exception {
        new File("prog").mkdir();
        ReadXMLFileSAX lettore = fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>"));
        lettore.cleanXML();
        // cleanXML must copy the supply unchanged apart from the comment line, and must also load
        // the Intestazione.
        assertEquals(leggi(FILE).replace("<!-- dichiarazioni -->\n", ""), leggi("prog/tmp_IRAP2010.xml"));
        assertEquals("IRA12", lettore.getIntestazione().getCodiceFornitura());
    }

    @Test
    public void riconosceIFileXMLEIlFileDiLavoro() throws Exception {
        ReadXMLFileSAX lettore = fornitura("IRA12", dichiarazioni("<DichiarazioneIRAP>", "</DichiarazioneIRAP>"));
        assertTrue(lettore.absoluteXML());
        assertTrue(lettore.isXML());
        // sizeDich counts the two declarations in the parsed document.
        assertEquals(2, lettore.sizeDich(new SAXBuilder().build(new File(FILE))));
        // A plain-text record file is used to show that both checks reject non-XML input.
        scrivi("record.txt", "B00000\nA RECORD DI TESTA\n");
        assertFalse(new ReadXMLFileSAX("record.txt").absoluteXML());
        assertFalse(new ReadXMLFileSAX("record.txt").isXML());

        lettore.deleteFile("hashfile");
        // createFile and deleteFile report whether they actually acted: creating an existing file
        // and deleting a missing one both return false.
        assertTrue(lettore.createFile());
        assertFalse(lettore.createFile());
        assertTrue(lettore.deleteFile("hashfile"));
        assertFalse(lettore.deleteFile("hashfile"));
    }
}
