/*
 * Parses the XML file named at construction with JDOM, picks out its Frontespizio elements, and
 * pulls a few identifier fields from each one through XPathReader. Extraction runs in two stages.
 * A getListaFrontespizio variant first chooses the elements by walking the tree. A creaTMP variant
 * then writes each element alone to the shared scratch file hashfile and queries that file, so
 * only one extraction can run at a time per working directory. getMultiDichiarazione picks the
 * pair of stages from the supply code, and leggiIntestazione fills the header object, which
 * cleanXML can first redirect to a comment-free copy.
 */
package talvalix.V9TJU000.utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.xpath.XPathConstants;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Methods that read the source parse or query nomeFile afresh on each call rather than caching a
 * Document, so a change of nomeFile by cleanXML takes effect on the next call.
 */
public class ReadXMLFileSAX implements ReadXMLFileSaxInterface {

    /**
     * Set only by the fallback path of leggiIntestazione, which takes the header object from it.
     */
    private GestioneFornituraXML fornitura = null;
    /**
     * Header data handed out by getIntestazione; reset to null at the start of every
     * leggiIntestazione call and filled by whichever of its two routes succeeds.
     */
    private GestioneIntestazioneXML intestazione = null;
    /**
     * Path of the XML source; cleanXML replaces it with the path of its comment-free copy, so
     * every later call reads that copy.
     */
    private String nomeFile = null;
    /**
     * Marker checked by cleanXML: any line containing it is dropped whole, and only that line, so
     * later lines of a comment spanning several lines are kept.
     */
    private final String commentoXML = "<!--";
    /**
     * Scratch file, relative to the working directory, that each creaTMP variant overwrites once
     * per element before querying it; executeXPathQuery1 also parses it as its input.
     */
    private final String file_tmp = "hashfile";
    /**
     * Output of creaFile: foo.xml inside a prog directory under the working directory, which must
     * already exist for the write to succeed.
     */
    private final String fileModificato = "prog".concat(File.separator).concat("foo.xml");
    /**
     * Count of rows from the last getMultiDichiarazione, creaTMP2 or creaTMP21 run; -1 means none
     * has run yet, and getSize returns it as is.
     */
    private int size_dic = -1;
    /**
     * Supply codes with a built-in extraction route in getMultiDichiarazione; any other code goes
     * to ReadXMLFileSAXProperties. Static, so the list is shared by all instances.
     */
    private static List<String> codiciFornitura = new ArrayList<String>();

    static {
        codiciFornitura.add("SCE12");
        codiciFornitura.add("SCS12");
        codiciFornitura.add("IRA11");
        codiciFornitura.add("IRA12");
        codiciFornitura.add("RLI12");
        codiciFornitura.add("73012");

    }

    /**
     * Only stores the path; nothing is read here, so a missing file surfaces later as a logged
     * exception or a false result.
     */
    public ReadXMLFileSAX(String nomeFile) {
        System.out.println("ReadXMLFileSAX: " + nomeFile);
        this.nomeFile = nomeFile;
    }

    /**
     * Every SAXBuilder in the class comes from here, so each JDOM parse of nomeFile or hashfile
     * gets the same feature settings.
     */
    private SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder();
        // the parsed file may not pull in external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }

    /**
     * Collects Frontespizio elements found along a root child whose name contains Documento730,
     * then its DichiarazioneDich child (case-insensitive), then that element's Frontespizio
     * children; two DichiarazioneDich blocks each holding one Frontespizio yield a list of two.
     * The elements stay attached to the document. The cast and getRootElement sit outside the try,
     * so a non-Document argument throws to the caller; later exceptions are logged and the
     * elements found so far are returned.
     */
    public LinkedList getListaFrontespizio730(Object d) {
        log("getListaFrontespizio730", new Object[]{d});
        List<Element> lFronte = new ArrayList<Element>();
        Document document = (Document) d;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();

            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                // contains, not equals, so any root child whose name includes Documento730
                // qualifies.
                if (figlio_root.getName().contains("Documento730")) {

                    List<Element> fChildren1= figlio_root.getChildren();

                    logMessage("SIZE fChildren1: " + fChildren1.size());
                    logMessage("figli di Documento730 - fChildren1: " + fChildren1);

                    if (fChildren1.size() > 0) {

                        for (Iterator it1 =fChildren1.iterator(); it1.hasNext();) {

                            Element subItem1= (Element) it1.next();


                            if (subItem1.getName().equalsIgnoreCase("DichiarazioneDich")) {
                                List<Element> fChildren2 = subItem1.getChildren();

                                logMessage("SIZE fChildren2: " + fChildren2.size());
                                logMessage("figli di DichiarazioneDich - fChildren2: " + fChildren2);

                                for (Iterator it2 = fChildren2.iterator(); it2.hasNext();) {
                                    Element subItem2 = (Element) it2.next();
                                    if (subItem2.getName().equalsIgnoreCase("Frontespizio")) {
                                       
                                            lFronte.add(subItem2);
                                    }
                                }

                            }
                        }


                    }

                }
            }
            logMessage("lFronte: " + lFronte);
        } catch (Exception e) {
            logMessage(e);
        }
        return new LinkedList<Element>(lFronte);
    }

    /**
     * Default selection: direct Frontespizio children of each root child whose name contains
     * Dichiarazione. sizeDich applies the same test, so its count equals the size of this list for
     * the same document.
     */
    @Override
    public LinkedList getListaFrontespizio(Object d) {
        log("getListaFrontespizio", new Object[]{d});
        List<Element> lFronte = new ArrayList<Element>();
        Document document = (Document) d;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();

            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                if (figlio_root.getName().contains("Dichiarazione")) {
                    List<Element> fChildren = figlio_root.getChildren();
                    if (fChildren.size() > 0) {
                        for (Iterator it = fChildren.iterator(); it.hasNext();) {
                            Element subItem = (Element) it.next();
                            if (subItem.getName().equalsIgnoreCase("Frontespizio")) {
                                lFronte.add(subItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logMessage(e);
        }
        return new LinkedList<Element>(lFronte);
    }

    /**
     * Same one-level search as getListaFrontespizio but under root children whose name contains
     * Documento, which also matches names such as Documento730; only direct Frontespizio children
     * are taken, not ones nested deeper.
     */
    public LinkedList getListaFrontespizioRIL(Object d) {
        log("getListaFrontespizioRIL", new Object[]{d});
        List<Element> lFronte = new ArrayList<Element>();
        Document document = (Document) d;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();
            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                if (figlio_root.getName().contains("Documento")) {
                    List<Element> fChildren = figlio_root.getChildren();
                    if (fChildren.size() > 0) {
                        for (Iterator it = fChildren.iterator(); it.hasNext();) {
                            Element subItem = (Element) it.next();
                            if (subItem.getName().equalsIgnoreCase("Frontespizio")) {
                                lFronte.add(subItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logMessage(e);
        }
        return new LinkedList<Element>(lFronte);
    }

    /**
     * Sets the text of matching tags in place, comparing names case-insensitively, and changes
     * every match, not just the first. Under each root child whose name contains Dichiarazione the
     * walk descends into every element that has children and tests a name only at a leaf, so an
     * element with children is not itself changed. Below the seventh level only the first child is
     * followed, and the element reached at the ninth level is tested whether or not it has
     * children. Exceptions are logged and edits already made stay.
     */
    @Override
    public void editFornitura(Object d, String nameTag, String newValue) {
        log("editFornitura", new Object[]{d, nameTag, newValue});
        Document document = (Document) d;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();

            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                // Header fields: replaced only when the tag is a direct child of Intestazione,
                // with no deeper search.
                if (figlio_root.getName().equalsIgnoreCase("Intestazione")) {
                    List<Element> nipoti_root = figlio_root.getChildren();


                    for (int j = 0; j < nipoti_root.size(); j++) {
                        Element nipote_root = nipoti_root.get(j);


                        if (nipote_root.getName().equalsIgnoreCase(nameTag)) {
                            nipote_root.setText(newValue);
                        }


                    }
                }
                else if (figlio_root.getName().contains("Dichiarazione")) {
                    List<Element> fChildren = figlio_root.getChildren();

                    if (fChildren.size() > 0) {

                        for (Iterator it = fChildren.iterator(); it.hasNext();) {

                            Element subItem = (Element) it.next();

                            List<Element> dChildren = subItem.getChildren();


                            if (dChildren.size() > 0) {

                                for (Iterator itD = dChildren.iterator(); itD.hasNext();) {

                                    Element subItem2 = (Element) itD.next();
                                    List<Element> dChiList = subItem2.getChildren();

                                    if (dChiList.size() > 0) {


                                        for (Iterator itD2 = dChiList.iterator(); itD2.hasNext();) {

                                            Element subItem3 = (Element) itD2.next();
                                            List<Element> dChild2 = subItem3.getChildren();


                                            if (dChild2.size() > 0) {


                                                for (Iterator itD3 = dChild2.iterator(); itD3.hasNext();) {

                                                    Element subItem4 = (Element) itD3.next();
                                                    List<Element> dChild3 = subItem4.getChildren();

                                                    if (dChild3.size() > 0) {


                                                        for (Iterator itD4 = dChild3.iterator(); itD4.hasNext();) {

                                                            Element subItem5 = (Element) itD4.next();
                                                            List<Element> dChild4 = subItem5.getChildren();

                                                            if (dChild4.size() > 0) {

                                                                for (Iterator itD5 = dChild4.iterator(); itD5.hasNext();) {

                                                                    Element subItem6 = (Element) itD5.next();
                                                                    List<Element> dChild5 = subItem6.getChildren();

                                                                    if (dChild5.size() > 0) {

                                                                        for (Iterator itD6 = dChild5.iterator(); itD6.hasNext();) {

                                                                            Element subItem7 = (Element) itD6.next();
                                                                            List<Element> dChild6 = subItem7.getChildren();

                                                                            // From here on only the first child is taken, so
                                                                            // siblings of subItem8 and subItem9 are never
                                                                            // visited.
                                                                            if (dChild6.size() > 0) {
                                                                                Iterator itD7 = dChild6.iterator();

                                                                                Element subItem8 = (Element) itD7.next();

                                                                                List<Element> dChild7 = subItem8.getChildren();

                                                                                if (dChild7.size() > 0) {

                                                                                    Iterator itD8 = dChild7.iterator();

                                                                                    Element subItem9 = (Element) itD8.next();

                                                                                    String nomeTagDefinitivo = subItem9.getName();

                                                                                    if (nomeTagDefinitivo.equalsIgnoreCase(nameTag)) {
                                                                                        subItem9.setText(newValue);
                                                                                    }
                                                                                } else if (subItem8.getName().equalsIgnoreCase(nameTag)) {
                                                                                    subItem8.setText(newValue);
                                                                                }
                                                                            } else if (subItem7.getName().equalsIgnoreCase(nameTag)) {
                                                                                subItem7.setText(newValue);
                                                                            }
                                                                        }

                                                                    } else if (subItem6.getName().equalsIgnoreCase(nameTag)) {
                                                                        subItem6.setText(newValue);
                                                                    }
                                                                }



                                                            } else if (subItem5.getName().equalsIgnoreCase(nameTag)) {
                                                                subItem5.setText(newValue);
                                                            }
                                                        }


                                                    } else if (subItem4.getName().equalsIgnoreCase(nameTag)) {
                                                        subItem4.setText(newValue);
                                                    }
                                                }


                                            } else if (subItem3.getName().equalsIgnoreCase(nameTag)) {
                                                subItem3.setText(newValue);
                                            }
                                        }




                                    } else if (subItem2.getName().equalsIgnoreCase(nameTag)) {
                                        subItem2.setText(newValue);
                                    }
                                }


                            } else if (subItem.getName().equalsIgnoreCase(nameTag)) {
                                subItem.setText(newValue);
                            }
                        }



                    } else if (figlio_root.getName().equalsIgnoreCase(nameTag)) {
                        figlio_root.setText(newValue);
                    }

                }
            }
        } catch (Exception e) {
            logMessage(e);
        }
    }

    /**
     * Parses nomeFile, applies editFornitura, and writes the whole edited document pretty-printed
     * to fileModificato, leaving the source file as it was. Any parse or write failure is only
     * logged, so the caller gets no sign that the output is missing.
     */
    @Override
    public void creaFile(String nameTag, String newValue) {
        log("creaFile", new Object[]{nameTag, newValue});
        XMLOutputter outputter = new XMLOutputter();
        SAXBuilder builder = createBuilder();
        try {
            Document document = builder.build(new File(nomeFile));
            editFornitura(document, nameTag, newValue);
            outputter.setFormat(Format.getPrettyFormat());
            FileOutputStream fos = new FileOutputStream(fileModificato);
            outputter.output(document, fos);
            fos.close();
        } catch (Exception e) {
            logMessage(e);

        }
    }

    /**
     * Same write-then-query loop as creaTMP but read with getFrontespizio_SCE, which yields the
     * Frontespizio's own CodiceFiscale plus two empty strings, so each row still has three
     * entries.
     */
    @Override
    public LinkedList creaTMP_SCE(LinkedList lF) {
        log("creaTMP_SCE", new Object[]{lF});

        LinkedList<Element> lFronte = lF;

        XMLOutputter outputter = new XMLOutputter();
        LinkedList<LinkedList<String>> tFronte = new LinkedList<LinkedList<String>>();
        try {
            for (int i = 0; i < lFronte.size(); i++) {
                Element element = lFronte.get(i);
                logMessage("creaTMP - element: " + element);

                outputter.setFormat(Format.getPrettyFormat());
                // Truncates and rewrites hashfile for every element; the stream is closed before
                // the XPath read so that the whole element is on disk when the file is queried.
                FileOutputStream fos = new FileOutputStream(file_tmp);
                outputter.output(element, fos);
                fos.close();
                tFronte.add(getFrontespizio_SCE(file_tmp));
            }
        } catch (Exception e) {
            logMessage(e);
        }

        return new LinkedList<LinkedList<String>>(tFronte);
    }

    /**
     * Turns each Frontespizio element into a three-string row. The element is written
     * pretty-printed as the only content of hashfile, then getFrontespizio queries that file. Row
     * order follows the input list. On an exception the rows built so far are returned, so a
     * failure on the third of five elements yields two rows.
     */
    @Override
    public LinkedList creaTMP(LinkedList lF) {
        log("creaTMP", new Object[]{lF});

        LinkedList<Element> lFronte = lF;

        XMLOutputter outputter = new XMLOutputter();
        LinkedList<LinkedList<String>> tFronte = new LinkedList<LinkedList<String>>();
        try {
            for (int i = 0; i < lFronte.size(); i++) {
                Element element = lFronte.get(i);
                logMessage("creaTMP - element: " + element);

                outputter.setFormat(Format.getPrettyFormat());
                FileOutputStream fos = new FileOutputStream(file_tmp);
                outputter.output(element, fos);
                fos.close();
                // Read right after the write, before the next iteration overwrites the same file.
                tFronte.add(getFrontespizio(file_tmp));
            }
        } catch (Exception e) {
            logMessage(e);
        }

        return new LinkedList<LinkedList<String>>(tFronte);
    }

    /**
     * Same write-then-query loop with getFrontespizioRLI, whose paths run through Richiedente and
     * Rappresentante instead of SoggettoFiscale and DatiSottoscrittore.
     */
    public LinkedList creaTMP_RLI(LinkedList lF) {
        log("creaTMP_RLI", new Object[]{lF});

        List<Element> lFronte = lF;

        XMLOutputter outputter = new XMLOutputter();
        LinkedList<LinkedList<String>> tFronte = new LinkedList<LinkedList<String>>();
        try {
            for (int i = 0; i < lFronte.size(); i++) {
                Element element = lFronte.get(i);
                logMessage("creaTMP - element: " + element);

                outputter.setFormat(Format.getPrettyFormat());
                FileOutputStream fos = new FileOutputStream(file_tmp);
                outputter.output(element, fos);
                fos.close();
                LinkedList<String> frontespizio = getFrontespizioRLI(file_tmp);
                logMessage("Frontespizio ritornato: " + frontespizio);

                tFronte.add(frontespizio);
            }
        } catch (Exception e) {
            logMessage(e);
        }

        return new LinkedList<LinkedList<String>>(tFronte);
    }

    /**
     * Diagnostic only: parses nomeFile, runs the default extraction, and prints the rows and the
     * sizeDich count; beyond the printing, it only rewrites hashfile.
     */
    @Override
    public void print() {
        try {
            log("print");
            SAXBuilder builder = createBuilder();
            Document document = builder.build(new File(nomeFile));
            LinkedList<LinkedList<String>> tFronte = creaTMP(getListaFrontespizio(document));
            logMessage("\n\nsizeDich-N# " + sizeDich(document));

            logMessage("---------------------PRINT---------------------");
            logMessage(tFronte.toString());
            logMessage("----------------------END----------------------");
        } catch (Exception e) {
            logMessage(e);
        }
    }

    /**
     * Main entry: parses nomeFile, picks an extraction route from codFornit, and returns a Vector
     * of Vectors, one per row, with null and blank strings removed. A row [X, "", Y] becomes [X,
     * Y], so positions inside a row are not fixed. size_dic is set to the number of rows even
     * after a failure, counting whatever rows were added before it.
     */
    public Vector getMultiDichiarazione(String codFornit) {

        log("getMultiDichiarazione", new Object[]{codFornit});
        List<List<String>> tFronte = new ArrayList<List<String>>();
        Vector multi = new Vector();
        try {
            SAXBuilder builder = createBuilder();
            File file = new File(nomeFile);
            Document document = builder.build(file);

            logMessage("codFornit: " + codFornit);

            // A code in codiciFornitura uses a built-in route chosen by prefix; any other code,
            // such as the fixed aaa passed by executeXPathQuery, is delegated to
            // ReadXMLFileSAXProperties.
            if (codiciFornitura.contains(codFornit)) {

                // Routes: 73012 goes to the 730 walk, SCE12 and SCS12 to the SCE walk, RLI12 to
                // the RLI walk. IRA11 and IRA12 fall to the last branch, whose size check holds
                // because tFronte is still the empty list created above.
                if (codFornit.startsWith("730")) {
                    tFronte = creaTMP(getListaFrontespizio730(document));
                } else if (codFornit.startsWith("SCE") || codFornit.startsWith("SCS")) {
                    tFronte = creaTMP_SCE(getListaFrontespizioSCE(document));
                } else if (codFornit.startsWith("RLI") || codFornit.startsWith("RLI12")) {
                    tFronte = creaTMP_RLI(getListaFrontespizioRIL(document));
                } else if (tFronte.size() == 0) {
                    tFronte = creaTMP(getListaFrontespizio(document));
                }

            } else {
                try {
                    ReadXMLFileSAXProperties properties = ReadXMLFileSAXProperties.getInstance();
                    tFronte = properties.getData(file, codFornit);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("IMPOSSIBILE OTTENERE I DATI TRAMITE ReadXMLFileSAXProperties: " + e.getMessage());
                    // On failure of the property route the rows are emptied, so the method returns
                    // an empty Vector and size_dic becomes 0.
                    tFronte.clear();
                }
            }
            for (List<String> singol : tFronte) {

                List singolo = new ArrayList();
                for (String string : singol) {
                    // Strings that are null or only whitespace are dropped; kept strings are not
                    // trimmed.
                    if (string != null) {
                        if (!string.trim().equals("")) {
                            singolo.add(string);
                        }
                    }
                }

                multi.add(new Vector(singolo));
            }
        } catch (Exception e) {
            logMessage(e);
        }
        size_dic = multi.size();

        System.out.println("*********** MULTI");
        System.out.println(multi);
        System.out.println("*********** MULTI");


        return multi;
    }

    /**
     * Only logs the call; it reads nothing and changes no state.
     */
    public void leggiFrontespizio() {
        log("leggiFrontespizio");

    }

    /**
     * Fills intestazione in two tries: first from the XSD-based IntestazioneUtility, and only if
     * that leaves it null, by walking the root children by hand. Any Throwable from the first try,
     * errors included, is printed as a warning and leads to the fallback.
     */
    @Override
    public void leggiIntestazione() {
         log("leggiIntestazione");
        intestazione = null;

        IntestazioneUtility intestazioneUtility = new IntestazioneUtility();
        try {
            intestazione = intestazioneUtility.getIntestazioneFromXSD(new File(nomeFile));
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println("WARNING: documento xml non conforme allo schema telematico");
        }

        // cont only numbers the progress log lines.
        int cont = 1;
        if (intestazione == null) {
            try {

                SAXBuilder builder = createBuilder();

                String codiceFornitura = null;
                logMessage("Leggi Intestazione " + cont++);
                Document document = builder.build(new File(nomeFile));
                logMessage("Leggi Intestazione " + cont++);
                fornitura = new GestioneFornituraXML();
                logMessage("Leggi Intestazione " + cont++);
                // The header object comes from a fresh GestioneFornituraXML, which is also kept in
                // fornitura.
                intestazione = fornitura.getIntestazione();
                logMessage("Leggi Intestazione " + cont++);

                Element root = document.getRootElement(); //< root = Fornitura > //
                logMessage("Leggi Intestazione " + cont++);
                List<Element> children = root.getChildren(); //< figli di Fornitura >//
                logMessage("Leggi Intestazione " + cont++);
                List tagIntestazione = new ArrayList();
                logMessage("Leggi Intestazione " + cont++);
                logMessage("Leggi Intestazione " + cont++);
                for (Iterator intestazioneIterator = children.iterator(); intestazioneIterator.hasNext();) {
                    logMessage("Leggi Intestazione " + cont);
                    Element item = (Element) intestazioneIterator.next();
                    logMessage(item.getName());
                    // Each child value is appended to tagIntestazione, and the whole growing list
                    // goes to impostaDati after every append, so with three children impostaDati
                    // is called with lists of one, two and three values.
                    if (item.getName().equalsIgnoreCase("Intestazione")) {

                        List<Element> iChildren = item.getChildren();

                        Iterator it = iChildren.iterator();
                        while (it.hasNext()) {
                            Element subItem = (Element) it.next();
                            String key = subItem.getName();
                            // getValue joins the text of the element and all its descendants, so a
                            // child with nested elements contributes all of its text.
                            String value = subItem.getValue();
                            if (key.equalsIgnoreCase("SpazioServizioTelematico")) {
                                value = clearSST(value);
                            }
                            tagIntestazione.add(value);
                            logMessage(key + ":" + value);

                            intestazione.impostaDati(tagIntestazione);
                            System.out.println("**************************");
                            System.out.println(tagIntestazione);
                            System.out.println("**************************");

                        }
                    } else if (item.getName().equalsIgnoreCase("Contenuto")) {

                        Attribute contenuto = item.getAttribute("CodiceFornitura");
                        System.out.println("TAG CONTENUTO");
                        if (contenuto != null) {
                            System.out.println("ATT CONTENUTO " + contenuto.getValue());
                            codiceFornitura = contenuto.getValue();

                        }




                        // Order passed to impostaDati: the CodiceFornitura attribute value (null
                        // when absent), a null entry, then the first two header values.
                        List datiIntestazione = new ArrayList<String>();
                        datiIntestazione.add(codiceFornitura);
                        datiIntestazione.add(null);
                        datiIntestazione.add(tagIntestazione.get(0));
                        datiIntestazione.add(tagIntestazione.get(1));

                        System.out.println("**************************");
                        System.out.println(datiIntestazione);
                        System.out.println("**************************");
                        intestazione.impostaDati(datiIntestazione);
                       

                    }
                }


            } catch (Exception e) {
                logMessage(e);
            }
        }
    }

    /**
     * The argument is only logged; the header is read from the nomeFile field, which cleanXML sets
     * to the same path just before calling.
     */
    private void leggiIntestazione(String nf) {
        log("leggiIntestazione", new Object[]{nf});
        leggiIntestazione();
    }

    /**
     * When the value starts with a pipe, drops its first and last characters, so |ABC| becomes
     * ABC; otherwise returns it unchanged. A lone pipe has length 1, and substring(1, 0) then
     * throws StringIndexOutOfBoundsException.
     */
    private String clearSST(String sst) {
        log("clearSST", new Object[]{sst});
        String newSST = "";
        if (sst.startsWith("|")) {
            newSST = sst.substring(1, sst.length() - 1);
            logMessage("newSST: " + newSST);
            return newSST;
        } else {
            return sst;
        }
    }

    /**
     * Writes a copy of nomeFile without its comment lines to prog/tmp_IRAP2010.xml, then points
     * nomeFile at the copy and rereads the header from it. If no line survives, because the source
     * is empty, unreadable or all comments, nothing is written and nomeFile stays as it was. Each
     * line of the copy ends with a newline character, whatever the platform.
     */
    public void cleanXML() {
        log("cleanXML");
        boolean verifica = false;
        File f = new File(nomeFile);

        String fileXMLClean = "prog".concat(File.separator).concat("tmp_").concat("IRAP2010.xml");

        logMessage("");
        List<String> newFileNoComment = new ArrayList<String>();
        logMessage("");
        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String linee = br.readLine();
            while (linee != null) {
                verifica = linee.contains(commentoXML);
                if (verifica) {
                    // A dropped line is skipped entirely, including any markup that shares the
                    // line with the comment.
                    linee = br.readLine();
                } else {
                    newFileNoComment.add(linee);
                    linee = br.readLine();
                }
            }
            br.close();

        } catch (FileNotFoundException e) {
            logMessage(e);
        } catch (IOException e) {
            logMessage(e);
        }


        if (newFileNoComment.size() > 0) {
            f = new File(fileXMLClean);

            FileWriter fw = null;
            BufferedWriter bw = null;
            try {
                // An IOException while creating or writing the copy, for example with no prog
                // directory, is logged, and the method still goes on to switch nomeFile to the
                // copy's path.
                if (!f.exists()) {
                    f.createNewFile();
                }


                //**************************** WRITER **********************
                fw = new FileWriter(f);
                bw = new BufferedWriter(fw);
                for (int i = 0; i < newFileNoComment.size(); i++) {
                    String string = newFileNoComment.get(i);

                    if (string != null || !string.substring(0, 1).equals("")) {
                        bw.write(string + "\n");
                    }
                }

            } catch (IOException e) {
                logMessage(e);

            } finally {
                try {
                    if (bw != null && fw != null) {
                        bw.close();
                        fw.close();
                    }
                } catch (IOException e) {
                    logMessage(e);
                }
            }

            // From here on every method that reads nomeFile reads the cleaned copy.
            nomeFile = fileXMLClean;
            leggiIntestazione(nomeFile);
        }
    }

    /**
     * Returns whatever the last leggiIntestazione left, or null if it was never called.
     */
    @Override
    public GestioneIntestazioneXML getIntestazione() {
        log("getIntestazione");
        return intestazione;
    }

    /**
     * Splits the fixed-width string by position into a map with upper-case keys: characters 0-5,
     * 6-13, 14, 15-22, 23-32, 33-72, 73-88, 89 and 90. The input must be at least 91 characters
     * long, otherwise substring throws StringIndexOutOfBoundsException to the caller, since
     * nothing here catches it.
     */
    @Override
    public HashMap<String, String> getHMInfoSpazioServizioTelematico(String sst) {
        log("getHMInfoSpazioServizioTelematico", new Object[]{sst});
        HashMap<String, String> infoSST = new HashMap<String, String>();

        int start = 0;
        int end = 6;
        String subSST = sst.substring(start, end);
        infoSST.put("versione_modulo_controllo".toUpperCase(), subSST);

        start = end;
        end = 14;
        subSST = sst.substring(start, end);
        infoSST.put("data_modulo_controllo".toUpperCase(), subSST);

        start = end;
        end = 15;
        subSST = sst.substring(start, end);
        infoSST.put("flag_controllo".toUpperCase(), subSST);

        start = end;
        end = 23;
        subSST = sst.substring(start, end);
        infoSST.put("hashcode".toUpperCase(), subSST);

        start = end;
        end = 33;
        subSST = sst.substring(start, end);
        infoSST.put("pincode".toUpperCase(), subSST);



        start = end;
        end = 73;
        subSST = sst.substring(start, end);
        infoSST.put("hashcode_autentica".toUpperCase(), subSST);

        start = end;
        end = 89;
        subSST = sst.substring(start, end);
        infoSST.put("codice_applicazione".toUpperCase(), subSST);

        start = end;
        end = 90;
        subSST = sst.substring(start, end);
        // Same key as the character-14 entry, so this put replaces it with character 89, and the
        // map ends with eight keys.
        infoSST.put("flag_controllo".toUpperCase(), subSST);

        start = end;
        end = 91;
        subSST = sst.substring(start, end);
        infoSST.put("flag_compilazione".toUpperCase(), subSST);


        return infoSST;
    }

    /**
     * Returns the same nine slices as the map variant, in position order and without keys, so both
     * flag slices are kept. The labels are built only for logging, and input shorter than 91
     * characters throws just as in the map variant.
     */
    @Override
    public LinkedList getInfoSpazioServizioTelematico(String sst) {
        log("getInfoSpazioServizioTelematico", new Object[]{sst});
        List<String> infoSST = new ArrayList<String>();
        List<String> labelSST = new ArrayList<String>();

        int start = 0;
        int end = 6;
        String subSST = sst.substring(start, end);
        labelSST.add("versione modulo controllo".toUpperCase());

        // Each slice is appended one step after it is cut: the substring taken in the previous
        // step is added here before the next cut, and the last slice is added directly at the end,
        // keeping values and labels at nine each and aligned.
        start = end;
        end = 14;
        infoSST.add(subSST);
        labelSST.add("data del modulo controllo".toUpperCase());
        subSST = sst.substring(start, end);

        start = end;
        end = 15;
        infoSST.add(subSST);
        labelSST.add("flag controllo".toUpperCase());
        subSST = sst.substring(start, end);

        start = end;
        end = 23;
        infoSST.add(subSST);
        labelSST.add("hashcode".toUpperCase());
        subSST = sst.substring(start, end);

        start = end;
        end = 33;
        infoSST.add(subSST);
        labelSST.add("pincode".toUpperCase());
        subSST = sst.substring(start, end);



        start = end;
        end = 73;
        infoSST.add(subSST);
        labelSST.add("hash autentica".toUpperCase());
        subSST = sst.substring(start, end);



        start = end;
        end = 89;
        infoSST.add(subSST);
        labelSST.add("codice applicazione".toUpperCase());
        subSST = sst.substring(start, end);

        start = end;
        end = 90;
        infoSST.add(subSST);
        labelSST.add("flag controllo".toUpperCase());
        subSST = sst.substring(start, end);

        start = end;
        end = 91;
        infoSST.add(subSST);
        labelSST.add("flag compilazione".toUpperCase());
        infoSST.add(sst.substring(start, end));


        for (int i = 0; i < infoSST.size(); i++) {
            logMessage(labelSST.get(i) + ": " + infoSST.get(i));
        }

        return new LinkedList<String>(infoSST);
    }

    /**
     * True as soon as any line contains <?xml, wherever it sits in the file; false when no line
     * does or the file cannot be opened or read.
     */
    @Override
    public boolean isXML() {
        log("isXML");
        boolean verifica = false;
        try {

            FileReader fr = new FileReader(nomeFile);
            BufferedReader br = new BufferedReader(fr);
            String linee = br.readLine();
            while (linee != null) {
                verifica = linee.contains("<?xml");
                if (verifica) {
                    logMessage(linee);
                    break;
                } else {
                    linee = br.readLine();
                }
            }
            br.close();

        } catch (FileNotFoundException e) {
            logMessage(e);
        } catch (IOException e) {
            logMessage(e);
        }
        return verifica;
    }

    /**
     * Counts Frontespizio elements with the same test as getListaFrontespizio without building a
     * list; exceptions are logged and the count so far is returned.
     */
    @Override
    public int sizeDich(Object obj) {
        log("sizeDich", new Object[]{obj});
        Document document = (Document) obj;
        int index = 0;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();

            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                if (figlio_root.getName().contains("Dichiarazione")) {
                    List<Element> fChildren = figlio_root.getChildren();
                    if (fChildren.size() > 0) {
                        for (Iterator it = fChildren.iterator(); it.hasNext();) {
                            Element subItem = (Element) it.next();
                            if (subItem.getName().equalsIgnoreCase("Frontespizio")) {
                                index++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logMessage(e);
        }
        return index;
    }

    /**
     * Queries a file whose root is a single Frontespizio, as written by creaTMP, and returns three
     * strings in fixed order: SoggettoFiscale/CodiceFiscale, DatiSottoscrittore/CodiceCarica, then
     * DatiSottoscrittore/CodiceFiscale.
     */
    @Override
    public LinkedList getFrontespizio(String nf) {
        log("getFrontespizio", new Object[]{nf});
        List<String> lFronte = new ArrayList<String>();


        XPathReader reader = new XPathReader(nf);
        String query = "/Frontespizio/SoggettoFiscale/CodiceFiscale";
        String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);
        lFronte.add(CF_SOGGETTO);

        query = "/Frontespizio/DatiSottoscrittore/CodiceCarica";
        String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);
        lFronte.add(CODICE_CARICA);

        query = "/Frontespizio/DatiSottoscrittore/CodiceFiscale";
        String CF_RAPPRESENTANTE = (String) reader.read(query, XPathConstants.STRING);
        lFronte.add(CF_RAPPRESENTANTE);

        return new LinkedList<String>(lFronte);
    }

    /**
     * Three strings from the Richiedente branch: its CodiceFiscale, then the Rappresentante's
     * CodiceCarica and CodiceFiscaleRappresentante, in the same three-slot layout as
     * getFrontespizio.
     */
    public LinkedList<String> getFrontespizioRLI(String nf) {
        log("getFrontespizioRLI", new Object[]{nf});
        List<String> lFronte = new ArrayList<String>();


        XPathReader reader = new XPathReader(nf);
        String query = "/Frontespizio/Richiedente/CodiceFiscale";
        String CODICE_FISCALE_RICHIEDENTE = (String) reader.read(query, XPathConstants.STRING);
        logMessage("Codice fiscale richiedente:   " + CODICE_FISCALE_RICHIEDENTE);
        lFronte.add(CODICE_FISCALE_RICHIEDENTE);

        query = "/Frontespizio/Richiedente/Rappresentante/CodiceCarica";
        String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);
        logMessage("Codice carica:                " + CODICE_CARICA);
        lFronte.add(CODICE_CARICA);

        query = "/Frontespizio/Richiedente/Rappresentante/CodiceFiscaleRappresentante";
        String CF_RAPPRESENTANTE = (String) reader.read(query, XPathConstants.STRING);
        logMessage("Codice fiscale rappresentante: " + CF_RAPPRESENTANTE);
        lFronte.add(CF_RAPPRESENTANTE);



        return new LinkedList<String>(lFronte);
    }

    /**
     * The SCE Frontespizio holds CodiceFiscale directly, so only one query runs. The two empty
     * strings pad the row to three slots, and getMultiDichiarazione later drops them as blank.
     */
    public LinkedList<String> getFrontespizio_SCE(String nf) {
        log("getFrontespizio_SCE", new Object[]{nf});
        List<String> lFronte = new ArrayList<String>();


        XPathReader reader = new XPathReader(nf);
        String query = "/Frontespizio/CodiceFiscale";
        String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);
        lFronte.add(CF_SOGGETTO);
        lFronte.add("");
        lFronte.add("");

        return new LinkedList<String>(lFronte);
    }

    /**
     * Scans lines in order and returns true at the first line containing <?xml. It returns false
     * at an earlier line whose first character is A, and true when the end is reached with
     * neither. Empty lines and a line of one space are not tested for A. A missing or unreadable
     * file gives false.
     */
    @Override
    public boolean absoluteXML() {
        log("absoluteXML");
        boolean verifica = false;
        boolean absolute = false;
        try {

            FileReader fr = new FileReader(nomeFile);
            BufferedReader br = new BufferedReader(fr);
            String linee = br.readLine();
            while (linee != null) {
                verifica = linee.contains("<?xml");
                if (verifica) {
                    br.close();
                    return true;
                } else {
                    String recA = "";
                    if (!((linee.equals("")) || (linee.equals(" ")))) {
                        recA = linee.substring(0, 1);
                    }

                    if (recA.equals("A")) {
                        br.close();
                        return absolute;
                    }

                }
                linee = br.readLine();
            }
            br.close();
            absolute = true;
            return absolute;
        } catch (FileNotFoundException e) {
            logMessage(e);
        } catch (IOException e) {
            logMessage(e);
        }
        return absolute;
    }

    /**
     * Only logs the call.
     */
    @Override
    public void cleanXMLFeedback() {
        log("cleanXMLFeedback");
    }

    /**
     * Delegates with a code not in codiciFornitura, so the result comes from the
     * ReadXMLFileSAXProperties route or is empty.
     */
    @Override
    public Vector executeXPathQuery() {
        return getMultiDichiarazione("aaa");
    }

    /**
     * Parses hashfile rather than nomeFile, so it needs a complete document to be there already.
     * It runs the default Frontespizio selection, then creaTMP21, and wraps each kept entry in a
     * GestioneFrontespizioXML. The document is fully parsed before creaTMP21 starts rewriting
     * hashfile.
     */
    public Vector executeXPathQuery1() {
        log("executeXPathQuery1");
        List cf = new ArrayList();
        try {
            SAXBuilder builder = createBuilder();
            Document document = builder.build(new File(file_tmp));
            logMessage("NomeFILE - executeXPathQuery2: < " + file_tmp + " >");
            List<List> tFronte = creaTMP21(getListaFrontespizio(document));
            for (int i = 0; i < tFronte.size(); i++) {
                List linkedList = tFronte.get(i);
                String string = "";
                for (int j = 0; j < linkedList.size(); j++) {
                    string = (String) linkedList.get(j);
                    // Entries that are null, empty, a single space or start with ; are skipped;
                    // others get the row index in front and a ; after, so row 0 holding X;1;Y
                    // becomes 0;X;1;Y;.
                    if (!((string == null) || (string.equals(" ")) || (string.equals("")) || (string.startsWith(";")))) {
                        string = i + ";" + string + ";";

                        GestioneFrontespizioXML frontespizio = new GestioneFrontespizioXML(string);
                        cf.add(frontespizio);
                        logMessage("cf.size-" + cf.size() + "");
                    }

                }
            }
        } catch (Exception e) {
            logMessage(e);
        }

        if (cf.size() > 0) {
            logMessage("cf.size-" + cf.size() + "");
        }
        return new Vector(cf);
    }

    /**
     * Like creaTMP, but each row is the one-element Vector from getInfoXP, and size_dic is set to
     * the row count. It first opens and closes hashfile once, which creates or truncates it, and
     * logs whether the file exists.
     */
    @Override
    public LinkedList creaTMP2(LinkedList lFronteN) {
        log("creaTMP2", new Object[]{lFronteN});
        List<Element> lFronte = lFronteN;
        XMLOutputter outputter = new XMLOutputter();
        FileOutputStream fos = null;
        List<List> tFronte = new ArrayList<List>();
        try {

            File f = new File(file_tmp);
            try {


                fos = new FileOutputStream(f);

            } catch (IOException e) {
                logMessage(e);
            }
            logMessage("NomeFILE - creaTMP2: <" + f.getAbsolutePath() + "> < " + f.exists() + " >");
            if (fos != null) {
                fos.close();
            }
            for (int i = 0; i < lFronte.size(); i++) {
                Element element = lFronte.get(i);
                outputter.setFormat(Format.getPrettyFormat());
                fos = new FileOutputStream(file_tmp);
                outputter.output(element, fos);
                fos.close();
                tFronte.add(getInfoXP(file_tmp));
            }

        } catch (Exception e) {
            logMessage(e);

        }

        size_dic = tFronte.size();
        logMessage("SIZE - DICHIARAZIONE: < " + size_dic + " >");


        return new LinkedList<List>(tFronte);
    }

    /**
     * Returns size_dic as last set; -1 before any counting method has run.
     */
    @Override
    public int getSize() {
        log("getSize");
        return size_dic;
    }

    /**
     * Writes each element to hashfile and reads it with getInfoXP, as creaTMP2 does, but keeps one
     * stream field across iterations, closing the previous stream just before reopening the file.
     * size_dic is set to the row count afterwards. The finally block also logs the writability of
     * the scratch directory and the current supply code.
     */
    public LinkedList creaTMP21(List<Element> lFronteN) {
        log("creaTMP21", new Object[]{lFronteN});

        XMLOutputter outputter = new XMLOutputter();
        File f1 = null;
        FileOutputStream fos = null;
        List<List> tFronte = new ArrayList<List>();
        try {

            File f = new File(file_tmp);
            f1 = f.getAbsoluteFile().getParentFile();
            logMessage("PATH: < " + f1.getAbsolutePath() + " > canWrite(): < " + f1.canWrite() + " >");
            try {


                fos = new FileOutputStream(f);

            } catch (IOException e) {
                logMessage(e);
            }
            logMessage("NomeFILE - creaTMP2: <" + f.getAbsolutePath() + "> < " + f.exists() + " >");
            for (int i = 0; i < lFronteN.size(); i++) {
                Element element = lFronteN.get(i);
                outputter.setFormat(Format.getPrettyFormat());
                fos.close();
                fos = new FileOutputStream(f);
                outputter.output(element, fos);

                tFronte.add(getInfoXP(file_tmp));
            }

        } catch (Exception e) {
            logMessage(e);
        }
        finally
        {
            try {
                if (fos != null) {
                    fos.close();
                    fos.flush();
                }

            } catch (IOException e) {
                logMessage(e);
            }
            logMessage("PATH-FINALLY: < " + f1.getAbsolutePath() + " > canWrite(): < " + f1.canWrite() + " >");
            logMessage("getCodiceFornitura(): < " + getCodiceFornitura() + " >");

        }

        size_dic = tFronte.size();


        return new LinkedList<List>(tFronte);
    }

    
    /**
     * Reads /Fornitura/Intestazione/CodiceFornitura from nomeFile. A null result becomes the empty
     * string, unlike the one-argument form, which returns NULLA for null or empty.
     */
    public String getCodiceFornitura()
    {
        log("getCodiceFornitura");
            XPathReader reader = new XPathReader(nomeFile);
            String query = "/Fornitura/Intestazione/CodiceFornitura";
            String codFornitura = (String) reader.read(query, XPathConstants.STRING);
            if (codFornitura == null) {
                return "";
            }
            return codFornitura;
    }
    
    
    /**
     * Joins three queries on a file whose root is Frontespizio with ;, replacing each null or
     * empty value by -. A file with only DatiSottoscrittore/CodiceFiscale X gives X;-;-. The order
     * is DatiSottoscrittore CodiceFiscale, CodiceCarica, then SoggettoFiscale CodiceFiscale, so
     * the first and last slots are swapped compared with getFrontespizio.
     */
    @Override
    public Vector getInfoXP(String nf) {
        log("getInfoXP", new Object[]{nf});
        List lFronte = new ArrayList();

        XPathReader reader = null;
        try {
            reader = new XPathReader(nf);
            logMessage("XPathReader - Creato");
        } catch (Exception e) {
            logMessage("XPathReader - < Exception >");
            logMessage(e);
        }

        String query = "Frontespizio/DatiSottoscrittore/CodiceFiscale";
        String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);
            logMessage("XPathReader - CF_SOGGETTO < " + CF_SOGGETTO+ " >");        
        if (((CF_SOGGETTO== null) || (CF_SOGGETTO.equals("")))) {
            CF_SOGGETTO= "-" ;
        }

        query = "Frontespizio/DatiSottoscrittore/CodiceCarica";
        String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);
            logMessage("XPathReader - CODICE_CARICA < " + CODICE_CARICA+ " >");        
        if (((CODICE_CARICA== null) || (CODICE_CARICA.equals("")))) {
            CODICE_CARICA= "-" ;
        }

        query = "Frontespizio/SoggettoFiscale/CodiceFiscale";
        String CF_SOGGETTO_FISCALE = (String) reader.read(query, XPathConstants.STRING);
            logMessage("XPathReader - CF_SOGGETTO_FISCALE < " + CF_SOGGETTO_FISCALE+ " >");        
        if (((CF_SOGGETTO_FISCALE == null) || (CF_SOGGETTO_FISCALE.equals("")))) {
            CF_SOGGETTO_FISCALE= "-" ;
        }
        

        String INFO = CF_SOGGETTO + ";" + CODICE_CARICA + ";" + CF_SOGGETTO_FISCALE;

        lFronte.add(INFO);

        logMessage("INFO - getInfoXP: < " + INFO + " >");
        return new Vector(lFronte);
    }

    /**
     * Runs the same three queries under /Fornitura/DichiarazioneIRAP/Frontespizio directly on
     * nomeFile, with the same slot order as the one-argument form but without the - substitution.
     */
    public Vector getInfoXP() {
        log("getInfoXP");
        List lFronte = new ArrayList();

        XPathReader reader = new XPathReader(nomeFile);
            logMessage("FILE NAME: --------- "+nomeFile+" -----------------");        
        String query = "/Fornitura/DichiarazioneIRAP/Frontespizio/DatiSottoscrittore/CodiceFiscale";
        String CF_SOGGETTO = (String) reader.read(query, XPathConstants.STRING);

        query = "/Fornitura/DichiarazioneIRAP/Frontespizio/DatiSottoscrittore/CodiceCarica";
        String CODICE_CARICA = (String) reader.read(query, XPathConstants.STRING);

        query = "/Fornitura/DichiarazioneIRAP/Frontespizio/SoggettoFiscale/CodiceFiscale";
        String CF_SOGGETTO_FISCALE = (String) reader.read(query, XPathConstants.STRING);

        String INFO = CF_SOGGETTO + ";" + CODICE_CARICA + ";" + CF_SOGGETTO_FISCALE;

        lFronte.add(INFO);

        logMessage("INFO - getInfoXP: < " + INFO + " >");
        return new Vector(lFronte);
    }

    /**
     * True only when hashfile did not exist and was created; an existing file gives false, as does
     * any failure, which is logged.
     */
    @Override
    public boolean createFile() {
        log("createFile", new Object[]{file_tmp});
        boolean result = false;
        try {
            File f = new File(file_tmp);
            logMessage("FILE_TMP: < " + f.getAbsolutePath() + " >");
            if (!f.exists()) {
                result = f.createNewFile();
            }
            logMessage("CREO IL FILE: < " + file_tmp + " >:< " + result + " >");
        } catch (Exception e) {
            logMessage(e);
        }
        return result;
    }

    /**
     * The parameter shadows the nomeFile field, so the given path is deleted and the field is
     * untouched; false when the file is absent or the deletion fails.
     */
    @Override
    public boolean deleteFile(String nomeFile) {
        log("deleteFile", new Object[]{nomeFile});
        File f = new File(nomeFile);
        boolean result = false;
        if (f.exists()) {
            result = f.delete();
            logMessage("ELIMINO IL FILE: < " + nomeFile + " >:< " + result + " >");
        }
        return result;
    }

    /**
     * Reads the supply code from any given file rather than nomeFile; NULLA is returned for a
     * missing or empty value.
     */
    public String getCodiceFornitura(String nf) {
        log("getCodiceFornitura", new Object[]{nf});

        XPathReader reader = new XPathReader(nf);

        String query = "/Fornitura/Intestazione/CodiceFornitura";
        String codFornitura = (String) reader.read(query, XPathConstants.STRING);
        if (codFornitura == null || codFornitura.equals("")) {
            return "NULLA";
        } else {
            return codFornitura;
        }
    }

    /**
     * Reads Indirizzo under SoggettiDiversiDaPF/SedeLegale in the DichiarazioneIRAP Frontespizio
     * of nomeFile; returns NULLA when it is missing or empty.
     */
    public String getIndirizzo() {
        log("getIndirizzo");

        XPathReader reader = new XPathReader(nomeFile);

        String query = "/Fornitura/DichiarazioneIRAP/Frontespizio/SoggettiDiversiDaPF/SedeLegale/Indirizzo";
        String indirizzo = (String) reader.read(query, XPathConstants.STRING);
        if (indirizzo == null || indirizzo.equals("")) {
            return "NULLA";
        } else {
            return indirizzo;
        }
    }

    /**
     * Collects Frontespizio elements along a root child containing Documento, then its
     * DichiarazioneDichiarante child, then that element's direct Frontespizio children;
     * getMultiDichiarazione uses it for SCE12 and SCS12.
     */
    public LinkedList getListaFrontespizioSCE(Object d) {
        log("getListaFrontespizioSCE", new Object[]{d});
        List<Element> lFronte = new ArrayList<Element>();
        Document document = (Document) d;
        Element root = document.getRootElement();
        try {
            List<Element> figli_root = root.getChildren();

            for (int i = 0; i < figli_root.size(); i++) {
                Element figlio_root = figli_root.get(i);
                if (figlio_root.getName().contains("Documento")) {


                    List<Element> fChildren1= figlio_root.getChildren();

                    logMessage("SIZE fChildren1: " + fChildren1.size());
                    logMessage("figli di Documento - fChildren1: " + fChildren1);

                    if (fChildren1.size() > 0) {

                        for (Iterator it1 =fChildren1.iterator(); it1.hasNext();) {

                            Element subItem1= (Element) it1.next();


                            if (subItem1.getName().equalsIgnoreCase("DichiarazioneDichiarante")) {
                                List<Element> fChildren2 = subItem1.getChildren();

                                logMessage("SIZE fChildren2: " + fChildren2.size());
                                logMessage("figli di DichiarazioneDich - fChildren2: " + fChildren2);

                                for (Iterator it2 = fChildren2.iterator(); it2.hasNext();) {
                                    Element subItem2 = (Element) it2.next();
                                    if (subItem2.getName().equalsIgnoreCase("Frontespizio")) {
                                        lFronte.add(subItem2);
                                    }
                                }

                            }
                        }


                    }

                }
            }
        } catch (Exception e) {
            logMessage(e);
        }
        logMessage("lFronte: " + lFronte);
        return new LinkedList<Element>(lFronte);
    }

    private void log(String method) {
        log(method, null);
    }

    /**
     * Only the exception message is printed, with no stack trace; a null message prints as null.
     */
    private void logMessage(Exception e) {
        logMessage("************** ERROR: " + e.getMessage());
    }

    private void logMessage(String message) {
        System.out.println(message);
    }

    /**
     * Prints a block headed by the upper-cased class name and this instance's hashCode, then the
     * method name and each argument on its own line, so output from several instances can be told
     * apart.
     */
    private void log(String method, Object[] args) {
        StringBuffer log = new StringBuffer("LOG " + this.getClass().getName().toUpperCase() + " - " + this.hashCode() + "\n");
        log.append("\t" + method + "\n");
        if (args != null) {
            for (Object arg : args) {
                log.append("\t\t" + arg + "\n");
            }
        }
        log.append("END LOG\n\n");
        logMessage(log.toString());
    }
}
