package talvalix.V9TJU000.utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copia di un file nel file di destinazione.
 */
public class FileCopy {

    /**
     * File di origine
     */
    private File origine = null;

    /**
     * Costruttore che imposta il file di origine.
     * @param origine Percorso del file di origine
     */
    public FileCopy(String origine) {
        this.origine = new File(origine);
    }

    /**
     * Copia il file di origine nel file di destinazione.
     * @param destinazione Percorso del file di destinazione
     * @return 0 se la copia e' riuscita, -1 altrimenti
     */
    public int copyInto(String destinazione) {
        try {
            // REPLACE_EXISTING overwrites an existing destination. Copying a file onto itself
            // completes without copying, so the file is kept as it is.
            Files.copy(origine.toPath(), new File(destinazione).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Every IOException, including a missing source, ends up as -1 and its cause is
            // discarded.
            return -1;
        }
        return 0;
    }
}
