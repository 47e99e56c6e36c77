/*
 * Stamps a control code into a fixed-layout text file and reads back the fields around it.
 * Constructors copy the target into a scratch file and blank its 8-byte hash field there. Flag and
 * version setters then write the same bytes into both the target and the copy. computeHash takes a
 * CRC32 of the copy, encryptHash turns it into 8 MD5 hex characters, and writeHash stores them in
 * the target, so the code covers everything except its own slot. All of this runs only if
 * checkSource accepts the signer of the class that called the constructor.
 */
package talvalix.V9TJU000.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.zip.CRC32;

/**
 * HashCodeManagerAltri2 e' la classe che gestisce l'hash code di controllo
 * apposto sul file.
 */

public class HashCodeManagerAltri2 {

	/**
	 * Path of the target file. It is set by every constructor and read or written by all the read
	 * and set methods; it stays the empty string until a constructor assigns it.
	 */
	private String	fileIn			= new String();
	/**
	 * Scratch copy used by the default flow. It is a relative name, so it resolves against the
	 * process working directory.
	 */
	private String	tempFile		= new String( "hashfile" );
    /**
     * Scratch copy used by the four-argument constructor. It lives in the user's home directory
     * instead of the working directory.
     */
    private static String pathtempFile  = System.getProperty("user.home") + File.separator + "hashfile";
	/**
	 * Blank source: each constructor takes its first 8 characters to overwrite the hash field
	 * before hashing.
	 */
	private static String SPACES = new String( "                                                                      " );

	
	/**
	 * Prepares the scratch copy with a blanked hash field and deletes nothing, so a later
	 * computeHash call reads that blanked copy; finalize only schedules its removal at exit.
	 */
	public HashCodeManagerAltri2( String fileName ) throws Throwable {
		/**
          * Costruttore - Azzera l'hash code sulla copia temporanea del file (con spazi).
          */

		int startHash = 1712;
		// The hash field spans bytes 1712 to 1719, so endHash minus startHash is the 8 blanks
		// written below.
		int endHash = 1720;

		fileIn = fileName;
		// The copy is made before checkSource runs here, so the scratch file exists even when the
		// signer check fails.
		copyInto( fileIn, tempFile );
		// checkSource reads a fixed stack depth, so it has to be called directly from a
		// constructor; calling it through a helper would shift which class is examined.
		if ( checkSource() ){
			RandomAccessFile RAF = null;
			try {
				RAF = new RandomAccessFile(tempFile, "rw");
				// Azzero l'hashcode short
				RAF.seek(startHash);
				// Only the copy is blanked; the target keeps its old code until writeHash
				// overwrites it.
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));
				RAF.close();
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}
	}

	/**
	 * Blanks and recomputes the code in an 8-byte window at a chosen offset, without touching any
	 * flags; zero keeps the default offset of 1712.
	 */
	public HashCodeManagerAltri2( String fileName, int posizione ) throws Throwable {
		/**
          * Costruttore - Calcola l'hash code e lo scrive nel file alla posizione indicata.
          */

		String hashCode = new String();
		int startHash = 1712;
		int endHash = 1720;

		// For example posizione 1800 blanks bytes 1800 to 1807 in the copy and later writes the
		// code at 1800 in the target.
		if ( posizione != 0 ) {
			startHash = posizione;
			endHash = posizione+8;
		}
		
		fileIn = fileName;
		copyInto( fileIn, tempFile );
		if ( checkSource() ){
			RandomAccessFile RAF = null;
			try {
				RAF = new RandomAccessFile(tempFile, "rw");
				// Azzero l'hashcode
				RAF.seek(startHash);
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));

				// The copy is written through RAF before this runs, so the CRC already sees the
				// blanked window even though RAF is still open.
				hashCode = computeHash();
				String hashCodeMD5 = "";
				// An empty result means the CRC step failed, so the target is left without a new
				// code.
				if ( ! hashCode.equals("") ) {
					hashCodeMD5 = encryptHash(hashCode);
					writeHash(hashCodeMD5,startHash);
				}
				RAF.close();
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}
		// The copy is removed only when it exists and is non-empty.
		File f = new File( tempFile );
		if (f.exists() && f.length() > 0)
			f.delete();
	}
	
	/**
	 * Full stamping flow: blank, set both flags and the hash flag, hash the copy, then write the
	 * code into the target.
	 */
	public HashCodeManagerAltri2( String fileName, int flagInternet , int flagCompilazione ) throws Throwable {
		/**
          * Costruttore - Inserisce l'hash nel file.
          */

		String hashCode = new String();
		int startHash = 1712;
		int endHash = 1720;

		if ( checkSource() ) {
		RandomAccessFile RAF = null;
			// fileIn is assigned only after the signer check passes, so a failed check leaves the
			// target untouched.
			fileIn = fileName;
			copyInto( fileIn, tempFile );
			try {
				RAF = new RandomAccessFile(tempFile, "rw");
				// Azzero l'hashcode
				RAF.seek(startHash);
				// RAF is closed right away because each setter below opens its own handles on the
				// same copy.
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));
				RAF.close();

				// The setters write into the copy before computeHash runs, so the resulting code
				// covers the new flag values; moving them after the hash would leave the stored
				// code stale.
				setFlagInternet(flagInternet);
				setFlagCompilazione(flagCompilazione);				
				// Imposto l'hashFlag
				setHashFlag(true); 

				// Unlike the other constructors, this one does not check for an empty CRC, so a
				// failed CRC still gets hashed and written.
				hashCode = computeHash();
				String hashCodeMD5 = encryptHash(hashCode);
				// Scrivo l'hashcode
				writeHash(hashCodeMD5);
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}
		// File.delete just returns false if the copy is already gone.
		File f = new File( tempFile );
		f.delete();
	}

	/**
	 * Same flow as the three-argument constructor, but it works on the copy in the user's home
	 * directory through the New variants, whose paths match.
	 */
	public HashCodeManagerAltri2( String fileName, int flagInternet , int flagCompilazione, boolean nuovo ) throws Throwable {
		/**
          * Costruttore - Inserisce l'hash nel file.
          */
		String hashCode = new String();
		int startHash = 1712;
		int endHash = 1720;

		if ( checkSource() ) {
		RandomAccessFile RAF = null;
			fileIn = fileName;
			// The printed path goes to standard output each time this constructor runs.
			copyInto( fileIn, pathtempFile );
			System.out.println("pathtempFile: " + pathtempFile);
			try {
				RAF = new RandomAccessFile(pathtempFile, "rw");
				// Azzero l'hashcode
				RAF.seek(startHash);
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));
				RAF.close();

				// These New setters target pathtempFile, matching the copy made above and the file
				// read by computeHashNew.
				setFlagInternetNew(flagInternet);
				setFlagCompilazioneNew(flagCompilazione);
				// Imposto l'hashFlag
				setHashFlagNew(true);

				hashCode = computeHashNew();
				String hashCodeMD5 = "";
				if ( ! hashCode.equals("") ) {
					hashCodeMD5 = encryptHash(hashCode);
					writeHash(hashCodeMD5);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}

		// Both scratch locations are cleared, because the working-directory copy may be left over
		// from another constructor.
		File f = new File( tempFile );
		if (f.exists() && f.length() > 0)
			f.delete();
		File f1 = new File( pathtempFile );
		if (f1.exists() && f1.length() > 0)
			f1.delete();
	}

	/**
	 * Like the three-argument constructor, but it also writes the version date and number before
	 * hashing.
	 */
	public HashCodeManagerAltri2( String fileName, int flagInternet , int flagCompilazione, String nVer, String dataVer ) throws Throwable {
		/**
          * Costruttore - Inserisce l'hash nel file.
          */

		String hashCode = new String();
		int startHash = 1712;
		int endHash = 1720;

		if ( checkSource() ) {
		RandomAccessFile RAF = null;
			fileIn = fileName;
			copyInto( fileIn, tempFile );
			try {
				RAF = new RandomAccessFile(tempFile, "rw");
				// Azzero l'hashcode
				RAF.seek(startHash);
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));
				RAF.close();

				// The date goes to offset 1703 and the number to 1697. writeBytes has no length
				// limit, so a number longer than 6 bytes runs into the date slot, and because it
				// is written second it wins any overlap.
				setDataVersione(dataVer);
				setNumeroVersione(nVer);
				// Imposto l'hashFlag
				setHashFlag(true); 
				setFlagInternet(flagInternet);
				setFlagCompilazione(flagCompilazione);				

				hashCode = computeHash();
				String hashCodeMD5 = "";
				if ( ! hashCode.equals("") ) {
					hashCodeMD5 = encryptHash(hashCode);
					writeHash(hashCodeMD5);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}
		File f = new File( tempFile );
		if (f.exists() && f.length() > 0)
			f.delete();
	}

	/**
	 * Like the five-argument constructor, but the copy is placed in the given directory and every
	 * step takes that path explicitly.
	 */
	public HashCodeManagerAltri2( String fileName, int flagInternet , int flagCompilazione, String nVer, String dataVer, String tmpDir ) throws Throwable {
		/**
          * Costruttore - Inserisce l'hash nel file.
          */

		String hashCode = new String();
		int startHash = 1712;
		int endHash = 1720;
		// For example tmpDir "/work" gives "/work" plus the separator plus "hashfile"; this path
		// is passed to all the NewDir methods below.
		String pathTmpDir = tmpDir + File.separator + "hashfile";

		if ( checkSource() ) {
		RandomAccessFile RAF = null;
			fileIn = fileName;
			copyInto( fileIn, pathTmpDir );
			try {
				RAF = new RandomAccessFile(pathTmpDir, "rw");
				// Azzero l'hashcode
				RAF.seek(startHash);
				RAF.writeBytes(SPACES.substring(0,(endHash - startHash)));
				RAF.close();

				// All NewDir setters must receive pathTmpDir, or the copy that gets hashed would
				// miss the new field values.
				setDataVersioneNewDir(dataVer, pathTmpDir);
				setNumeroVersioneNewDir(nVer, pathTmpDir);
				// Imposto l'hashFlag
				setHashFlagNewDir(true, pathTmpDir); 
				setFlagInternetNewDir(flagInternet, pathTmpDir);
				setFlagCompilazioneNewDir(flagCompilazione, pathTmpDir);				

				hashCode = computeHashNewDir(pathTmpDir);
				String hashCodeMD5 = "";
				if ( ! hashCode.equals("") ) {
					hashCodeMD5 = encryptHash(hashCode);
					writeHash(hashCodeMD5);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					if (RAF != null) RAF.close();
					throw e;
				} catch (Throwable ex) {
					throw ex;
				}
			}
		}
		// tempFile is also cleared here in case an earlier constructor left it behind.
		File f = new File( tempFile );
		if (f.exists() && f.length() > 0)
			f.delete();
		File f1 = new File( pathTmpDir );
		if (f1.exists() && f1.length() > 0)
			f1.delete();
	}

	/**
	 * Returns the CRC32 of tempFile as 8 uppercase hex digits, or the empty string if opening,
	 * reading or closing fails.
	 */
	public String computeHash() {
		/**
          * Questo metodo calcola l'hash code (CRC32) sul file temporaneo.
          */

		String CRCHex = new String("");
		String zeroChar = new String("0000000000");
		File in = new File(tempFile);
		CRC32 crc = new CRC32();
		int bytes_letti;
		int bytes_scritti;
		byte[] buffer = new byte[65335];
		// The length is captured once and cast to int; the loop reads until that many bytes have
		// been counted.
		int size = (int) in.length();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		bytes_letti = 0;
		crc.reset();

		// Each chunk goes into the CRC only while the running total stays within the captured
		// length.
		while (bytes_letti < size) {
			try {
				bytes_scritti = fin.read(buffer, 0, 65335);
				bytes_letti = bytes_letti + bytes_scritti;
				if (bytes_letti <= size) {
					crc.update(buffer, 0, bytes_scritti);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new String("");
			}
		}
		try {
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		// CRC32 values fit in 32 bits, so the hex text is at most 8 digits. For example 0x1A2B3C
		// gives "1A2B3C", which gets two leading zeros to make "001A2B3C"; a CRC of 0 becomes
		// "00000000".
		CRCHex = Long.toHexString(crc.getValue()).toUpperCase();
		if (CRCHex.length() < 8) {
			CRCHex = zeroChar.substring(0,(8-CRCHex.length())) + CRCHex;
		}
		return CRCHex;
	}

	/**
	 * Same CRC steps as computeHash, applied to the copy in the user's home directory.
	 */
	public String computeHashNew() {
		/**
          * Questo metodo calcola l'hash code (CRC32) sul file temporaneo nella home dell'utente.
          */

		String CRCHex = new String("");
		String zeroChar = new String(
			"0000000000");
		File in = new File(pathtempFile);
		CRC32 crc = new CRC32();
		int bytes_letti;
		int bytes_scritti;
		byte[] buffer = new byte[65335];
		int size = (int) in.length();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		bytes_letti = 0;
		crc.reset();

		while (bytes_letti < size) {
			try {
				bytes_scritti = fin.read(buffer, 0, 65335);
				bytes_letti = bytes_letti + bytes_scritti;
				if (bytes_letti <= size) {
					crc.update(buffer, 0, bytes_scritti);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new String("");
			}
		}
		try {
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		CRCHex = Long.toHexString(crc.getValue()).toUpperCase();
		if (CRCHex.length() < 8) {
			CRCHex = zeroChar.substring(
				0, 8 - CRCHex.length()) + CRCHex;
		}
		return CRCHex;
	}

	/**
	 * Same CRC steps as computeHash; the parameter is used as the full path of the file to hash.
	 */
	public String computeHashNewDir(String tmpDir) {
		/**
          * Questo metodo calcola l'hash code (CRC32) sul file indicato.
          */

		String CRCHex = new String("");
		String zeroChar = new String("0000000000");
		File in = new File(tmpDir);

		CRC32 crc = new CRC32();
		int bytes_letti;
		int bytes_scritti;
		byte[] buffer = new byte[65335];
		int size = (int) in.length();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		bytes_letti = 0;
		crc.reset();

		while (bytes_letti < size) {
			try {
				bytes_scritti = fin.read(buffer, 0, 65335);
				bytes_letti = bytes_letti + bytes_scritti;
				if (bytes_letti <= size) {
					crc.update(buffer, 0, bytes_scritti);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new String("");
			}
		}
		try {
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new String("");
		}
		CRCHex = Long.toHexString(crc.getValue()).toUpperCase();
		if (CRCHex.length() < 8) {
			CRCHex = zeroChar.substring(0, 8 - CRCHex.length()) + CRCHex;
		}
		return CRCHex;
	}

	/**
	 * Copies the source into the destination, replacing it, and returns 0 on success or -1 on an
	 * open, read, write or close failure. The constructors ignore this result.
	 */
	private int copyInto(String fileOrigine, String fileDestinazione) {
		/**
          * Questo metodo copia il file di origine nel file di destinazione.
          */

		int bytes_letti;
		int bytes_scritti;
		byte[] buffer = new byte[65335];
		File in = new File(fileOrigine);
		File out = new File(fileDestinazione);
		// The length is read before copying, so the copy stops once that many bytes have been
		// counted.
		int size = (int) in.length();
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(in);
			fout = new FileOutputStream(out);
		} catch (IOException e) {
			// fin is null if the input could not be opened; the resulting exception is swallowed
			// along with any close failure.
			try{
				fin.close();
			} catch (Throwable f) {
			}
			return -1;
		}
		bytes_letti = 0;

		// Chunks are written only while the running total stays within the captured size.
		while (bytes_letti < size) {
			try {
				bytes_scritti = fin.read(buffer, 0, 65335);
				bytes_letti = bytes_letti + bytes_scritti;
				if (bytes_letti <= size) {
					fout.write(buffer, 0, bytes_scritti);
				}
			} catch (IOException e) {
				try{
					fin.close();
					fout.close();
				} catch (Throwable f) {
				}
				return -1;
			}
		}
		try {
			fin.close();
			fout.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Only tempFile is scheduled for deletion at JVM exit; the home and directory copies are not.
	 */
	@Override
	public void finalize() {
		File f = new File(tempFile);
		f.deleteOnExit();
	}

	/**
	 * Returns true only when byte 1711 of the target's first line is "1". A missing file, an empty
	 * file or a line that is too short prints a stack trace and yields false.
	 */
	public boolean getHashFlag() throws Throwable {
		/**
          * Questo metodo controlla se e' gia' stato apposto l'hash code.
          */

		String line = new String();
		boolean hashFlag = false;
		int startFlag = 1711;
		int endFlag = 1712;
		RandomAccessFile RAF = null;

		try {
			// The target is read here, not the copy, so the result shows what setHashFlag last
			// wrote to the target.
			RAF = new RandomAccessFile(fileIn, "r");
			line = RAF.readLine();
			// RandomAccessFile.readLine maps each byte to one char, so substring indices match
			// byte offsets as long as the first line ends after them.
			if ( line.substring( startFlag, endFlag).equals("1"))
				hashFlag = true;
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
		
		
		return hashFlag;
	}

	/**
	 * Returns the 14 characters at bytes 1697 to 1710, covering both the version number slot at
	 * 1697 and the date slot at 1703, or "" on failure.
	 */
	public String readDataVersione() {
		/**
          * Questo metodo restituisce la data versione gia' apposta sul file.
          */

		String line = new String();
		String dataver = new String("");
		int startHash = 1697;
		int endHash = 1711;
		RandomAccessFile RAF = null;

		try {
			// Lettura della data versione
			RAF = new RandomAccessFile(fileIn, "r");
			line = RAF.readLine();
			// On an empty file readLine returns null; the resulting exception is caught and the
			// method returns "".
			dataver = line.substring(startHash, endHash);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
			dataver = "";
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
		return(dataver);
	}

	/**
	 * Returns the single byte at 1787 as a string, or "" if the first line is shorter or the file
	 * cannot be read.
	 */
	public String readFlagCompilazione() {
		/**
          * Questo metodo restituisce il flagCompilazione (1 oppure 0) .
          */

		String line = new String();
		String flagCompilazione = new String("");
		int startHash = 1787;
		int endHash = 1788;
		RandomAccessFile RAF = null;
		
		try {
			// Lettura del flag
			RAF = new RandomAccessFile(fileIn, "r");
			line = RAF.readLine();
			flagCompilazione = line.substring(startHash, endHash);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
			flagCompilazione = "";
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
		return(flagCompilazione);
	}

	/**
	 * Returns the single byte at 1786 as a string, or "" on any failure.
	 */
	public String readFlagInternet() {
		/**
          * Questo metodo restituisce il flagInternet (1 oppure 0) .
          */

		String line = new String();
		String flagInternet = new String("");
		int startHash = 1786;
		int endHash = 1787;
		RandomAccessFile RAF = null;

		try {
			// Lettura del flag
			RAF = new RandomAccessFile(fileIn, "r");
			line = RAF.readLine();
			flagInternet = line.substring(startHash, endHash);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
			flagInternet = "";
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
		return(flagInternet);
	}

	/**
	 * Returns the 8 characters at bytes 1712 to 1719, the slot writeHash fills, or "" on any
	 * failure.
	 */
	public String readHash() {
		/**
          * Questo metodo restituisce l'hash code gia' apposto sul file.
          */

		String line = new String();
		String hashCode = new String("");
		int startHash = 1712;
		int endHash = 1720;
		RandomAccessFile RAF = null;

		try {
			// Lettura dell'hashcode
			RAF = new RandomAccessFile(fileIn, "r");
			line = RAF.readLine();
			hashCode = line.substring(startHash, endHash);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
			hashCode = "";
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
		return(hashCode);
	}

	/**
	 * Writes the date at byte 1703 in both the target and tempFile, keeping the copy equal to the
	 * target before hashing.
	 */
	public void setDataVersione(String dataVersione) {
		/**
          * Questo metodo scrive la data versione sul file e sul file temporaneo.
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tempFile, "rw");
			line = RAFIn.readLine();

			// Inizializzo la data versione
			startFlag = 1703;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			// writeBytes keeps only the low byte of each char, so non-ASCII characters are stored
			// truncated.
			RAFIn.writeBytes(dataVersione);
			RAFTemp.writeBytes(dataVersione);			

			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same as setDataVersione, but the copy is the file at the given path.
	 */
	public void setDataVersioneNewDir(String dataVersione, String tmpDir) {
		/**
          * Questo metodo scrive la data versione sul file e sul file temporaneo indicato.
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tmpDir, "rw");
			line = RAFIn.readLine();

			// Inizializzo la data versione
			startFlag = 1703;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			RAFIn.writeBytes(dataVersione);
			RAFTemp.writeBytes(dataVersione);

			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Writes "1" at byte 1787 for valore 1 and "0" for any other value, in both the target and
	 * tempFile.
	 */
	public void setFlagCompilazione(int valore) {
		/**
          * Questo metodo setta il flag di compilazione (1 oppure 0) .
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tempFile, "rw");
			line = RAFIn.readLine();
	
			// Inizializzo il flag
			startFlag = 1787;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			// Any value other than 1, such as 2 or -1, is stored as "0".
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");					
			}	
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");
			}

			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Writes "1" at byte 1786 for valore 1 and "0" otherwise, in both the target and tempFile.
	 */
	public void setFlagInternet(int valore) {
		/**
          * Questo metodo setta il flag internet (1 oppure 0) .
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tempFile, "rw");
			line = RAFIn.readLine();

			// Inizializzo il flag
			startFlag = 1786;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");					
			}	
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Writes "1" at byte 1711 for true and a space for false, never "0", so getHashFlag reads
	 * false in both the space case and the failure case.
	 */
	public void setHashFlag(boolean flag) {
		/**
          * Questo metodo setta il flag che indica la presenza dell'hash code sul file con il valore 0/1 Si/No.
          */

		int startFlag = 1711;
		RandomAccessFile RAFTemp = null;
		RandomAccessFile RAFIn = null;

		try {
			// Apposizione del flag
			RAFTemp = new RandomAccessFile(tempFile, "rw");
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp.seek(startFlag);
			RAFIn.seek(startFlag);
			if (flag) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			} else {
				RAFIn.writeBytes(" ");
				RAFTemp.writeBytes(" ");
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFTemp.close();
				RAFIn.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same as setHashFlag, but the copy is pathtempFile.
	 */
	public void setHashFlagNew(boolean flag) {
		/**
          * Questo metodo setta il flag che indica la presenza dell'hash code sul file con il valore 0/1 Si/No.
          */

		int startFlag = 1711;
		RandomAccessFile RAFTemp = null;
		RandomAccessFile RAFIn = null;

		try {
			// Apposizione del flag
			RAFTemp = new RandomAccessFile(pathtempFile, "rw");
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp.seek(startFlag);
			RAFIn.seek(startFlag);
			if (flag) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes(" ");
				RAFTemp.writeBytes(" ");					
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFTemp.close();
				RAFIn.close();
			} catch (Throwable f) {
			}
		}

	}

	/**
	 * Same as setHashFlag, but the copy is the file at the given path.
	 */
	public void setHashFlagNewDir(boolean flag, String tmpDir) {
		/**
      	* Questo metodo setta il flag che indica la presenza dell'hash code sul file con il valore 0/1 Si/No.
      	*/

		int startFlag = 1711;
		RandomAccessFile RAFTemp = null;
		RandomAccessFile RAFIn = null;

		try {
			// Apposizione del flag
			RAFTemp = new RandomAccessFile(tmpDir, "rw");
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp.seek(startFlag);
			RAFIn.seek(startFlag);
			if (flag) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes(" ");
				RAFTemp.writeBytes(" ");
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFTemp.close();
				RAFIn.close();
			} catch (Throwable f) {
			}
		}

	}

	/**
	 * Writes the version number at byte 1697 in both the target and tempFile, with no length
	 * limit.
	 */
	public void setNumeroVersione(String numVersione) {
		/**
          * Questo metodo setta la versione.
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tempFile, "rw");
			line = RAFIn.readLine();
			startFlag = 1697;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			RAFIn.writeBytes(numVersione);
			RAFTemp.writeBytes(numVersione);			
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}

	}

	/**
	 * Same as setNumeroVersione, but the copy is the file at the given path.
	 */
	public void setNumeroVersioneNewDir(String numVersione, String tmpDir) {
		/**
          * Questo metodo setta la versione.
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tmpDir, "rw");
			line = RAFIn.readLine();
			startFlag = 1697;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			RAFIn.writeBytes(numVersione);
			RAFTemp.writeBytes(numVersione);			
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}

	}

	/**
	 * Writes at byte 1697 in the target only, so the copy and any existing code no longer match
	 * the bytes written.
	 */
	public void writeDataVersione(String dt) throws Throwable {
		/**
          * Questo metodo scrive la data versione sul file.
          */

		String line = new String();
		int startHash = 1697;
		RandomAccessFile RAF = null;

		try {
			RAF = new RandomAccessFile(fileIn, "rw");
			line = RAF.readLine();

			RAF.seek(startHash);
			RAF.writeBytes(dt);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same rule as setFlagInternet (byte 1786, "1" or "0"), writing to the target and
	 * pathtempFile.
	 */
	public void setFlagInternetNew(int valore) {
		/**
          * Questo metodo setta il flag internet (1 oppure 0) .
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(pathtempFile, "rw");
			line = RAFIn.readLine();

			// Inizializzo il flag
			startFlag = 1786;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");					
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same rule as setFlagInternet, writing to the target and the file at the given path.
	 */
	public void setFlagInternetNewDir(int valore, String tmpDir) {
		/**
      	* Questo metodo setta il flag internet (1 oppure 0) .
      	*/

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tmpDir, "rw");
			line = RAFIn.readLine();

			// Inizializzo il flag
			startFlag = 1786;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");					
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same rule as setFlagCompilazione (byte 1787), writing to the target and pathtempFile.
	 */
	public void setFlagCompilazioneNew(int valore) {
		/**
          * Questo metodo setta il flag di compilazione (1 oppure 0) .
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(pathtempFile, "rw");
			line = RAFIn.readLine();
			// Inizializzo il flag
			startFlag = 1787;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");					
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same rule as setFlagCompilazione, writing to the target and the file at the given path.
	 */
	public void setFlagCompilazioneNewDir(int valore, String tmpDir) {
		/**
          * Questo metodo setta il flag di compilazione (1 oppure 0) .
          */

		String line = new String();
		int startFlag = 0;
		RandomAccessFile RAFIn = null;
		RandomAccessFile RAFTemp = null;

		try {
			RAFIn = new RandomAccessFile(fileIn, "rw");
			RAFTemp = new RandomAccessFile(tmpDir, "rw");
			line = RAFIn.readLine();
			// Inizializzo il flag
        	startFlag = 1787;
			RAFIn.seek(startFlag);
			RAFTemp.seek(startFlag);
			if (valore == 1) {
				RAFIn.writeBytes("1");
				RAFTemp.writeBytes("1");
			}
			else {
				RAFIn.writeBytes("0");
				RAFTemp.writeBytes("0");					
			}
			RAFIn.close();
			RAFTemp.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAFIn.close();
				RAFTemp.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Writes the code at byte 1712 in the target only. Failures are printed and not thrown,
	 * despite the throws clause.
	 */
	public void writeHash(String hashCode) throws Throwable {
		/**
          * Questo metodo scrive l'hash code sul file.
          */

		String line = new String();
		int startHash = 1712;
		RandomAccessFile RAF = null;

		try {
			RAF = new RandomAccessFile(fileIn, "rw");
			line = RAF.readLine();
			RAF.seek(startHash);
			RAF.writeBytes(hashCode);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Same as writeHash, but at the given offset; the posizione constructor uses it to match the
	 * window it blanked.
	 */
	public void writeHash(String hashCode, int startHash) throws Throwable {
		/**
          * Questo metodo scrive l'hash code sul file.
          */

		String line = new String();
		RandomAccessFile RAF = null;

		try {
			RAF = new RandomAccessFile(fileIn, "rw");
			line = RAF.readLine();
			RAF.seek(startHash);
			RAF.writeBytes(hashCode);
			RAF.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try{
				RAF.close();
			} catch (Throwable f) {
			}
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset with MD5 and returns the first 8
	 * of its 32 hex digits in uppercase.
	 */
	private static String encryptHash(String password) throws Exception {
		/**
          * Questo metodo calcola l'MD5 dell'hashCode e ne restituisce i primi 8 caratteri esadecimali.
          */

		MessageDigest md = null;
		md = MessageDigest.getInstance("MD5");
		md.update(password.getBytes());
		byte[] byteData = md.digest();
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Masking with 0xff turns a negative byte into 0 to 255. For example byte 0x0A gives
			// "a", which is padded to "0a" so each byte always contributes two digits.
			String hex = Integer.toHexString(0xff & byteData[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		// Eight hex digits cover the first four digest bytes.
		return (hexString.toString().substring(0, 8).toUpperCase());
	}

	/**
	 * Returns true only when the class that invoked the calling constructor has a code source
	 * whose first certificate's text contains one of four fixed decimal strings.
	 */
	private static boolean checkSource() throws Exception {
		// Verifica che la classe chiamante sia firmata con uno dei certificati attesi

		StackTraceElement[] stacktrace;
		// Every frame's class name is printed to standard output before the check.
		stacktrace = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stacktrace.length; i++){
			System.out.println("************ " + i + " " + stacktrace[i].getClassName());
		}		
		StackTraceElement e;
		// On JVMs that list getStackTrace itself first, frames 0 to 2 are getStackTrace,
		// checkSource and the constructor, so frame 3 is the constructor's caller.
		e = stacktrace[3];
		Class classe;
		classe = Class.forName (e.getClassName());
		CodeSource sign = null;
		// A class without a code source makes the method return false.
		sign = classe.getProtectionDomain().getCodeSource();
		if(sign!=null){

			Certificate cert[] = sign.getCertificates();
			String subjectDn = "";
			
			// Unsigned code yields a null certificate array, which also ends in false.
			if(cert !=null){
				
				// The subject and issuer names read here are not used in the test below.
				if(cert[0] instanceof X509Certificate)
				{
					X509Certificate x509cert = (X509Certificate)cert[0];
					Principal principal = x509cert.getSubjectDN();
					subjectDn = principal.getName();
					principal = x509cert.getIssuerDN();
					principal.getName();
				}			
				
				String cert2013 = "2109186047147992988200433557780047076706889949261010997950778651022540656157673728288933065035903693137745239704034902367422025971157064055226104463992436687884592562523658043591076268261288106928832779993563406499791089394748440631531338475217923330176400406908828966331841487808091242647918500857536149054836853265076244591067711864889093585961110146773035239067693870274461202655622335150851328335162783394619080741201701551689987001399212980718151130392847016470481772507051390110924464886451203299633978127554130852817179803918243041200777637504785224152093405014470959798878440517777766868471413658104909164748";
				String cert2016 = "21980666380754971970057264833851653478093113309346819118965590065045154508257243551664931856726067150121500796572841594412312470620278911986079673152769441830607601040191967949578617104265410238624207349781971574367151338930588458248453178582966933310805506563067227254247807667721196800118102942780597123058578709237448712976289399337410633055478943415936385645103694472279102604407734289857915874272328226268352026617251989051720394711014074453389506445888447131197909105662063361386911009705447433920325525408382562080080448521029051327105974394365475911404723143186437827566987164078265668804192503770526650683293";
				String cert2020 = "19452876119701724443351991061296625658481052635013091966290782359872752506738072525666146655987570475379282724210603514105294996837139703868887203435671401584333760838844639544698313630618274443359043254130195240745919594931096508196700199955274229020872202336827095212756003178921743008468307718651641559845175526966423683856152160458408601021759640011397042474401478358322040667075107249331804311066756765923902264224061336197214420233503050396308535368770463416064066719316222286246220698400223850007620869036047934012633882663301126725195600352346223487788875599986172428356290241623982741853514164470767723584531";
				String cert2022 = "24927810499718219371324507468628687376870638143217944585881405697878081618213671993271610384539980235259116133336491334299619604853209396508376754461133678478277477809160514366457344394631645342655395542457120573447198403763384899885301265176764512471610129909954043069477643198423956332529719653619649459059661136193136537597348047043760400602660612159882742632245565363303321506968645964237562031886200922588463662014180355079109731098816188560818446293795261750257374834536229105365977870972261614253911702410900854594277020640182893422908533536258372333473246418615060319575903387584411494517707705550966092969101";
				// Any one match is enough; the test runs on the whole toString text of the first
				// certificate only.
				if(	(( cert[0].toString().indexOf(cert2013) != -1 ) || (cert[0].toString().indexOf(cert2016) != -1) || (cert[0].toString().indexOf(cert2020) != -1) || (cert[0].toString().indexOf(cert2022) != -1))){
					return true;
				}
			}			
		}

		// Reached when the code source or its certificates are missing, or when no fixed string
		// matches.
		return false;
	}
   
}
