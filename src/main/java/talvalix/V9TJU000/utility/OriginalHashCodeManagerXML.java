/*
 * Reads, checks and rewrites a fixed-width 91-character field kept in the SpazioServizioTelematico
 * tag of an XML file's Intestazione, whose slot at key 3 holds an eight-digit hexadecimal CRC32 of
 * the file. Every temp-name field holds "hashfile", so all working output goes to that one file in
 * the working directory: JDOM edits of fileIn are written there, computeHash checksums it, and
 * copyInto moves it back. leggiIntestazione must run before getIntestazione, getInfoSST and the
 * read* accessors, because it fills the intestazione state they use. Other methods pull
 * Frontespizio data out with XPath.
 */
package talvalix.V9TJU000.utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.xml.xpath.XPathConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Questa è una classe generica che si occupa del calcolo della chiave di sicurezza della struttura dati in input.
 */
public class OriginalHashCodeManagerXML implements HashCodeManagerXMLInterface {
		
	/**
	 * File di partenza
	 */
	private String fileIn 	 = new String();
	/**
	 * File temporaneo
	 */
	private static String tempFile 	 = new String("hashfile");
    /**
     * Spazi in formato stringa
     */
	private static String SPACES = new String("                                                                                                                                                                                                       "); 
	/**
	 * Classe per la gestione {@link talvalix.V9TJU000.utility.GestioneFornituraXML Fornitura}
	 */
	private GestioneFornituraXML fornitura  = null;
	/**
	 * Classe per la gestione dell' {@link talvalix.V9TJU000.utility.GestioneIntestazioneXML Intestazione}
	 */
	private GestioneIntestazioneXML intestazione  = null;
	/**
	 * Nome temporaneo del file 
	 */
	private final String file_tmp = "hashfile";
	/**
	 * Nome temporaneo del file 
	 */
	private final String fileTMP = "hashfile";
	/**
	 * Nome temporaneo del file 
	 */
	private final String fileTmpINTE = "hashfile";
	/**
	 * Nome temporaneo del file 
	 */
	private final String file_foo = "hashfile";
	/**
	 * Se non è abilitato il flag delle scrittura possibile visualizzare l'intestazione ma non modificarla.
	 */
	private boolean enabledWriting = false;
	/**
	 * Spazio Servizio Telematico Costruttore
	 */
	private String sst_c = null;
	/**
	 * Gestione Spazio Servizio Telematico
	 */
	private GestioneSpazioServizioTelematicoXML gSST = null;
	/**
	 * Tipo di return
	 */
	private int type_ret = 0;
	/**
	 * L'URI che contiene singificato ed organizzazione della fornitura
	 */
	private String nameURI = "";
	/**
	 * ID del documento scelto correttamente
	 */
	private String ID_doc = "";
	
	/**
	 * Costruttore che imposta il file di partenza.
	 * @param fileName Nome del file di partenza
	 * @see {@link talvalix.V9TJU000.utility.GestioneIntestazioneXML}
	 * 
	 */
	public OriginalHashCodeManagerXML(String fileName) throws Throwable{
		// Only stores the path. Unlike the other constructors it runs no format or signature check
		// and touches no file, which is why removeHash can open the hashfile copy with it.
		this.fileIn = fileName;
	}
	
	
	/**
     * Restituisce la gestione dello SpazioServizioTelematico.
     *
     * @return the GSST
     */
    public GestioneSpazioServizioTelematicoXML getGSST(){
    	// Null until verificaLunghezzaSST runs, which getInfoSST and so every read* accessor
    	// calls; that method replaces it with a parser over the given field or over the default
    	// SPAZIO_SERVIZIO_TELEMATICO string.
    	return gSST;
    }
	
	
	/**
	 * Costruttore che verifica o inizializza lo SpazioServizioTelematico del file.
	 * 
	 * @param fileName Nome del file di partenza
	 * @param flagInternet Flag del controllo internet
	 * @param flagCompilazione Flag di compilazione
	 */
	public OriginalHashCodeManagerXML(String fileName, int flagInternet, int flagCompilazione) throws Throwable{
      this.fileIn = fileName;

      // A file with any line starting with 'A' fails here, and the constructor throws XMLException
      // in the else branch at the end.
      boolean absolute = absoluteXML();
      if(absolute){
	        // checkSource looks at the caller four stack frames up, which only works while it is
	        // called straight from a constructor. If the caller is not signed by a matching
	        // certificate, the constructor does nothing more and returns normally.
	        boolean check = checkSource();
	        if(check){
			        // Fills intestazione; getIntestazione below depends on it and adds a default
			        // SpazioServizioTelematico tag when none was read.
			        leggiIntestazione();
			        GestioneIntestazioneXML inte = this.getIntestazione();
			        String sst = inte.getSpazioServizioTelematico();
			        // A non-empty field is verified against its stored checksum; an empty or
			        // absent one is built from scratch in the else branch.
			        if(sst != null && !sst.equals("")){
			           // Splits the field at the fixed offsets 0, 6, 14, 15, 23, 33, 73, 89, 90
			           // and 91. A value shorter than 91 characters throws
			           // StringIndexOutOfBoundsException here.
			           HashMap<Integer, String> infoSST = this.getHMInfoSpazioServizioTelematico(sst);
			           String hashOLD = infoSST.get(new Integer(3));
			           infoSST.remove(new Integer(3));
			           // The stored checksum was taken with its own slot holding eight spaces, so
			           // the slot is blanked the same way before the file is checksummed again.
			           infoSST.put(new Integer(3),SPACES.substring(0,8));
			           String newValueOLD = new String();
			           // Rebuilds the field by reading keys 0 to 8 in numeric order, so the layout
			           // follows the key numbers and not the HashMap's iteration order.
			           for(int i=0; i < infoSST.size(); i++){
			             newValueOLD = newValueOLD + infoSST.get(new Integer(i));
			           }
		
			           // Copies fileIn to the hashfile, then rewrites the tag in that copy with
			           // the blanked field. JDOM pretty-prints the copy, so the checksum is taken
			           // over the pretty-printed form and not over the raw input bytes.
			           this.copyInto(this.fileIn,this.fileTmpINTE);
			           this.creaFile("SpazioServizioTelematico", newValueOLD,this.fileTmpINTE);  	            
			           // fileTmpINTE and tempFile both name "hashfile", so copyInto sees one path
			           // and returns 0 without copying; computeHash then reads the file that
			           // creaFile just wrote.
			           this.copyInto(this.fileTmpINTE, tempFile);	      
			           String hashNEW = computeHash();
			           // Equal checksums mean the content has not changed since the field was
			           // written. The stored value is kept and only the flags at keys 7 and 8
			           // change. Each flag is written as flag + "", so a value outside 0 to 9
			           // takes more than one character and shifts the 91-character layout.
			           if(hashNEW.equals(hashOLD)){
			             infoSST.put(new Integer(3),hashNEW);
	           
			           // Modifica flag
			             infoSST.put(new Integer(7), flagInternet + "");
			             infoSST.put(new Integer(8), flagCompilazione + "");
			           }else{
			             // Stops with both values in the message, for example "VERIFICA HASH
			             // FALLITA 0001A2B3!=9F00C412", and nothing is written.
			             throw new Exception("VERIFICA HASH FALLITA "+ hashOLD + "!=" + hashNEW);	
			           }
			           String newValue = new String();
			           for(int i=0; i < infoSST.size(); i++){
			             newValue = newValue + infoSST.get(new Integer(i));
			           }
			           // Pads the field with spaces up to the length of SPACES and ends it with
			           // '|'. A field longer than SPACES would make substring throw.
			           String value = SPACES.substring(newValue.length(), SPACES.length());
			           // The two-argument creaFile reads fileIn and writes its result to the
			           // hashfile, so this path leaves fileIn itself unchanged.
			           creaFile("SpazioServizioTelematico", newValue+value+"|");
			        }else{
			        	// Forty spaces; its prefixes fill the blank fields so that each one keeps
			        	// its width.
			        	String space = "                                        ";
			        	// 6 + 8 + 1+ 8+ 10 + 40 + 16 = 89 caratteri
				        HashMap<Integer, String> infoSST = new HashMap<Integer, String>();
				        // Worked widths: 6 + 8 + 1 (a space at key 2, which getHashFlag reads as
				        // false) + 8 (checksum) + 10 + 40 + 16 + 1 + 1 = 91 characters. That is
				        // the minimum that verificaLunghezzaSST and
				        // getHMInfoSpazioServizioTelematico accept.
				        infoSST.put(new Integer(0), "000000");
				        infoSST.put(new Integer(1), space.substring(0,8));
				        infoSST.put(new Integer(2), space.substring(0,1));
				        // A first checksum of whatever the hashfile holds at this point. It only
				        // fills the eight-character slot so that the field has its final width
				        // before the tag is written.
				        infoSST.put(new Integer(3), computeHash());
				        infoSST.put(new Integer(4), space.substring(0,10));
				        infoSST.put(new Integer(5), space);
				        infoSST.put(new Integer(6), "FI11022011SRBGPR");
				        infoSST.put(new Integer(7),flagInternet + "");
					    infoSST.put(new Integer(8),flagCompilazione + "");
					    String newValue = new String();
				        for(int i=0; i < infoSST.size(); i++){
				          newValue = newValue + infoSST.get(new Integer(i));
				        }
				        // Appends the tag to a fresh parse of fileIn and writes the result to the
				        // hashfile, which is then checksummed with the provisional value inside.
				        creaFileNewTag("SpazioServizioTelematico", newValue);
				       
				        // Source and destination are the same path, so this returns 0 and leaves
				        // the hashfile as creaFileNewTag wrote it.
				        copyInto(tempFile,tempFile);
				        // The final checksum covers the file as it stands with the provisional
				        // checksum inside the tag.
				        String hash = computeHash();
					    infoSST.remove(new Integer(3));
					    infoSST.put(new Integer(3),hash);
				        newValue = new String();
				        for(int i=0; i < infoSST.size(); i++){
				          newValue = newValue + infoSST.get(new Integer(i));
				        }
				        // Adds the tag again to a fresh parse of fileIn and not to the hashfile,
				        // so the hashfile ends with a single tag that carries the new checksum.
				        creaFileNewTag("SpazioServizioTelematico", newValue);
			        }
	        }
      }else{
    	  throw new XMLException("Il file selezionato non e' un XML puro");
      }
      			        
    }
	
	/**
	 * Costruttore che scrive lo SpazioServizioTelematico con versione e data del controllo.
	 * 
	 * @param fileName Nome del file di partenza
	 * @param flagInternet Flag del controllo internet
	 * @param flagCompilazione Flag di compilazione
	 * @param nVer Versione del modulo di controllo
	 * @param dataVer Data del modulo di controllo
	 */
	public OriginalHashCodeManagerXML(String fileName, int flagInternet, int flagCompilazione, String nVer, String dataVer) throws Throwable{
	  
      this.fileIn = fileName;
      
      // Same format check as the three-argument constructor; failure throws in the outer else
      // branch.
      boolean absolute = absoluteXML();
      if(absolute){
    	  boolean check = checkSource();	  
    	  if(check){
			        leggiIntestazione();
			        GestioneIntestazioneXML inte = this.getIntestazione();
			        // An invalid header stops the constructor with XMLException before any file is
			        // touched.
			        if(!inte.intestazioneValida()){
			            throw new XMLException("La struttura dell' intestazione non risulta essere valida");
			        }else{
			        
			        int sizeSSt = 0;
			        // Any exception while reading the field length, such as a null field, is taken
			        // as length 0. A length of 0 later selects appending a new tag instead of
			        // updating the existing one.
			        try{	
			                sizeSSt = inte.getSpazioServizioTelematico().length();	
              }catch(Exception e){
	              sizeSSt = 0;	
              }
			        // enabledWriting starts false and nothing earlier in this constructor sets it,
			        // so this write branch is the one normally taken.
			        if(!isEnabledWriting()){
			        // The supply code selects the namespace prefix and URI that addNewTag gives a
			        // newly created tag. An unlisted code keeps whatever nameURI and ID_doc
			        // already hold, which is empty by default.
			        String codFornitura = inte.getCodiceFornitura();
			        if(codFornitura.equalsIgnoreCase("IRA11")){ 
				        
				      	nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:common:v1";
				      	ID_doc = "cm";
				      }
				      
				      if(codFornitura.equalsIgnoreCase("IRA12")){       
				      	nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:irap:v2";
                        ID_doc = "ir";
				      }
				      
				     if(codFornitura.equalsIgnoreCase("73012")){	        	
				        nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:730:v1";
				        ID_doc = "m730";
				     }
				     if(codFornitura.equalsIgnoreCase("SCE12") || codFornitura.equalsIgnoreCase("SCS12")){
				        nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:sce:v1";
				        ID_doc = "sce";
				     }	
				        	
  					 // Starts the working copy from fileIn.
  					 this.copyInto(this.fileIn, this.fileTmpINTE);
  					 HashMap<Integer, String> infoSST = new HashMap<Integer, String>();
  					 // nVer and dataVer must be 6 and 8 characters, the widths that
  					 // getHMInfoSpazioServizioTelematico cuts for keys 0 and 1; other lengths
  					 // shift every later field. Key 2 is set to "1", which getHashFlag reports as
  					 // true.
  					 infoSST.put(new Integer(0), nVer);
  					 infoSST.put(new Integer(1), dataVer);
  					 infoSST.put(new Integer(2), "1");
  					 // Key 3 holds the HASHCODE placeholder while the file is checksummed, and
  					 // keys 4 to 6 take the constant defaults.
  					 infoSST.put(new Integer(3), GestioneSpazioServizioTelematicoXML.HASHCODE);
  					 infoSST.put(new Integer(4), GestioneSpazioServizioTelematicoXML.PINCODE);
  					 infoSST.put(new Integer(5), GestioneSpazioServizioTelematicoXML.HASH_AUTENTICA);
  					 infoSST.put(new Integer(6), GestioneSpazioServizioTelematicoXML.CODICE_APPLICAZIONE);
					 infoSST.put(new Integer(7), flagInternet+"");
					 infoSST.put(new Integer(8), flagCompilazione+"");
					 String newValue = new String();
					 for(int i=0; i < infoSST.size(); i++){
						   // Logs each field with its length, which shows directly which part
						   // breaks the 91-character layout.
						   System.out.println("infoSST.get(" + i + "): " + infoSST.get(new Integer(i)) + " : " + infoSST.get(new Integer(i)).length() );
						   newValue = newValue + infoSST.get(new Integer(i));
					  }
				      		
					// A size of 0 means the header had no field, so a new tag is appended;
					// otherwise the text of the existing tag is replaced. Both calls read fileIn
					// and write to the hashfile.
					if(sizeSSt == 0){
						creaFileNewTag("SpazioServizioTelematico", newValue);
					}else{
						updateTag("SpazioServizioTelematico", newValue);     
					}		
					// Copies the hashfile back over fileIn, so fileIn now carries the placeholder
					// field and computeHash checksums exactly that content.
					this.copyInto(this.fileTmpINTE, this.fileIn);
					String newHash = this.computeHash();
					// The checksum replaces the placeholder at key 3, and the field is rebuilt in
					// key order.
					infoSST.put(new Integer(3),newHash);
					newValue = new String();
					for(int i=0; i < infoSST.size(); i++){
				           newValue = newValue + infoSST.get(new Integer(i));
				    }
           	   // Updates the tag in a fresh parse of fileIn into the hashfile, and the copy on the
           	   // next line moves the result back, so fileIn ends with the checksummed field.
           	   updateTag("SpazioServizioTelematico", newValue);
					 this.copyInto(this.fileTmpINTE, this.fileIn);	
			        }else{
					        System.out.println("Non si possiedo i privileggi di scrittura, Ã¨ possibile visualizzare " +
					                "l'intestazione e non modificarla: ");
					        try {
									 System.out.println(this.getIntestazione().toString());
				        	} catch (XMLException e) {
									e.printStackTrace();
					        }
			        }
	        }
    	  }
}else{
    throw new XMLException("Il file selezionato non e' un XML puro");
}
        			        
	}
	/**
	 * Costruttore che aggiorna lo SpazioServizioTelematico se il codice di abilitazione è valido.
	 * 
	 * @param fileName Nome del file di partenza
	 * @param flagInternet Flag del controllo internet
	 * @param flagCompilazione Flag di compilazione
	 * @param nVer Versione del modulo di controllo
	 * @param dataVer Data del modulo di controllo
	 * @param codApp Codice di abilitazione alla scrittura
	 */
	public OriginalHashCodeManagerXML(String fileName, int flagInternet, int flagCompilazione, String nVer, String dataVer, String codApp) throws Throwable{
	  
        this.fileIn = fileName;
        boolean absolute = absoluteXML();
        if(absolute){
	        boolean check = checkSource();
        
		        if(check){
				        leggiIntestazione();
				        GestioneIntestazioneXML inte = this.getIntestazione();
				        if(inte.intestazioneValida()){
					         // Writing is enabled only for the exact, case-sensitive code
					         // "AUTENTICA"; a null codApp throws NullPointerException here.
					         this.setEnabledWriting(codApp);
					         if(isEnabledWriting()){
					        	
					        	String sst = inte.getSpazioServizioTelematico();
							        String codFornitura = inte.getCodiceFornitura();
							        // Same supply-code mapping as the five-argument constructor;
							        // it sets the namespace used if a new tag is added below.
							        if(codFornitura.equalsIgnoreCase("IRA11")){        
							        	nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:common:v1";
							        	ID_doc = "cm";
							        }
							       
							       if(codFornitura.equalsIgnoreCase("IRA12")){ 
							       	nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:irap:v2";
                                    ID_doc = "ir";
							       }
							     
							      if(codFornitura.equalsIgnoreCase("73012")){	
							        nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:730:v1";
							        ID_doc = "m730";
							      }
							      
							      if(codFornitura.equalsIgnoreCase("SCE12") || codFornitura.equalsIgnoreCase("SCS12")){	
								        nameURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:sce:v1";
								        ID_doc = "sce";
								      }
							        
	        
							        // Same verify-then-update path as the three-argument
							        // constructor, except that on a match keys 0 and 1 also take
							        // nVer and dataVer.
							        if(sst != null && !sst.equals("")){
							           HashMap<Integer, String> infoSST = null;
							           infoSST = this.getHMInfoSpazioServizioTelematico(sst);
							           String hashOLD = infoSST.get(new Integer(3));
							           infoSST.remove(new Integer(3));
							           // Blanks the checksum slot with eight spaces, as it was
							           // when the stored checksum was taken.
							           infoSST.put(new Integer(3),SPACES.substring(0,8));
							           String newValueOLD = new String();
							           for(int i=0; i < infoSST.size(); i++){
							             newValueOLD = newValueOLD + infoSST.get(new Integer(i));
							           }
				
							           // Writes the blanked field into a pretty-printed copy of
							           // fileIn in the hashfile, which is what computeHash reads.
							           this.copyInto(this.fileIn,this.fileTmpINTE);
							           this.creaFile("SpazioServizioTelematico", newValueOLD,this.fileTmpINTE);  	            
							           this.copyInto(this.fileTmpINTE, tempFile);	      
							           String hashNEW = computeHash();
							           // On a match, keys 2, 4, 5 and 6 keep the values read from
							           // the file; the others get the new version, date, checksum
							           // and flags.
							           if(hashNEW.equals(hashOLD)){
	                                     infoSST.remove(new Integer(0));
	                                     infoSST.remove(new Integer(1));
	                                     infoSST.remove(new Integer(3));
	                                     infoSST.remove(new Integer(7));
	                                     infoSST.remove(new Integer(8));
	                                     infoSST.put(new Integer(0), nVer);
	                                     infoSST.put(new Integer(1), dataVer);
							             infoSST.put(new Integer(3),hashNEW);
	                                     // Modifica flag
	                                     infoSST.put(new Integer(7), flagInternet + "");
	                                     infoSST.put(new Integer(8), flagCompilazione + "");
							           }else{
							             // A mismatch aborts with both checksums in the message
							             // and writes nothing.
							             throw new Exception("VERIFICA HASH FALLITA "+ hashOLD + "!=" + hashNEW);	
							           }
							           String newValue = new String();
							           for(int i=0; i < infoSST.size(); i++){
							             newValue = newValue + infoSST.get(new Integer(i));
							           }
							           // Pads with spaces up to the length of SPACES and ends the
							           // field with '|' before writing it to the hashfile.
							           String value = SPACES.substring(newValue.length(), SPACES.length());
							           creaFile("SpazioServizioTelematico", newValue+value+"|");
							        }else{
							        	String space = "                                        ";
							        	// 6 + 8 + 1+ 8+ 10 + 40 + 16 = 89 caratteri
								        HashMap<Integer, String> infoSST = new HashMap<Integer, String>();
								        infoSST.put(new Integer(0), nVer);
								        infoSST.put(new Integer(1), dataVer);
								        // A field built here carries "0" at key 2, so getHashFlag
								        // reports false, unlike the five-argument constructor,
								        // which writes "1".
								        infoSST.put(new Integer(2), "0");
								        // Provisional checksum, used only so that the field has
								        // its full 91-character width before the tag is first
								        // written.
								        infoSST.put(new Integer(3), computeHash());
								        infoSST.put(new Integer(4), space.substring(0,10));
								        infoSST.put(new Integer(5), space);
								        infoSST.put(new Integer(6), "FI11022011SRBGPR");
								        infoSST.put(new Integer(7),flagInternet + "");
									    infoSST.put(new Integer(8),flagCompilazione + "");
									    String newValue = new String();
								        for(int i=0; i < infoSST.size(); i++){
								          newValue = newValue + infoSST.get(new Integer(i));
								        }
								        // Appends the tag to a parse of fileIn and writes the
								        // result to the hashfile, which the next checksum reads.
								        creaFileNewTag("SpazioServizioTelematico", newValue);
								       
								        copyInto(tempFile,tempFile);
								        String hash = computeHash();
								        infoSST.remove(new Integer(3));
									    infoSST.put(new Integer(3),hash);
								        newValue = new String();
								        for(int i=0; i < infoSST.size(); i++){
								          newValue = newValue + infoSST.get(new Integer(i));
								        }
								        // Rebuilds from fileIn again, so the hashfile ends with a
								        // single tag holding the final checksum.
								        creaFileNewTag("SpazioServizioTelematico", newValue);
							        }
					        }
				        }else{
				        	System.out.println("Non si possiedo i privileggi di scrittura, Ã¨ possibile visualizzare " +
				                    "l'intestazione e non modificarla: ");
				        }
		        }else{
		              new XMLException("La struttura dell' intestazione non risulta essere valida");
		        }
        	
        }
        			        
	}
	/**
	 * Costruttore che copia il file di partenza nel file temporaneo.
	 * 
	 * @param x Parametro non utilizzato
	 * @param fileName Nome del file di partenza
	 */
	public OriginalHashCodeManagerXML(int x, String fileName) throws XMLException{
	  
        this.fileIn = fileName;
        // x is never read. After the format check, this constructor only seeds the hashfile with a
        // byte copy of fileIn, ready for computeHash.
        boolean absolute = absoluteXML();
        if(absolute){
        	this.copyInto(this.fileIn, tempFile);
        }else{
        	throw new XMLException("Il file seleziona non e' un XML puro");
        }
	}
	
	/**
	 * Restituisce il campo dello SpazioServizioTelematico indicato dall'indice.
	 * @param index Indice del campo
	 */
	public String getInfoSST(int index){
     	  // Rereads the header from fileIn on every call, so each read* accessor parses the whole
     	  // file again.
     	  leggiIntestazione();
     	  GestioneIntestazioneXML inte = null;
		  try {
			// If getIntestazione throws, inte stays null and the next statement throws
			// NullPointerException.
			inte = this.getIntestazione();
		} catch (XMLException e1) {
			e1.printStackTrace();
		}
		  String sst = inte.getSpazioServizioTelematico();
		  HashMap<Integer, String> infoSST = null;
		  // A field under 91 characters, or a blank one, falls back to the default
		  // SPAZIO_SERVIZIO_TELEMATICO string, so the result comes from that default and not from
		  // the file. This call also replaces gSST.
		  boolean verifica = verificaLunghezzaSST(sst);
		  if(verifica){
		    infoSST = getHMInfoSpazioServizioTelematico(sst);
		  }else{
		  	sst = GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO;
		    infoSST = getHMInfoSpazioServizioTelematico(sst);
		  }
		  
		  // Index 0 to 8 selects one field; for example, 3 gives the eight-character checksum. Any
		  // other index returns null.
		  String hashR = infoSST.get(new Integer(index));
		  return hashR;
		
	}
	
	/**
	 * Codice per il ripristino dell' hash al suo valore originale.
	 */
	public void removeHash(){
		// Works on a copy: fileIn is copied to the hashfile, and only that copy is changed.
		this.copyInto(this.fileIn, tempFile);
		try {
			// A second instance opened on the copy reads its stored checksum, so the check does
			// not depend on this instance's cached header.
			OriginalHashCodeManagerXML hcmx = new OriginalHashCodeManagerXML(tempFile);
			hcmx.leggiIntestazione();
			String hash = hcmx.readHash();
			// Nothing is written when the field already holds the HASHCODE placeholder or no value
			// was found.
			if((hash != null) && (!hash.equals(GestioneSpazioServizioTelematicoXML.HASHCODE))){
				// Uses this instance's header, which leggiIntestazione must have read earlier;
				// otherwise the exception is caught below and only printed.
				GestioneIntestazioneXML giXML = this.getIntestazione();
				if(giXML.intestazioneValida()){
					String sst = giXML.getSpazioServizioTelematico();
					GestioneSpazioServizioTelematicoXML gSST = new GestioneSpazioServizioTelematicoXML(sst);
				    // Swaps the checksum for the placeholder and writes the rebuilt field into the
				    // hashfile in place.
				    gSST.setHASHCODE_N(GestioneSpazioServizioTelematicoXML.HASHCODE);
				    sst = gSST.toString();
				    this.updateTag("SpazioServizioTelematico", sst, tempFile);
				}else{
					throw new XMLException("La struttura dell' intestazione non risulta essere valida");

				}
			}
		} catch (Throwable e) {
			// Every failure, including the XMLException above, is printed and not rethrown to the
			// caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Metodo per il calcolo della chiave di sicurezza di un file xml
	 */
	@Override
	public String computeHash(){
			   String CRCHex = new String("");
			   String zeroChar = new String("0000000000");
			   // Always checksums the shared hashfile, whatever fileIn is, so callers must fill
			   // that file first. A missing file is created empty, and the CRC32 of no bytes gives
			   // "00000000".
			   File in = new File(tempFile);
			   if(!in.exists()){
				   try {
					   in.createNewFile();
				   } catch (IOException e1) {
					   e1.printStackTrace();
				   }
			   }
		       CRC32 crc = new CRC32();

		       byte[] buffer = new byte[65335];
		       // The file length is cast to int, and the loop ends once that many bytes have been
		       // counted.
		       int size = (int) in.length();

		       FileInputStream fin = null;

		       try {
		         fin = new FileInputStream(in);
		       }catch (IOException e) {
		    	   e.printStackTrace();
		          // An unreadable file yields an empty string, which cannot equal an
		          // eight-character stored checksum.
		          return "";
		       }

		       int bytes_letti = 0;
		       int bytes_scritti;

		       crc.reset();

		       while (bytes_letti < size) {

		         try {
		           // Reads up to 65335 bytes at a time; bytes go into the checksum only while the
		           // running total stays within the length measured before reading.
		           bytes_scritti = fin.read(buffer, 0, 65335);
		           bytes_letti += bytes_scritti;
		           if(bytes_letti <= size)
		             crc.update(buffer, 0, bytes_scritti);
		         }catch (IOException e) {
		        	 e.printStackTrace();
		       	 return "";
		         }
		       }

		       try {
		         fin.close();
		       }catch (IOException e) {
		    	   e.printStackTrace();
		        return "";
		       }

		       // Upper-case hex of the 32-bit value, left-padded with zeros to eight characters:
		       // for example, 0x1A2B3 gives "1A2B3" and then "0001A2B3".
		       CRCHex = Long.toHexString(crc.getValue()).toUpperCase(); 
		       
		       if(CRCHex.length()<8){
		           CRCHex = zeroChar.substring(0,8-CRCHex.length())+CRCHex; 
		       }
		       return CRCHex;
	}
	
	/**
	 * Calcola il CRC32 del file temporaneo, come computeHash, senza crearlo
	 * se non esiste.
	 */
	public String computeHashSST(){
			   String CRCHex = new String("");
			   String zeroChar = new String("0000000000");
			   // Same algorithm and padding as computeHash, but a missing hashfile makes
			   // FileInputStream throw, so the result is an empty string instead of "00000000".
			   File in = new File(tempFile);
		       CRC32 crc = new CRC32();

		       byte[] buffer = new byte[65335];
		       int size = (int) in.length();

		       FileInputStream fin = null;

		       try {
		         fin = new FileInputStream(in);
		       }catch (IOException e) {
		    	   e.printStackTrace();
		          return "";
		       }

		       int bytes_letti = 0;
		       int bytes_scritti;

		       crc.reset();

		       while (bytes_letti < size) {

		         try {
		           bytes_scritti = fin.read(buffer, 0, 65335);
		           bytes_letti += bytes_scritti;
		           if(bytes_letti <= size)
		             crc.update(buffer, 0, bytes_scritti);
		         }catch (IOException e) {
		        	 e.printStackTrace();
		          return "";
		         }
		       }

		       try {
		         fin.close();
		       }catch (IOException e) {
		    	   e.printStackTrace();
		        return "";
		       }

		       CRCHex = Long.toHexString(crc.getValue()).toUpperCase(); 
		       
		       if(CRCHex.length()<8){
		           CRCHex = zeroChar.substring(0,8-CRCHex.length())+CRCHex; 
		       }
		       return CRCHex;
	}
	
	/**
	 * Il metodo effettua una copia del file di partenza nel file di destinazione.
	 * 
	 * @param fileOrigine Percorso completo del file di origine
	 * @param fileDestinazione Percorso completo del file di destinazione
	 */
	public int copyInto(String fileOrigine, String fileDestinazione) {
           // Byte copy of fileOrigine over fileDestinazione. It returns 0 on success or when both
           // names resolve to one absolute path, and -1 when a file cannot be opened, read,
           // written or closed.
           byte[] buffer = new byte[65335];

	       File in = new File(fileOrigine);
	       File out = new File(fileDestinazione);
	       // The same-path check matters because opening the destination for output would truncate
	       // the file before it is read.
	       if(in.getAbsoluteFile().equals(out.getAbsoluteFile())){
	    	   return 0;
	       }
	       // At most this many bytes are copied; the length is measured once, before copying, and
	       // cast to int.
	       int size = (int) in.length();

	       FileInputStream fin = null;
	       FileOutputStream fout = null;

	       try {
	         fin = new FileInputStream(in);
	         fout = new FileOutputStream(out);
	       } 
	       catch (IOException e) {
	         try {
	           // fin is still null if the input failed to open; the empty Throwable catch absorbs
	           // the resulting exception.
	           fin.close();
	         } catch (Throwable f) {
	         }
	         return -1;
	       }

	       int bytes_letti = 0;
            int bytes_scritti;


	       while (bytes_letti < size){
                  try {
	           bytes_scritti = fin.read(buffer, 0, 65335);
	           bytes_letti += bytes_scritti;
	           
               if(bytes_letti <= size){
                 fout.write(buffer, 0, bytes_scritti);
               }
	          } catch (IOException e) {	        	   
	        try {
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
	 * Rimozione dell' hashfile dalla posizione originale all'uscita dalla JVM
	 */
	@Override
	public void finalize(){
		// Runs only if the garbage collector finalizes this instance. It marks for deletion at JVM
		// exit every file in the working directory whose name starts with "hashfile", which
		// includes the prefixed temp files createAll makes.
		String userDIR = System.getProperty("user.dir");
		File dir = new File(userDIR);
		try {
			// listFiles returns null for an unreadable directory; the exception that follows is
			// caught and printed.
			File[] dir_hash = dir.listFiles();
			for(File file : dir_hash){
				if(file.getName().startsWith(this.fileTMP)){
					file.deleteOnExit();
				}
			}
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}

	/**
	 * Restutuisce lo stato del flag delle chiave di sicurezza.
	 * @throws Throwable 
	 */
	public boolean getHashFlag() throws Throwable {
		// True only when key 2 is exactly "1", as the five-argument constructor writes it; "0" or
		// a space gives false.
		String fHash = getInfoSST(2);
		boolean hashFlag = false;
		if(fHash.equals("1")){
		  hashFlag = true;
		}
		return hashFlag;
	}

	/**
	 * Restutuisce la versione della chiave di sicurezza.
	 */
	public String readVersioneControllo(){
		  // Key 0, six characters in a well-formed field.
		  return getInfoSST(0);
	}
	/**
	 * Restutuisce il flag di controllo della chiave di sicurezza.
	 */
	public String readFlagControllo(){
		  // Key 7, the same slot that readFlagInternet returns.
		  return getInfoSST(7);
	}

	/**
	 * Restutuisce la versione seguita dalla data della chiave di sicurezza.
	 */
	public String readDataVersione(){
		  // Key 0 followed by key 1, so a well-formed field gives a 14-character string (6 + 8).
		  return getInfoSST(0) + getInfoSST(1);
	}
	/**
	 * Restutuisce il flag di compilazione della chiave di sicurezza.
	 */
	public String readFlagCompilazione(){
		  // Key 8, the last character of the 91-character field.
		  return getInfoSST(8);
	}

	/**
	 * Restutuisce il flag di connessione ad internet della chiave di sicurezza.
	 */
	@Override
	public String readFlagInternet(){
		  return getInfoSST(7);
	}
	
	/**
	 * Il metodo restituisce l'hashcode del file come stringa
	 */
	@Override
	public String readHash(){
		  // Key 3: the stored checksum, or the slot from the default field when the file has no
		  // valid field.
		  String hashFile = getInfoSST(3);
		  return hashFile;
	}
	
	/**
	 *  Metodo che estrae la lista dei frontespizi presenti 
	 */
	public LinkedList getListaFrontespizio(Object obj)
	{
		// obj is cast to a JDOM Document, so any other type throws ClassCastException before the
		// try.
		Document document = (Document)obj;
		LinkedList<Element> lFronte = new LinkedList();
        //Estraggo la radice
		        Element root = document.getRootElement();
	    try {
	            
	        List figli_root = root.getChildren();
	        for (int i=0; i<figli_root.size(); i++){
	         
	         Element figlio_root = (Element) figli_root.get(i);
	        
	         // Root children whose name contains "Dichiarazione" (case-sensitive) are searched one
	         // level down for elements named Frontespizio, ignoring case. Deeper Frontespizio
	         // elements are not collected. The list keeps document order.
	         if(figlio_root.getName().contains("Dichiarazione") ){
	        	List fChildren = figlio_root.getChildren();
	        	if(fChildren.size()>0){
	        		for (Iterator it = fChildren.iterator(); it.hasNext();) {
	        	         Element subItem = (Element)it.next();
	        	         if(subItem .getName().equalsIgnoreCase("Frontespizio") ){
	        	            lFronte.add(subItem);
	        	         }
	        	        
	        	   }
	        	}
	        	
	              
	      }
	        }
	        	return lFronte;
	      	} catch (Exception e) {
	          e.printStackTrace();
	       }
		return lFronte;
	}
	
	
	/**
	 * Costruisce il DOMXML con il nuovo tag inserendo il valore che viene passato come parametro.
	 * @param obj
	 * @param nameTag
	 * @param newValue
	 */
	public void addNewTag(Object obj, String nameTag, String newValue){
		Document document = (Document)obj;
        //Estraggo la radice
	        Element root = document.getRootElement();
       Element wSubItem = null;
	    try {
	            
	        List figli_root = root.getChildren();
	        for (int i=0; i<figli_root.size(); i++){
	         
	         Element figlio_root = (Element) figli_root.get(i);
	         
	         // Appends the new element at the end of each Intestazione child of the root, with a
	         // namespace built from ID_doc and nameURI. Existing tags of the same name are kept,
	         // so calling this twice on one document leaves two such tags.
	         if(figlio_root.getName().equalsIgnoreCase("Intestazione") ){
		        	  wSubItem= new Element(nameTag);
		        	  Namespace cm = Namespace.getNamespace(this.ID_doc,this.nameURI);
	              wSubItem.setNamespace(cm);
		              wSubItem.setText(newValue);
	              figlio_root.addContent(wSubItem);
	        
	      }
	        }
	        
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
		
	}
	
	/**
	 * Costruisce il DOMXML aggiornando il tag dell' intestazione con il valore che viene passato come parametro.
	 * @param obj
	 * @param nameTag
	 * @param newValue
	 */
	public void updateTag(Object obj, String nameTag, String newValue){
		Document document = (Document)obj;
        //Estraggo la radice
	        Element root = document.getRootElement();
	    try {
	            
	        List figli_root = root.getChildren();
	        for (int i=0; i<figli_root.size(); i++){
	         
	         Element figlio_root = (Element) figli_root.get(i);
	         
	         // Only direct children of Intestazione change, and every one whose name matches
	         // ignoring case. When none matches, the document is left as it was and no tag is
	         // added.
	         if(figlio_root.getName().equalsIgnoreCase("Intestazione")){
	        	 List nipoti_root = figlio_root.getChildren();
	        	 for (int j=0; j<nipoti_root.size(); j++){
	        		 Element nipote_root = (Element) nipoti_root.get(j);
		             if(nipote_root.getName().equalsIgnoreCase(nameTag)){
		            	 nipote_root.setText(newValue);
		         }	
	        	 }
	             
	         }
	        }
	        
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
		
	}

	/**
	 * Costruisce il DOMXML modificando, se trova, il tag immetendo il valore che viene passato come parametro.
	 * @param obj
	 * @param nameTag
	 * @param newValue
	 */
	public void editFornitura(Object obj, String nameTag, String newValue){
		// Intestazione children are updated as in updateTag, whether or not they have children.
		// Inside root children whose name contains "Dichiarazione", text is set only on matching
		// elements without children, walking down up to nine levels; setText replaces the whole
		// content.
		Document document = (Document)obj;
        //Estraggo la radice
	        Element root = document.getRootElement();
	    try {
	            
	        List figli_root = root.getChildren();
	        for (int i=0; i<figli_root.size(); i++){
	         
	         Element figlio_root = (Element) figli_root.get(i);
	         
	         if(figlio_root.getName().equalsIgnoreCase("Intestazione")){
	        	 List nipoti_root = figlio_root.getChildren();
	        	 for (int j=0; j<nipoti_root.size(); j++){
	        		 Element nipote_root = (Element) nipoti_root.get(j);
		             if(nipote_root.getName().equalsIgnoreCase(nameTag)){
		            	 nipote_root.setText(newValue);
		         }	
	        	 }
	             
	         }else if(figlio_root.getName().contains("Dichiarazione") ){
		        	List fChildren = figlio_root.getChildren();
		        	if(fChildren.size()>0){
		        		for (Iterator it = fChildren.iterator(); it.hasNext();) {
		        	         Element subItem = (Element)it.next();
		        	              // At each level an element with children is descended into and
		        	              // never gets new text itself, even if its name matches; only
		        	              // childless elements are compared by name.
		        	              if (subItem .getChildren().size()>0){
		        	            	 for (Iterator itD = subItem.getChildren().iterator();itD.hasNext();){
		        	                                Element subItem2 = (Element)itD.next(); 
		        	                                if(subItem2.getChildren().size()>0){
		        	        	                        for (Iterator itD2=subItem2.getChildren().iterator();itD2.hasNext();){
		        	        	                                Element subItem3 = (Element)itD2.next(); 
		        	          	                       	        if (subItem3.getChildren().size()>0){
		        	          	                       	        	for (Iterator itD3 = subItem3.getChildren().iterator();itD3.hasNext();){
		        	        	                            	            Element subItem4 = (Element)itD3.next(); 
		        	        	                            	            if(subItem4 .getChildren().size()>0){
		        	        	                            	                for (Iterator itD4 = subItem4.getChildren().iterator();itD4.hasNext();){
		        	        	                                	                Element subItem5 = (Element)itD4.next(); 
		        	        	                                	                if(subItem5.getChildren().size()>0){
		        	        	                                	   	                     for (Iterator itD5 = subItem5.getChildren().iterator();itD5.hasNext();){
		        	        	                                	   	                        Element subItem6 = (Element)itD5.next(); 
		        	        	                                	                            if(subItem6.getChildren().size()>0){
		        	        	                                	                                for (Iterator itD6 = subItem6.getChildren().iterator();itD6.hasNext();){
		        	        	                                	                                     Element subItem7 = (Element)itD6.next(); 
		        	        	                                	                                     if(subItem7.getChildren().size()>0){
		        	        	                                	                                    	 // A questo livello viene esaminato solo il primo figlio;
		        	        	                                	                                    	 // se ha figli viene modificato il suo primo figlio, se ha il nome del tag.
		        	        	                                	                                    	 Iterator itD7 = subItem7.getChildren().iterator();
		        	        	                                	                                         Element subItem8 = (Element)itD7.next(); 
		        	        	                                	                                         if(subItem8.getChildren().size()>0){
		        	        	                                	                                                Element subItem9 = (Element)subItem8.getChildren().iterator().next();
		        	        	                                	                                                String n9 = subItem9.getName();
		        	        	                                	                                           	    if(n9.equalsIgnoreCase(nameTag)){
		        	        	                                	                                           	    subItem9.setText(newValue);
		        	        	                                	                                           	    }
		        	        	                                	                                         }else if(subItem8.getName().equalsIgnoreCase(nameTag)){
		        	        	                                	                                           	    subItem8.setText(newValue);
		        	        	                                	                                         }
		        	        	                                	                                     }else if(subItem7.getName().equalsIgnoreCase(nameTag)){
		        	        	                                	                                    	 subItem7.setText(newValue);   
		        	        	                                	                                     }	        	        	                                	                                     
		        	        	                                	                                  }
		        	        	                                	                            }else if(subItem6.getName().equalsIgnoreCase(nameTag)){
		        	        	                                	                                subItem6.setText(newValue);
		        	        	                                	                            }
		        	        	                                	                        }
		        	        	                                	                    }else if(subItem5.getName().equalsIgnoreCase(nameTag)){
		        	        	                                	                    	subItem5.setText(newValue);
		        	        	                                	                    } 
		        	        	                                    	             }
		        	        	                            	            }else if(subItem4.getName().equalsIgnoreCase(nameTag)){
		        	        	                               	                	subItem4.setText(newValue);
		        	        	                                            }	       		        	        	              
		        	          	                       	        	}		        	          	                       	        	
		        	          	                       	        } else if(subItem3.getName().equalsIgnoreCase(nameTag)){
	      	                                                     	  	subItem3.setText(newValue);
		        	        	                                    }           	                         	
		        	        	                                }
		        	        	                               } else if(subItem2.getName().equalsIgnoreCase(nameTag)){
		        	        	                            	      subItem2.setText(newValue);
		        	        	                                  }        	                                
		        	         							}	
		        	              } else if(subItem.getName().equalsIgnoreCase(nameTag)){
		         	 	                 subItem.setText(newValue);
		        	 	              }
		        	                               
		        	   }
		        		
		        	}else if(figlio_root.getName().equalsIgnoreCase(nameTag)){
	                    	  figlio_root.setText(newValue);
	                      }
	                 
	         
	               }
	        }
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
		
	}
	
	/**
	 * Crea un SAXBuilder che non risolve le entità esterne.
	 */
	private static SAXBuilder creaSAXBuilder(){
		// Every parse in this class is built here, so external general and parameter entities in
		// the files are not resolved.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}
	
	/** 
	 * Questo metodo modifica il tag nel file passato come parametro
	 * e riscrive il file stesso.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 * @param fileTMP Nome del file
	 */
	public void  creaFile(String nameTag, String newValue,String fileTMP){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {         
	         // Reads and rewrites the same file. The output is pretty-printed, so whitespace can
	         // differ from the input and change any checksum taken afterwards.
	         Document document = builder.build(new File(fileTMP));    
	          editFornitura(document, nameTag, newValue);         
	          outputter.setFormat(Format.getPrettyFormat());
	          FileOutputStream fos = new FileOutputStream(fileTMP);
	          outputter.output(document,fos);
	          fos.close();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	      }

	}
	/** 
	 * Questo metodo modifica il tag nel file di partenza
	 * e scrive il risultato nel file temporaneo.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 */
	public void  creaFile(String nameTag, String newValue){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {         
	          // The source is fileIn but the output goes to the hashfile, so repeated calls each
	          // start again from fileIn and only the latest edit survives.
	          Document document = builder.build(new File(fileIn));       
	          editFornitura(document, nameTag, newValue);         
	          outputter.setFormat(Format.getPrettyFormat());
	          FileOutputStream fos = new FileOutputStream(file_tmp);
	          outputter.output(document,fos);
	          fos.close();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	      }

	}
	
	/** 
	 * Questo metodo aggiunge il tag all' intestazione del file di partenza
	 * e scrive il risultato nel file temporaneo.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 */
	public void  creaFileNewTag(String nameTag, String newValue){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {         
	          // Same source and destination as the two-argument creaFile; addNewTag appends
	          // without removing an existing tag of the same name.
	          Document document = builder.build(new File(fileIn));       
	          addNewTag(document, nameTag, newValue);         
	          outputter.setFormat(Format.getPrettyFormat());
	          FileOutputStream fos = new FileOutputStream(file_tmp);
	          outputter.output(document,fos);
	          fos.close();
	          
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	      }
	
	}
	
	/** 
	 * Questo metodo aggiorna il tag dell' intestazione del file di partenza
	 * e scrive il risultato nel file passato come parametro.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 * @param out File di destinazione
	 */
	public void  updateTag(String nameTag, String newValue, File out){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {         
	          // Reads fileIn and writes the updated, pretty-printed document to the given file.
	          Document document = builder.build(new File(fileIn));       
	          updateTag(document, nameTag, newValue);         
	          outputter.setFormat(Format.getPrettyFormat());
	          FileOutputStream fos = new FileOutputStream(out);
	          outputter.output(document,fos);
	          fos.close();
	         
	        } catch (Exception e) {
	            e.printStackTrace();
	      }
	
	}
	
	/** 
	 * Questo metodo aggiorna il tag dell' intestazione del file di partenza
	 * e scrive il risultato nel file temporaneo.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 */
	public void  updateTag(String nameTag, String newValue){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {         
	          // Reads fileIn and writes the updated document to the hashfile, so fileIn is
	          // unchanged.
	          Document document = builder.build(new File(fileIn));       
	          updateTag(document, nameTag, newValue);         
	          outputter.setFormat(Format.getPrettyFormat());
	          FileOutputStream fos = new FileOutputStream(file_tmp);
	          outputter.output(document,fos);
	          fos.close();
	         
	        }
	        catch (Exception e) {	            
	            e.printStackTrace();
	      }
	
	}
	
	
	/** 
	 * Questo metodo aggiorna il tag dell' intestazione nel file passato
	 * come parametro e riscrive il file stesso.
	 * @param nameTag Nome del tag
	 * @param newValue Nuovo valore
	 * @param fileName Nome del file
	 */
	public void  updateTag(String nameTag, String newValue, String fileName){
		 XMLOutputter outputter = new XMLOutputter();
	     SAXBuilder builder = creaSAXBuilder();
	     try {       
	         Document document = null;
	         try{ 
	             // If the file does not parse, createAll regenerates the hashfile from fileIn and
	             // the parse is tried once more. This only helps when fileName names that file; a
	             // second failure goes to the outer catch.
	             document = builder.build(new File(fileName));
	         }catch(Exception e){
	        	 this.createAll();
	        	 document = builder.build(new File(fileName));
	         }
	         updateTag(document, nameTag, newValue);         
	         outputter.setFormat(Format.getPrettyFormat());
	         FileOutputStream fos = new FileOutputStream(fileName);
	         outputter.output(document,fos);
	         fos.close();
	         
	        } catch (Exception e) {
	            e.printStackTrace();
	      }
	
	}
	
	
	/**
	 * Questo metodo permette di creare il modulo in formato stringa 
	 * in un file temporaneo da cui verranno estratti i dati.
	 * @param lFronteN Lista dei frontespizi
	 */
	public LinkedList creaTMP(LinkedList lFronteN)
	{
		LinkedList<Element> lFronte = lFronteN;
		XMLOutputter outputter = new XMLOutputter();
		LinkedList<LinkedList<String>> tFronte = new LinkedList();
		try
		{
			for (int i = 0; i < lFronte.size(); i++)
			{
				// Each Frontespizio is written on its own to the hashfile and read back with
				// XPath, which overwrites whatever checksum input the hashfile held.
				Element element = lFronte.get(i);
				outputter.setFormat(Format.getPrettyFormat());
				FileOutputStream fos = new FileOutputStream(file_tmp);
				outputter.output(element,fos);
				fos.close();
				// Adds one list per element with the CodiceFiscale, CodiceCarica and
				// CodiceFiscaleRappresentante values, in that order.
				tFronte.add(getFrontespizio(file_tmp)); 
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tFronte;
	}
	/**
	 * Questo metodo permette di creare il modulo in formato stringa 
	 * in un file temporaneo da cui verranno estratti i dati.
	 * @param lFronteN Lista dei frontespizi
	 */
	public LinkedList creaTMP2(LinkedList lFronteN)
	{
		LinkedList<Element> lFronte = lFronteN;
		XMLOutputter outputter = new XMLOutputter();
		LinkedList<Vector> tFronte = new LinkedList();
		try
		{
			for (int i = 0; i < lFronte.size(); i++)
			{
				Element element = lFronte.get(i);
				outputter.setFormat(Format.getPrettyFormat());
				FileOutputStream fos = new FileOutputStream(file_tmp);
				outputter.output(element,fos);
				fos.close();
				// Adds one Vector per element holding the single "CodiceFiscale;CodiceCarica"
				// string from getInfoXP.
				tFronte.add(getInfoXP(file_tmp)); 
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tFronte;
	}
	
	/** 
	 * Risultati della query
	 * @return
	 */
	public Vector print(){
		Vector cf = new Vector();
		try
		{
			SAXBuilder builder = creaSAXBuilder();
			Document document = builder.build(new File(fileIn));
			// Parses fileIn, then flattens the three values from every Frontespizio into one
			// Vector.
			LinkedList<LinkedList<String>> tFronte = creaTMP(getListaFrontespizio(document));
			for (int i = 0; i < tFronte.size(); i++)
			{
				LinkedList<String> linkedList = tFronte.get(i);
				for (int j = 0; j < linkedList.size(); j++)
				{
					String string = linkedList.get(j);
					if(string != null){
						// Empty and single-space values are dropped; for example, a Frontespizio
						// with only CodiceFiscale "X" set adds just "X".
						if ((!string.equals(" ")) && (!string.equals("")))
						{
							cf.add(string);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cf;
	}
	/** 
	 * Esegue una ricerca XPath mettendo al suo interno il CodiceFiscale e CodiceCarica ovvero il
	 * posizionamento nel documento del nodo che li contiene.
	 * @return
	 */
	public Vector exexuteXPathQuery(){
		Vector cf = new Vector();
		try
		{
			SAXBuilder builder = creaSAXBuilder();
			Document document = builder.build(new File(fileIn));
			LinkedList<Vector> tFronte = creaTMP2(getListaFrontespizio(document));
			for (int i = 0; i < tFronte.size(); i++)
			{
				Vector linkedList = tFronte.get(i);
				String string = "";
				for (int j = 0; j < linkedList.size(); j++)
				{
					string = (String)linkedList.get(j);
					if(string != null){
						// A value starting with ';' has an empty CodiceFiscale and is skipped.
						if ((!string.equals(" ")) && (!string.equals("")) && (!string.startsWith(";")))
						{
						  // Prefixes the Frontespizio position and ends with ';': for example, the
						  // second element giving "X;2" becomes "1;X;2;".
						  string = i+";"+string+";";
						  cf.add(string);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cf;
	}

	/** 
	 * Recupera la lista dei tag contenuti nell' intestazione.
	 * @return
	 */
	public int leggiIntestazione(String filename){
		try
		{
			SAXBuilder builder = creaSAXBuilder();
			// Parses the given file instead of fileIn and replaces fornitura and intestazione with
			// fresh objects before reading.
			Document document = builder.build(new File(filename));
			fornitura = new GestioneFornituraXML();
			intestazione = fornitura.getIntestazione();
			Element root = document.getRootElement();
			List children = root.getChildren();
			Vector tagIntestazione = new Vector();
			
			for (Iterator iterator = children.iterator(); iterator.hasNext();)
			{
				Element item = (Element) iterator.next();
				if (!item.getName().equalsIgnoreCase("Intestazione"))
					continue;
				List iChildren = item.getChildren();
				for (Iterator it = iChildren.iterator(); it.hasNext();)
				{
					Element subItem = (Element) it.next();
					String key = subItem.getName();
					// getValue returns the text of the element and its descendants. For
					// SpazioServizioTelematico, clearSST then removes an enclosing '|' pair.
					String value = subItem.getValue();
					if(key.equalsIgnoreCase("SpazioServizioTelematico")){
						value = clearSST(value);
					}
					tagIntestazione.add(value);
				}
				// Values are passed by position in document order, so impostaDati sees the tags in
				// the order the file has them.
				intestazione.impostaDati(tagIntestazione);
				// type_ret becomes 1 only when an Intestazione element is found; otherwise it
				// keeps its previous value.
				type_ret = 1;
			}

		}
		catch (Exception e)
		{
    		// Any parse or read failure gives -1.
    		type_ret = -1;
    		new XMLException("La struttura del XML non \u00c3\u00a8 conforme, il controllo verr\u00c3\u00a0 interrotto");
		}
		
		return type_ret;
	}
	
	/** 
	 * Recupera la lista dei tag contenuti nell' intestazione.
	 * @return
	 */
	@Override
	public int leggiIntestazione(){
		// num_count counts header tags other than SpazioServizioTelematico and SpazioUtente; with
		// the field present, fewer than three such tags makes the result -1.
		int num_count = 0;
		boolean sst_assente = true;
		Vector tagIntestazione = null;
		try
		{
			SAXBuilder builder = creaSAXBuilder();
			Document document = builder.build(new File(this.fileIn));
			fornitura = new GestioneFornituraXML();
			intestazione = fornitura.getIntestazione();
			Element root = document.getRootElement();
			List children = root.getChildren();
			tagIntestazione = new Vector();
			for (Iterator iterator = children.iterator(); iterator.hasNext();)
			{
				Element item = (Element) iterator.next();
				if (item.getName().equalsIgnoreCase("Intestazione")){
					List iChildren = item.getChildren();
					for (Iterator it = iChildren.iterator(); it.hasNext();)
					{
						Element subItem = (Element) it.next();
						String key = subItem.getName();
						String value = subItem.getValue();
						if(key.equalsIgnoreCase("SpazioServizioTelematico")){
							
							value = clearSST(value);								
							tagIntestazione.add(value);
							sst_assente = false;
						}else if(key.equalsIgnoreCase("SpazioUtente")){
							  // Marks on the header that a SpazioUtente tag exists; its value is
							  // still stored in order.
							  intestazione.setSU();
							  tagIntestazione.add(value);
						}else{
								tagIntestazione.add(value);
								num_count++;
						}
					}
					intestazione.impostaDati(tagIntestazione);
				}
				// Nessun tag dell' intestazione letto fino a questo elemento
				if(tagIntestazione.isEmpty()){
		    		new XMLException("La struttura del XML non \u00c3\u00a8 conforme, il controllo verr\u00c3\u00a0 interrotto");
					type_ret = -1;
					return type_ret;
				}
			}
		}catch (JDOMException e)
		{
			// A JDOM parse error returns -2 without storing it in type_ret, so getEsitoHash still
			// reports the previous result.
			System.out.println("ERRORE JDOM NEL PARSING DEL FILE " + " ");
			return -2;
		}catch (Exception e)
		{
		    System.out.println("ENTRO NEL BLOCCO CATCH < " + e.getMessage() + " >");
    		type_ret = 0;
			// Other failures retry on a copy without comment lines: cleanXML switches fileIn to
			// that copy and calls this method again. The 0 set above is then replaced by the check
			// below.
			cleanXML();
		}
		// For example, a header with two ordinary tags plus the field gives -1, while the same two
		// tags without the field give 1.
		if((num_count < 3) && (!sst_assente)){
			type_ret = -1;
    		new XMLException("La struttura del XML non \u00c3\u00a8 conforme poiche' risulta mancare un tag, il controllo verr\u00c3\u00a0 interrotto");
		}else{
			type_ret = 1;
		}

		return type_ret;
	}
	
	/**
	 * Recupero delle informazioni che rigurdano la fornitura.
	 * @return
	 * @throws XMLException 
	 */
	@Override
	public GestioneIntestazioneXML getIntestazione() throws XMLException{
		// Throws NullPointerException unless leggiIntestazione has run, since intestazione starts
		// null.
		boolean esiste = intestazione.esisteSST();
		// Nel caso in cui non esiste lo $SpazioServizioTelematico deve
		// essere inizializzato.
		if(!esiste){
			  String newTag = "SpazioServizioTelematico";
			  // Writes fileIn plus a default field into the hashfile, and leggiIntestazione then
			  // rereads fileIn. A result of 0 or less returns a new empty header object instead of
			  // the cached one.
			  this.creaFileNewTag(newTag,GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO);
			  int type_ret = leggiIntestazione();
			  if(type_ret > 0)
			    return intestazione;
			  else
				return new GestioneIntestazioneXML();
		}else{
		  return intestazione;
		}		
	}

	/**
	 * Pulizia dalle stringhe
	 */
	public String clearSST(String sst){
		   String newSST = "";
		   // Only a value starting with '|' is changed, and then both its first and last
		   // characters go: "|ABC|" gives "ABC". A value that only ends in '|' is returned
		   // unchanged.
		   if(sst.startsWith("|")){
			   newSST = sst.substring(1,sst.length()-1);
			   return newSST;
		   }else{
			   return sst;
		   }
	}

	/**
	 * Informazioni concernenti lo $SpazioServizioTelematico.
	 * 
	 * Vengono inserite le informazioni contenute nel tag $SpazioServizioTelematico.
	 * Vengono inserite come chiave l' indice il qual ecorrisponde al numero del campo
	 * che stiamo prendendo in esame, come contenuto il valore del campo. 
	 */
	public HashMap<Integer, String> getHMInfoSpazioServizioTelematico(String sst){
		// Cut points: key 0 = 0-6, 1 = 6-14, 2 = 14-15, 3 = 15-23 (checksum), 4 = 23-33, 5 =
		// 33-73, 6 = 73-89, 7 = 89-90, 8 = 90-91. Anything after position 91, such as the padding
		// and '|' the constructors append, is ignored. A shorter string throws
		// StringIndexOutOfBoundsException.
		HashMap<Integer, String> infoSST = new HashMap<Integer, String>();
		int start = 0;
		int end = 6;
		String subSST =  sst.substring(start,end);
		infoSST.put(new Integer(0), subSST);
		start = end;
		end = 14;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(1), subSST);
		start = end;
		end = 15;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(2), subSST);
		start = end;
		end = 23;
    	subSST = sst.substring(start,end);
		infoSST.put(new Integer(3), subSST);
		start = end;
		end = 33;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(4), subSST);
		start = end;
		end = 73;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(5), subSST);
		start = end;
		end = 89;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(6), subSST);
		start = end;
		end = 90;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(7), subSST);
		start = end;
		end = 91;
		subSST = sst.substring(start,end);
		infoSST.put(new Integer(8), subSST);
		return infoSST;
	}
	
	
	/**
	 * Informazioni concernenti lo $SpazioServizioTelematico.
	 * 
	 * Viene inserito il nome del campo insieme al valore in una struttura dati diversa
	 * dall'array il cui scopo è mantenere ben distinti i dati estratti dal $SpazioServizioTelematico
	 * indipendentemente dal tipo di applicazione che si va ad utilizzare.
	 * In questo modo ciò che verrà utilizzato sarà la singola stringa (contenuta nella lista),
	 * concernente il dato di interesse. 
	 */
	public LinkedList<String> getInfoSpazioServizioTelematico(String sst){
		 // Cuts the same nine fields as getHMInfoSpazioServizioTelematico and returns their values
		 // in order, so index i of the list matches key i of the map.
		 LinkedList<String> infoSST = new LinkedList<String>();
		 LinkedList<String> labelSST = new LinkedList<String>();
		 int start = 0;
		 int end = 6;
		 String subSST =  sst.substring(start,end);
		 labelSST.add("versione modulo controllo".toUpperCase());
		 start = end;
		 end = 14;
		 
		 infoSST.add(subSST);
		 labelSST.add("data del modulo controllo".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 15;
		 infoSST.add(subSST);
		 labelSST.add("flag controllo".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 23;
		 infoSST.add(subSST);
		 labelSST.add("hashcode".toUpperCase());
	     subSST = sst.substring(start,end);
		 start = end;
		 end = 33;
		 infoSST.add(subSST);
		 labelSST.add("pincode".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 73;
		 infoSST.add(subSST);
		 labelSST.add("hash autentica".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 89;
		 infoSST.add(subSST);
		 labelSST.add("codice applicazione".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 90;
		 infoSST.add(subSST);
		 labelSST.add("flag controllo".toUpperCase());
		 subSST = sst.substring(start,end);
		 start = end;
		 end = 91;
		 infoSST.add(subSST);
		 labelSST.add("flag compilazione".toUpperCase());
		 infoSST.add(sst.substring(start,end));
           
		 return infoSST;
	}
	
	/**
	 * Verifica se il tipo di file è effettivamente XML.
	 */
	public boolean isXML(){
		// True as soon as any line contains "<?xml", wherever it appears; a missing file prints
		// the error and gives false.
		boolean verifica = false;
		try {
			FileReader fr = new FileReader(this.fileIn);
			BufferedReader br = new BufferedReader(fr);
			String linee = br.readLine();
			while(linee != null){
					
			   verifica = linee.contains("<?xml");
			   if(verifica){
					break;
			   }
			   linee = br.readLine();   
		  }
			br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return verifica;
	}
	
/**
 *  Conta i frontespizi presenti nelle dichiarazioni:
 *  Dichiarazione
 *      Frontespizio
 */
	public int sizeDich(Object obj){
		// Counts exactly the elements that getListaFrontespizio collects, so the two agree on one
		// document.
		Document document = (Document)obj;
		int index = 0;
        //Estraggo la radice
		        Element root = document.getRootElement();
	    try {
	            
	        List figli_root = root.getChildren();
	        for (int i=0; i<figli_root.size(); i++){
	         
	         Element figlio_root = (Element) figli_root.get(i);
	        
	         if(figlio_root.getName().contains("Dichiarazione") ){
	        	List fChildren = figlio_root.getChildren();
	        	if(fChildren.size()>0){
	        		for (Iterator it = fChildren.iterator(); it.hasNext();) {
	        	         Element subItem = (Element)it.next();
	        	         if(subItem .getName().equalsIgnoreCase("Frontespizio") ){
	        	        	 index++;
	
	        	         }
	        	        
	        	   }
	        	}
	        	
	              
	      }
	        }
	        	return index;
	      	} catch (Exception e) {
	          e.printStackTrace();
	       }
		return index;
	}
	
	
	/** 
	 * Questo metodo legge codice fiscale del soggetto, codice carica e
	 * codice fiscale del rappresentante dal file passato come parametro.
	 * @param nf Nome del file
	 */
	public LinkedList<String> getFrontespizio(String nf){
		LinkedList<String> lFronte = new LinkedList<String>();
		
	    // The paths start at /Frontespizio, so nf must hold a single Frontespizio element as its
	    // root, as creaTMP writes it.
	    XPathReader reader = new XPathReader(nf);
	    String query ="/Frontespizio/SoggettoFiscale/CodiceFiscale";
	    String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);
		lFronte.add(CF_SOGGETTO);
		
		query = "/Frontespizio/PNF/CodiceCarica";
		String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);
		lFronte.add(CODICE_CARICA);

		query = "/Frontespizio/PNF/CodiceFiscaleRappresentante";
		String CF_RAPPRESENTANTE = (String) reader.read(query, XPathConstants.STRING);
		lFronte.add(CF_RAPPRESENTANTE);

		return lFronte;
	}
	
	/** 
	 * Questo metodo legge codice fiscale e codice carica del sottoscrittore
	 * dal file passato come parametro.
	 * @param nf Nome del file
	 */
	public Vector getInfoXP(String nf){
		Vector lFronte = new Vector();
		
	    XPathReader reader = new XPathReader(nf);
	    String query ="/Frontespizio/DatiSottoscrittore/CodiceFiscale";
	    String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);
		
		query = "/Frontespizio/DatiSottoscrittore/CodiceCarica";
		String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);
		// Joined as "CodiceFiscale;CodiceCarica": for example, "X" and "2" give "X;2". An empty
		// CodiceFiscale gives a value starting with ';', which exexuteXPathQuery skips.
		String INFO = CF_SOGGETTO+";"+CODICE_CARICA;
		lFronte.add(INFO);

		return lFronte;
	}
	
	/** 
	 * Questo metodo permette di leggere il codice della fornitura 
	 * dal file passato come parametro.
	 * @param nf Nome del file
	 */
	public String getCodiceFornitura(String nf){
		
	    XPathReader reader = new XPathReader(nf);
	    String query ="/Fornitura/Intestazione/CodiceFornitura";
	    String CodiceFornitura = (String) reader.read(query, XPathConstants.STRING);
	    // A null and an empty supply code both come back as an empty string.
	    if(CodiceFornitura != null){
	      if(!CodiceFornitura.equals("")){
	        return CodiceFornitura;
	      }
	    }
	    return "";
	}
	/**
	 * Rimozione delle righe di commento dal file XML.
	 */
	public void cleanXML(){
		// Creazione del tempfile
		createAll();
		
		boolean verifica = false;
		File f = new File(fileIn);
		// Written under a relative prog directory, which must already exist for createNewFile to
		// succeed.
		String fileXMLClean = "prog"+File.separator+"1tmp_file_clean.xml";
		LinkedList<String> newFileNoComment = new LinkedList<String>();
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String linee = br.readLine();
			while(linee != null){
				// A line containing "<!--" is dropped whole, including any other content on it;
				// lines inside a comment that spans several lines are kept.
				verifica = linee.contains("<!--");
                if(verifica){
                	linee = br.readLine();
                	continue;
				}
				newFileNoComment.add(linee);
				linee = br.readLine();
			}
			br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(newFileNoComment.size() > 0){
			FileWriter fw = null;
			BufferedWriter bw = null;
		    f = new File(fileXMLClean);

		    try {
				if(!f.exists()) {	f.createNewFile();  }
				fw = new FileWriter(f);
                bw = new BufferedWriter(fw);				
                for(int i =0; i<newFileNoComment.size();i++){
                	String string = newFileNoComment.get(i);
                	if((string != null) || (!string.substring(0, 1).equals(""))){
                    	bw.write(string+"\n");
                	}
                }

			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try{
					if(bw != null){
						if(fw != null){
							bw.close();
							fw.close();
					  	}
				    }
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		    // From here on, every method of this instance reads the cleaned copy instead of the
		    // path it was given.
		    fileIn = fileXMLClean;
		    this.leggiIntestazione();
		}

		
	}
	
    /**
     * Verifica che il file sia un XML puro: nessuna riga deve iniziare con
     * il carattere 'A'.
     * 
     * @return true se il file è un XML puro
     */
    public boolean absoluteXML() {
		// Returns false for a missing file, and true when no line other than those containing
		// "<?xml" starts with 'A'. Empty and single-space lines are skipped. For example, a line
		// "A123" returns false at once.
		boolean verifica = false;
		boolean absolute = false;
		
    	try {
			FileReader fr = new FileReader(this.fileIn);
			BufferedReader br = new BufferedReader(fr);
			String linee = br.readLine();
			while(linee != null){
					
			   verifica = linee.contains("<?xml");
			   if(verifica){
					linee = br.readLine();
					continue;
			   }
				String recA = "";
				if(!linee.equals("") && !linee.equals(" ")){			   		
					recA = linee.substring(0,1);
				}
				if(recA.equals("A")){
					br.close();
					return absolute;
				}
			    linee = br.readLine();
		
		  }
			br.close();
    		absolute = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return absolute;
	}
    
    
    /**
	 * Effettua l' abilitazione alla scrittura se il codice passato
	 * tramite parametro è quello richiesto.
	 *  
	 *@see {@link talvalix.V9TJU000.utility.GestioneFornituraXML}
	 */ 
	@Override
	public void setEnabledWriting(String codEnabled){ 
        // Case-sensitive match on "AUTENTICA"; a null code throws NullPointerException.
        if(codEnabled.equals("AUTENTICA")){
        	setEnabledWriting(true);
        }else{
        	setEnabledWriting(false);
        }
	}
	
	/**
	 * Stato del flag di scrittura
	 */
	public boolean isEnabledWriting(){
		return this.enabledWriting;
	}
	/**
	 * Setta lo stato del flag di scrittura
	 * @param enabledWriting 
	 */
	public void setEnabledWriting(boolean enabledWriting){
        // Logs the outcome before storing it.
        if(enabledWriting){
        	System.out.println("setEnabledWriting("+enabledWriting+"): < Abilitazione effettuata >");
        }else{
        	System.out.println("setEnabledWriting("+enabledWriting+"): < Abilitazione non effettuata >");
        }
		this.enabledWriting = enabledWriting;
	}	
	
	public void delAll(){
    	  // Deletes, relative to the working directory, the file named by each temp-name field.
    	  // All of them name "hashfile", and File.delete simply returns false for a missing file.
    	  File f = new File(file_foo);
    	  f.delete();
    	  f = new File(fileTmpINTE);
    	  f.delete();
    	  f = new File(file_tmp);
    	  f.delete();
    	  f = new File(fileTMP);
    	  f.delete();
	}
	
	/** 
	 * Questo metodo permette di copiare un file dal suo percorso in un nuovo file.
	 * @param in
	 * @param out
	 */
	public void copyInTo(String in, String out){
		// Makes sure the destination exists before handing the copy to FileCopy.
		File f = new File(out);
		if(!f.exists()){
		   try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		FileCopy filecopy =  new FileCopy(in);
		filecopy.copyInto(out);
	}
	
	/**
	 * Creazione di tutti i file temporanei necessari per l' utilizzo della classe.
	 */
	public synchronized boolean createAll(){
		boolean creazione = false;
		String userDIR = System.getProperty("user.dir");
	    File dir = new File(userDIR);
	    FileReader fr = null;
	    FileWriter fw = null;
	    BufferedReader br = null;
	    BufferedWriter bw = null;
	    File tmp = null;
	    try {	    
	       // createTempFile makes a uniquely named file with the "hashfile" prefix in the working
	       // directory, then renameTo moves it to plain "hashfile".
	       tmp = File.createTempFile(file_tmp, "", dir);
	       File source = new File(fileIn);
	   	   File dest = new File(file_tmp);
	   	   tmp.renameTo(dest);
	   	   fr = new FileReader(source);
	   	   br = new BufferedReader(fr);
	   	   String linee = null;
	   	   String file = new String();
	   	   // Rejoins every line of fileIn with "\n", so line endings become "\n" and the content
	   	   // always ends with one; this changes the bytes computeHash later sees.
	   	   do  
	       {
				linee = br.readLine();
	           if(linee != null){
				   file = file + linee+"\n";
	           }
	       } while (linee != null);
	   	   br.close();
	   	   fr.close();
	   	   fw = new FileWriter(file_tmp);
	   	   bw = new BufferedWriter(fw);
	   	   bw.write(file);
	   	   bw.flush();
	    }catch(IOException ioe){
	    	System.out.println("Errore nella creazione del HASHFILE");
	    	ioe.printStackTrace();
	    }finally{
	       try{
		      if(fr != null) fr.close();
			  if(br != null) br.close();
			  if(fw != null) fw.close();
			  if(bw != null) bw.close();
	       }catch(IOException ioe){
	    	 ioe.printStackTrace();
	       }
	    }
	    // Returns false in every case.
	    return creazione;
	}
	
	/**
	 * Verifica se i caratteri che sono stati passati costituiscono effettivamente
	 * un $SpazioServizioTelematico.
	 */
	@Override
	public boolean verificaLunghezzaSST(String sst){
		// Records the input in sst_c and sets gSST as a side effect.
		sst_c = sst;
		boolean verifica = false;
		if(sst == null){
			verifica = false;
			gSST = new 	GestioneSpazioServizioTelematicoXML(GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO);
		}else{
		   // Under 91 characters (the end of key 8) counts as not being a field, and gSST is reset
		   // to the default field.
		   if(sst.length() < 91){
			  verifica = false;	
		      gSST = new 	GestioneSpazioServizioTelematicoXML(GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO);
		   }else{
			   // A blank string of 91 or more characters gives false but leaves gSST as it was.
			   if(sst.trim().equals("")){
				  verifica = false;
			   }else{
				   verifica = true;
				   gSST = new 	GestioneSpazioServizioTelematicoXML(sst_c);
			   }
		 }
	   }
	   return verifica;
	}
	
	/**
	 * Esegue i controlli preliminari al formato del file xml.
	 */
	@Override
	public String startUP(){
	  // Header errors return null. Otherwise the field text is returned, or the default field when
	  // the header has none.
	  int type_check = this.leggiIntestazione();
	  if(type_check > 0){
		  GestioneIntestazioneXML gestIntXML = null;
		  String sst = GestioneSpazioServizioTelematicoXML.SPAZIO_SERVIZIO_TELEMATICO;
		  try {
			gestIntXML = this.getIntestazione();
		} catch (XMLException e) {
			e.printStackTrace();
		}
		  String hash = this.readHash();
		  if(gestIntXML.esisteSST()){
		    sst = gestIntXML.getSpazioServizioTelematico();
		    if(!sst.trim().equals("")){
		      // A non-blank field has its checksum replaced by the placeholder in the hashfile
		      // copy; fileIn itself is not changed.
		      this.removeHash();
		    }
		  }else{
			  System.out.println("SERVIZIO SPAZIO TELEMATICO < VERIFICATO >");
		  }
		  return sst;
		  
	  }else{
		  System.out.println("NELLA LETTURA DEL FILE < "+fileIn+" > SONO STATI RISCONTRATI ERRORI NELLA STRUTTURA DELLO STESSO");
		  return null;
	  }
	}
	
    /**
     * Informazione sul risultato del controllo effettuato.
     */
	public int getEsitoHash(){
		// The last value stored by leggiIntestazione: 1 for a readable header, -1 for a failed
		// structure check; -2 parse errors are returned but not stored here.
		return type_ret;
	}
	/**
	 * URI per la fornitura scelta.
	 * @param uri_fornitura
	 * @return
	 */
	private String leggiConfig(String uri_fornitura){
	     String URI = "";
	     String record = "";
	     String fileURI = "UriXML.cfg" ;
	     
	     // Returns "" when UriXML.cfg is missing from the working directory or is empty.
	     File f = new File(fileURI);
	     if (!f.exists())
	         return (URI) ;

	     // Any error, such as a line with no space, ends the search and returns what was found so
	     // far.
	     try {
	      BufferedReader In = null;
	         In = new BufferedReader (new FileReader (fileURI));
	         record = In.readLine();
	         if(record == null)
	        	 return(URI) ;
	         while(record != null && URI.equals("")){
	             // Each line is a key, a space, then the URI. The key is the text before the first
	             // space, and the URI is read from index 6, so it lines up only for five-character
	             // keys: "IRA11 urn:x" gives "urn:x". The search stops at the first match.
	             if(uri_fornitura.equals(record.substring (0, record.indexOf(" ")))){
	                 URI = record.substring (6);
	             }
	             record = In.readLine();
	         }
	         In.close ();
	        }
	        catch (Throwable e) {
	        }
	     return URI.trim(); 
	}
	
	/**
	 * MD5 of the password's bytes in the platform default charset, written as two lower-case hex
	 * digits per byte (0x0A becomes "0a"). The result is cut to its first 8 characters and
	 * upper-cased, which keeps the first four bytes of the digest.
	 */
	@Override
	public String encryptHash(String password)
	{
		  MessageDigest md = null;
		try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		  md.update( password.getBytes() );
		  byte byteData[] = md.digest();
		  
		  StringBuffer hexString = new StringBuffer();
		  for (int i=0; i<byteData.length; i++) {
			String hex=Integer.toHexString(0xff & byteData[i]);
			if (hex.length()==1){
			   hexString.append('0');
			   }
			hexString.append(hex);
			}
		return hexString.toString().substring(0,8).toUpperCase();
	}
	
	/**
	 * Verifica che la classe chiamante sia firmata con uno dei certificati riconosciuti.
	 */
	private static boolean checkSource () throws Exception {
			    // Element 0 is getStackTrace and 1 is checkSource, so index 3 is the code that
			    // called the constructor. Calling checkSource through any extra method would make
			    // it inspect the wrong class.
			    StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
			    // Classe che ha invocato il costruttore
			    StackTraceElement e = stacktrace[3]; 
			   	 
			   	 // Loads that class by name; if it cannot be found, ClassNotFoundException
			   	 // propagates out of the constructor.
			   	 Class classe = Class.forName(e.getClassName());

			    CodeSource sign = classe.getProtectionDomain().getCodeSource();
			    // A class with no code source or no certificates is rejected.
			    if(sign != null){
			    	
			    Certificate[] cert = sign.getCertificates();	

			    String subjectDn = "";
			    String issuerDn = "";
			    	
			      if(cert != null){	       
			       if (cert[0] instanceof X509Certificate) { 
			    	 X509Certificate x509cert = (X509Certificate) cert[0]; 
			         Principal principal = x509cert.getSubjectDN(); 
			         subjectDn = principal.getName();

			         principal = x509cert.getIssuerDN(); 
			         issuerDn = principal.getName();
			      }
			    
			      String cert2013 = "2109186047147992988200433557780047076706889949261010997950778651022540656157673728288933065035903693137745239704034902367422025971157064055226104463992436687884592562523658043591076268261288106928832779993563406499791089394748440631531338475217923330176400406908828966331841487808091242647918500857536149054836853265076244591067711864889093585961110146773035239067693870274461202655622335150851328335162783394619080741201701551689987001399212980718151130392847016470481772507051390110924464886451203299633978127554130852817179803918243041200777637504785224152093405014470959798878440517777766868471413658104909164748";
			      String cert2016 = "21980666380754971970057264833851653478093113309346819118965590065045154508257243551664931856726067150121500796572841594412312470620278911986079673152769441830607601040191967949578617104265410238624207349781971574367151338930588458248453178582966933310805506563067227254247807667721196800118102942780597123058578709237448712976289399337410633055478943415936385645103694472279102604407734289857915874272328226268352026617251989051720394711014074453389506445888447131197909105662063361386911009705447433920325525408382562080080448521029051327105974394365475911404723143186437827566987164078265668804192503770526650683293";
			      String cert2020 = "19452876119701724443351991061296625658481052635013091966290782359872752506738072525666146655987570475379282724210603514105294996837139703868887203435671401584333760838844639544698313630618274443359043254130195240745919594931096508196700199955274229020872202336827095212756003178921743008468307718651641559845175526966423683856152160458408601021759640011397042474401478358322040667075107249331804311066756765923902264224061336197214420233503050396308535368770463416064066719316222286246220698400223850007620869036047934012633882663301126725195600352346223487788875599986172428356290241623982741853514164470767723584531";
			      String cert2022 = "24927810499718219371324507468628687376870638143217944585881405697878081618213671993271610384539980235259116133336491334299619604853209396508376754461133678478277477809160514366457344394631645342655395542457120573447198403763384899885301265176764512471610129909954043069477643198423956332529719653619649459059661136193136537597348047043760400602660612159882742632245565363303321506968645964237562031886200922588463662014180355079109731098816188560818446293795261750257374834536229105365977870972261614253911702410900854594277020640182893422908533536258372333473246418615060319575903387584411494517707705550966092969101";
			      // Only the first certificate is tested: its toString text must contain one of
			      // the four fixed digit strings above, and anything else is rejected.
			      if( (cert[0].toString().indexOf(cert2013) != -1) || (cert[0].toString().indexOf(cert2016) != -1) || (cert[0].toString().indexOf(cert2020) != -1) 
			    		  || (cert[0].toString().indexOf(cert2022) != -1)){
			    	 return true;
			      }else{
			        return false;
			      }
			    }
			    }
				return false;
		}
}
