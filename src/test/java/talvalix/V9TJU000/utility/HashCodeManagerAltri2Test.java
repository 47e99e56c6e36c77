/*
 * Exercises HashCodeManagerAltri2 on a fixed-record text file. scriviFile builds a first record of
 * 1800 characters whose control area starts at offset 1697. The tests check where the manager
 * writes and reads version, date, flags and key, that the key is the zero-padded CRC32 of the
 * working file, and that the key-stamping constructors leave the file untouched for this caller.
 */
package talvalix.V9TJU000.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

import org.junit.Test;

/**
 * Chiave di controllo dei file a record fissi: i test girano nella cartella di lavoro di surefire.
 */
public class HashCodeManagerAltri2Test {

    private static final String FILE = "altri.txt";
    /**
     * Working copy the manager writes beside FILE; the key is computed over its bytes, not over
     * FILE.
     */
    private static final String LAVORO = "hashfile";

    /**
     * Scrive il file: primo record di 1800 caratteri con i dati di controllo da 1697, poi un secondo record.
     */
    private static byte[] scriviFile(String controllo) throws IOException {
        StringBuilder record = new StringBuilder();
        // The 12-character pattern divides 1800 exactly, so the loop stops after 150 appends and
        // setLength only matters for a pattern that does not divide it.
        while (record.length() < 1800) {
            record.append("A0123456789 ");
        }
        record.setLength(1800);
        record.replace(1697, 1697 + controllo.length(), controllo);
        // US-ASCII gives one byte per character, so character offsets such as 1697 are also byte
        // offsets in the file.
        byte[] dati = (record + "\nB secondo record\n").getBytes(StandardCharsets.US_ASCII);
        Files.write(Paths.get(FILE), dati);
        return dati;
    }

    private static String primoRecord(String nome) throws IOException {
        return Files.readAllLines(Paths.get(nome), StandardCharsets.US_ASCII).get(0);
    }

    private static String crc32(byte[] dati) {
        CRC32 crc = new CRC32();
        crc.update(dati);
        // %08X keeps leading zeros: a CRC value of 0x1234 becomes 00001234, filling the
        // eight-character key field.
        return String.format("%08X", crc.getValue());
    }

    @Test
    public void iCostruttoriCheAppongonoLaChiaveLascianoIlFileInvariatoPerUnChiamanteNonFirmato() throws Throwable {
        byte[] originale = scriviFile("");
        new HashCodeManagerAltri2(FILE, 0);
        new HashCodeManagerAltri2(FILE, 1, 1);
        new HashCodeManagerAltri2(FILE, 1, 1, true);
        new HashCodeManagerAltri2(FILE, 1, 1, "010000", "15062026");
        new HashCodeManagerAltri2(FILE, 1, 1, "010000", "15062026", ".");
        assertArrayEquals(originale, Files.readAllBytes(Paths.get(FILE)));
    }

    @Test
    public void iPassiDelCostruttoreScrivonoDatiDiControlloEChiave() throws Throwable {
        scriviFile("");
        HashCodeManagerAltri2 manager = new HashCodeManagerAltri2(FILE);
        manager.setNumeroVersione("010000");
        manager.setDataVersione("15062026");
        manager.setHashFlag(true);
        manager.setFlagInternet(1);
        manager.setFlagCompilazione(0);
        for (String nome : new String[]{FILE, LAVORO}) {
            // Offsets 1697-1712 hold version 010000, date 15062026 and the hash flag, written as 1
            // for true.
            assertEquals("010000150620261", primoRecord(nome).substring(1697, 1712));
            // Offsets 1786-1788 hold flagInternet then flagCompilazione, here 1 and 0.
            assertEquals("10", primoRecord(nome).substring(1786, 1788));
        }

        String chiave = manager.computeHash();
        assertEquals(crc32(Files.readAllBytes(Paths.get(LAVORO))), chiave);
        manager.writeHash(chiave);
        manager.writeHash("0A1B2C3D", 1740);
        // The key lands at 1712-1720, right after the 15 control characters; the overload with an
        // offset writes at 1740 instead.
        assertEquals(chiave, primoRecord(FILE).substring(1712, 1720));
        assertEquals("0A1B2C3D", primoRecord(FILE).substring(1740, 1748));
        assertEquals("B secondo record", Files.readAllLines(Paths.get(FILE)).get(1));
    }

    @Test
    public void computeHashCompletaConGliZeriIniziali() throws Throwable {
        HashCodeManagerAltri2 manager = new HashCodeManagerAltri2(FILE);
        byte[] dati;
        int i = 0;
        // Tries record texts until one's CRC32 starts with 0, so the comparison proves computeHash
        // pads instead of dropping leading zeros.
        do {
            dati = ("A record " + i++ + "\n").getBytes(StandardCharsets.US_ASCII);
        } while (!crc32(dati).startsWith("0"));
        Files.write(Paths.get(LAVORO), dati);
        assertEquals(crc32(dati), manager.computeHash());
    }

    @Test
    public void leggeIDatiDiControlloDelPrimoRecord() throws Throwable {
        // The 23 characters are 6 of version, 8 of date, 1 of flag and 8 of key, padded to 89 so
        // the trailing 10 sits at 1786.
        scriviFile(String.format("%-89s10", "0100001506202617DE84CED"));
        HashCodeManagerAltri2 manager = new HashCodeManagerAltri2(FILE);
        assertEquals("7DE84CED", manager.readHash());
        assertTrue(manager.getHashFlag());
        assertEquals("01000015062026", manager.readDataVersione());
        assertEquals("1", manager.readFlagInternet());
        assertEquals("0", manager.readFlagCompilazione());

        // The manager rereads the file on each call: with a first record too short for the control
        // area, each reader returns an empty string and the flag is false.
        Files.write(Paths.get(FILE), "A record corto\nB secondo record\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals("", manager.readHash());
        assertFalse(manager.getHashFlag());
        assertEquals("", manager.readDataVersione());
        assertEquals("", manager.readFlagInternet());
        assertEquals("", manager.readFlagCompilazione());
    }
}
