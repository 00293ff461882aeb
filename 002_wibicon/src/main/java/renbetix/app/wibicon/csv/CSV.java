package renbetix.app.wibicon.csv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Klasse zur Handhabung von CSV-Dateien. Dateien werden mit Hilfe des Delimiters angelegt. 
 * Als Datenstruktur wird eine Liste von Zeilen verwendet, die wiederum auf Spalten innerhalb einer
 * Liste zugreifen. Wird eine Datei gelesen bzw. bearbeitet/gespeichert, 
 * lässt sich auch erkennen, ob die Daten seit dem letzten Lese- bzw. Speichervorgang geändert wurden. 
 * 
 */
public final class CSV {

   public static final char DEFAULT_DELIMITER         = ','; 
   public static final char DEFAULT_QUOTE_CHARACTER   = '\"'; 
   public static final String DEFAULT_CHARSET         = "ISO-8859-1"; 

   /**
    * Enthält den übergebenen Delimiter. 
    */
   private char mDelimiter = DEFAULT_DELIMITER;

   /**
    * Legt den Quotezeichentyp fest. 
    */
   private char mQuoteChar = DEFAULT_QUOTE_CHARACTER;

   /**
    * Daten der CSV-Datei. 
    */
   private CSVData mData = null;
   
   /**
    * In der Datei definierte bzw. zuletzt gespeicherte Spaltennamen. 
    */
   private String[] mColumnNamesDefinedInFile = null;
   
   /**
    * Spaltennamen. 
    */
   private String[] mColumnNames = null;
   
   /**
    * Original-Daten (zum Vergleich mit den aktuellen Daten). 
    */
   private CSVData mOrigData = null;

   /**
    * Wurde eine Zeile gelöscht?
    */
   private boolean mRowDeleted = false;

   /**
    * Zeichensatz, mit dem die Datei gelesen wurde und geschrieben wird. 
    */
   private String mCharset = DEFAULT_CHARSET;
   
   /**
    * This raw list serves both as the list of rows and as each row's list of cells.
    */
   public static class CSVData extends ArrayList {
      
      /**
       * Gibt an, ob in der Liste an der übergebenen Stelle ein Element existiert. Wandelt eine 
       * IndexOutOfBoundsException in ein false um. 
       * @param pIdx
       * @return boolean
       */
      public boolean existsValueAt( int pIdx ) {
         try {
            // A negative or too large index, or a null element, yields false.
            return get( pIdx ) != null;   
         }
         catch ( IndexOutOfBoundsException ex ) {
            return false;
         }
      }

   }
   
   /**
    * Erzeugt ein neues CSV-Objekt.
    */
   public CSV () {
      // Daten- sowie Original-Daten-Liste initialisieren
      mData       = new CSVData();
      mOrigData   = new CSVData();
   }
   
   /**
    * Liest eine CSV-Datei und erzeugt ein CSV-Objekt.
    * Der Delimiter wird dabei implizit auf den Standardwert gesetzt, 
    * ein Quote-Zeichen wird nicht verwendet. 
    * 
    * @param pFile Die zu lesende Datei.
    * @return CSV-Objekt.
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static CSV read( File pFile ) throws FileNotFoundException, IOException {
      return read( pFile, DEFAULT_DELIMITER );
   }

   /**
    * Liest eine CSV-Datei und erzeugt ein CSV-Objekt. 
    * Ein Quote-Zeichen wird dabei nicht verwendet.
    * @param pFile Die zu lesende Datei.
    * @param pDelimiter Der zu verwendende Delimiter.
    * @return CSV-Objekt.
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static CSV read( File pFile, char pDelimiter ) throws FileNotFoundException, IOException {
      // '\0' means no quote character, here and in formatValue.
      return read( pFile, pDelimiter, '\0' );
   }

   /**
    * Liest eine CSV-Datei und erzeugt ein CSV-Objekt. 
    * 
    * @param pFile Die zu lesende Datei
    * @param pDelimiter Der zu verwendende Delimiter
    * @param pQuoteCharacter Der zu verwendende Quote-Zeichentyp
    * @return CSV-Objekt.
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static CSV read( File pFile, char pDelimiter, char pQuoteCharacter ) throws FileNotFoundException, IOException {
      return read( pFile, pDelimiter, pQuoteCharacter, DEFAULT_CHARSET );
   }

   /**
    * Liest eine CSV-Datei und erzeugt ein CSV-Objekt. 
    * 
    * @param pFile Die zu lesende Datei
    * @param pDelimiter Der zu verwendende Delimiter
    * @param pQuoteCharacter Der zu verwendende Quote-Zeichentyp
    * @param pCharset Der zu verwendende Zeichensatz (z.B. "UTF-8")
    * @return CSV-Objekt.
    * @throws FileNotFoundException
    * @throws IOException
    */
   public static CSV read( File pFile, char pDelimiter, char pQuoteCharacter, String pCharset ) throws FileNotFoundException, IOException {
      char[]            vCurrRow;
      String            vCurrCol;
      char              vCurrChar;
      CSV               csv;
      BufferedReader    vReader;

      csv   = new CSV();
      csv.setDelimiter( pDelimiter );
      csv.setQuoteCharacter( pQuoteCharacter );
      csv.mCharset = pCharset;
      
      // With a quote character, a delimiter ends a cell only after a closing quote, so quoted
      // cells may hold the delimiter; quote characters are not collected.
      vReader         = new BufferedReader(
                           new InputStreamReader(
                              new FileInputStream( pFile ), pCharset 
                           )
                        );
      
      try {
         int vRowIdx = 0;
         int vColIdx = 0;
         // The first line read fills the column names, and each later line n becomes data row n - 1.
         // Reading stops once the reader reports nothing ready.
         while ( vReader.ready() ) { 
            vCurrCol    = "";
            // Lese Zeile ein
            vCurrRow = getPreparedRow( vReader.readLine(), pDelimiter );
         
            // Lese Zellen der Zeile innerhalb einer Schleife ein
            for ( int idx = 0; idx < vCurrRow.length; idx++ ) {

               // Lese aktuelles Zeichen
               vCurrChar = vCurrRow[idx];

               // With quote checks off, this holds for every delimiter except one at position 0. Two
               // delimiters in a row therefore store an empty cell, e.g. "a,,b," gives a, empty, b.
               // With a quote character it holds for a delimiter after a closing quote.
               if ( ( vCurrChar == pDelimiter ) && 
                    ( idx != 0 ) && 
                    ( pQuoteCharacter == 0 || vCurrRow[idx - 1] == pQuoteCharacter) )
               {
                  // Im Falle eines:
                  // . Delimiters,
                  // . ohne genutztes bzw. mit korrekt benutztem Quote-Zeichen davor 
                  // . nicht am Zeilenanfang
                  // ... speichere den gesammelten String (ggf. ohne Quote-Zeichen)
                  if ( vRowIdx == 0 ) {
                     // Header cells are appended to the name array and do not advance vColIdx.
                     csv.mColumnNames = extendArray( csv.mColumnNames, vCurrCol );
                  } else {
                     csv.setValueAt( vRowIdx - 1, vColIdx++, vCurrCol );
                  }
                  vCurrCol  = "";
               }
               else if ( vCurrChar == pDelimiter && ( idx == 0 || vCurrRow[idx - 1] == pDelimiter ) ) {            
                  // Eine leere Spalte wurde gefunden. Diese direkt in die Tabelle schreiben.
                  vCurrCol = "";
                  // A delimiter at position 0 (or, with quotes, after a delimiter) stores an empty
                  // cell; in the header line an empty column name.
                  if ( vRowIdx == 0 ) {
                     csv.mColumnNames = extendArray( csv.mColumnNames, vCurrCol );
                  } else {
                     csv.setValueAt( vRowIdx - 1, vColIdx++, vCurrCol );
                  }
               }
               else if ( pQuoteCharacter == 0 || vCurrChar != pQuoteCharacter ) {
                  // Das aktuelle Zeichen wurde nicht als Quote-Zeichen identifiziert,
                  // also ist das Quote-Zeichen kein Trennzeichen und kein Teil der Überschrift
                  // bzw. des Zelleninhalts und kann hinzugefügt werden
                  vCurrCol += vCurrChar;   
               }
            }
            vRowIdx++;
            // Each line restarts at column 0, so a row may hold more or fewer cells than there are
            // column names.
            vColIdx = 0;
         }
      } finally {
         vReader.close();
      }

      // Lege Information darüber ab, welche Spaltennamen in der Datei definiert sind
      csv.mColumnNamesDefinedInFile = csv.mColumnNames;

      // Operiere ausschließlich mit einer Kopie der Daten (für Vergleiche)
      csv.mOrigData = csv.copyData( csv.mData );
      
      return csv;
   }
   
   /**
    * Schreibt das CSV-Objekt in eine CSV-Datei. 
    * 
    * @param pFile nach der Speicherung referenzierte Datei.
    * @throws IOException
    */
   public void write( File pFile ) throws IOException {
      String            vHeader, vCurrRow;
      Object            vCurrValue;
      BufferedWriter    vWriter;
      
      // Output is encoded in the charset the file was read with (DEFAULT_CHARSET for a new CSV).
      vWriter = new BufferedWriter(
                   new OutputStreamWriter(
                      new FileOutputStream( pFile ), mCharset 
                   )
                );

      // Wenn Spaltennamen vorhanden sind, schreibe diese zuerst
      if ( mColumnNames != null ) {
         vHeader = "";
         
         // Durchlaufe Spalten für Überschriften-Namen
         for ( int idx = 0; idx < getColumnCount(); idx++ ) {
            
            // Setze Spaltenwert zusammen
            vHeader += 
               formatValue( mColumnNames[idx] ) + 
               ( idx == getColumnCount() - 1 ? "" : String.valueOf( mDelimiter ) );
         }
         
         // Schreibe Überschriften
         vWriter.write( vHeader );
         vWriter.newLine();
      }
      
      // Durchlaufe Zeilen
      for ( int rowIdx = 0; rowIdx < getRowCount(); rowIdx++ ) {
         vCurrRow = "";
         
         // Durchlaufe Spalten
         for ( int colIdx = 0; colIdx < getColumnCount(); colIdx++ ) {
            
            // Every row is written with exactly getColumnCount cells. Missing cells come back as
            // null and are written empty, and extra cells are dropped; without column names each
            // row is an empty line.
            vCurrValue = getValueAt( rowIdx, colIdx );
            
            // Setze Spaltenwert zusammen
            vCurrRow += 
               formatValue( vCurrValue ) + 
               ( colIdx == getColumnCount() - 1 ? "" : String.valueOf( mDelimiter ) );
         }

         // Schreibe Zeile
         vWriter.write( vCurrRow );
         vWriter.newLine();
      }
      
      vWriter.flush();
      vWriter.close();
      
      // Mache Original- und aktuelle Daten gleich, da die zuletzt geänderten Daten geschrieben wurden
      mOrigData = copyData( mData );
      // This keeps the same array reference. Replacing names via setColumnNames makes the two
      // differ, while changing elements in place changes both.
      mColumnNamesDefinedInFile = mColumnNames;
      // The baseline and the deletion flag are reset only after the whole file was written.
      mRowDeleted = false;
   }
   
   /**
    * Setzt den zu verwendenden Delimiter. 
    * 
    * @param pDelimiter
    */
   public void setDelimiter( char pDelimiter ) {
      mDelimiter = pDelimiter;
   }

   /**
    * Liefert den derzeit genutzten Delimiter. 
    * 
    * @return char (Delimiter).
    */
   public char getDelimiter() {
      return mDelimiter;
   }
   
   /**
    * Legt den zu verwendenden Quote-Zeichentyp fest. 
    * 
    * @param pQuoteChar
    */
   public void setQuoteCharacter( char pQuoteChar ) {
      mQuoteChar = pQuoteChar;
   }
   
   /**
    * Liefert den derzeit genutzten Quote-Zeichentyp. 
    * 
    * @return char (Quote-Zeichentyp).
    */
   public char getQuoteCharacter() {
      return mQuoteChar;
   }
   
   /**
    * Liefert die Anzahl der Zeilen. 
    * 
    * @return int
    */
   public int getRowCount() {
      // This counts data rows only, since the header line is held in mColumnNames.
      return mData.size();
   }
   
   /**
    * Liefert die Anzahl der Spalten. 
    * 
    * @return int
    */
   public int getColumnCount() {
      // Without column names the table has zero columns.
      return ( mColumnNames != null ? mColumnNames.length : 0 );
   }
   
   /**
    * Liefert die Spaltennamen. 
    * 
    * @return String[]
    */
   public String[] getColumnNames() {
      return mColumnNames;
   }
   
   /**
    * Liefert die in der Datei definierten Spaltennamen. 
    * 
    * @return String[]
    */
   public String[] getColumnNamesDefinedInFile() {
      return mColumnNamesDefinedInFile;
   }
   
   /**
    * Setzt die Spaltennamen. 
    * 
    * @param pColumnNames Spaltennamen
    */
   public void setColumnNames( String[] pColumnNames ) {
      mColumnNames = pColumnNames;
   }
   
   /**
    * Setzt einen Wert für die übergebenen Koordinaten. 
    * 
    * @param pRowIdx Zeilenindex.
    * @param pColIdx Spaltenindex.
    * @param pValue Wert für die übergebenen Koordinaten.
    */
   public void setValueAt( int pRowIdx, int pColIdx, Object pValue ) {
      CSVData  vCols;

      // Falls die Zeile noch nicht existieren sollte, füge sie ein
      if ( !mData.existsValueAt( pRowIdx ) ) {
         // A missing row is inserted at pRowIdx, and add throws IndexOutOfBoundsException when
         // pRowIdx is past the end. A row holding null counts as missing, so the new row goes in
         // before it.
         mData.add( pRowIdx, new CSVData() );
      }
      vCols = (CSVData) mData.get( pRowIdx );
      
      // The same rule applies per cell: an existing non-null cell is replaced, otherwise a cell is
      // inserted at pColIdx and later cells shift right.
      if ( vCols.existsValueAt( pColIdx ) ) {
         vCols.set( pColIdx, pValue );   
      } else {
         vCols.add( pColIdx, pValue );   
      }
   }
   
   /**
    * Liefert den Wert für die übergebenen Koordinaten. 
    * 
    * @param pRowIdx Zeilenindex.
    * @param pColIdx Spaltenindex.
    * @return Wert für die übergebenen Koordinaten.
    */
   public Object getValueAt( int pRowIdx, int pColIdx ) {
      // A row index out of range throws IndexOutOfBoundsException here; only a missing column
      // yields null.
      CSVData vRow = (CSVData) mData.get( pRowIdx );
      
      if ( vRow != null && vRow.existsValueAt( pColIdx ) ) {
         return vRow.get( pColIdx );
      } else {
         return null;
      }
   }
   
   /**
    * Liefert einen Wert anhand der übergebenen Koordinaten (Zeilennummer und Spalte, basierend auf dem Spaltennamen). 
    * 
    * @param pRowIdx int – Index der Zeile
    * @param pColumnName String – Spaltenname
    * @return Object
    */
   public Object getValueAt( int pRowIdx, String pColumnName ) {
      int   vColIdx;
      
      if ( pColumnName == null ) {
         return null;
      }
      
      if ( mColumnNames == null ) {
         return null;
      }
      
      vColIdx = -1;
      for ( int idx = 0; idx < mColumnNames.length; idx++ ) {
         // Names match ignoring case, and the first match wins.
         if ( mColumnNames[idx].equalsIgnoreCase( pColumnName ) ) {
            vColIdx = idx;
            break;
         }
      }
      
      if ( vColIdx == -1 ) {
         return null;
      } else {
         return getValueAt( pRowIdx, vColIdx );   
      }
   }
   
   /**
    * Fügt eine neue, leere Zeile ein. 
    * 
    * @param pRowIdx Zeilenindex.
    */
   public void insertEmptyRow( int pRowIdx ) {
      CSVData vCurrColData, vOrigColData;
      
      vCurrColData = new CSVData();
      vOrigColData = new CSVData();
      
      for ( int idx = 0; idx < getColumnCount(); idx++ ) {
         vCurrColData.add( idx, "" );
         // The baseline gets Integer -1, which equals no String cell. The new row therefore counts
         // as changed until the next write.
         vOrigColData.add( idx, Integer.valueOf( -1 ) );
      }
      
      // Both lists get the row at the same index so baseline rows stay aligned with current rows.
      mData.add( pRowIdx, vCurrColData );
      mOrigData.add( pRowIdx, vOrigColData );
   }
   
   /**
    * Löscht die Zeile mit übergebenem Zeilenindex. 
    * 
    * @param pRowIdx Zeilenindex.
    */
   public void deleteRow( int pRowIdx ) {
      // Both lists lose the same index so baseline rows stay aligned with current rows.
      mData.remove( pRowIdx );
      mOrigData.remove( pRowIdx );
      // Comparing cells cannot detect a removed row, so this flag records it; only write clears
      // it.
      mRowDeleted = true;
   }

   /**
    * Prüft, ob sich die CSV-Datei inhaltlich verändert hat (mithilfe der Original-Daten).
    * 
    * @return boolean
    */
   public boolean hasDataChanged() {
      Object   vCurrValue;
      
      if ( mRowDeleted ) {
         return true;
      }
      
      // Only columns below getColumnCount are compared, and column names are not compared here.
      for ( int rowIdx = 0; rowIdx < getRowCount(); rowIdx++ ) {
         for ( int colIdx = 0; colIdx < getColumnCount(); colIdx++ ) {
            
            // Prüfe, ob sich das Element verändert hat
            vCurrValue = getValueAt( rowIdx, colIdx );
            if ( isValueDirty( rowIdx, colIdx, vCurrValue ) ) {
               return true;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Prüft, ob sich ein einzelner Wert verändert hat (mithilfe der Original-Daten).
    * 
    * @param pRowIdx
    * @param pColIdx
    * @param pValue
    * @return boolean
    */
   public boolean isValueDirty( int pRowIdx, int pColIdx, Object pValue ) {
      CSVData vColData;
      // A row without a baseline is dirty, as is a missing or null baseline cell. The
      // baseline's equals decides, so "" against null is dirty.
      if ( mOrigData.existsValueAt( pRowIdx ) ) {
         vColData = (CSVData) mOrigData.get( pRowIdx );
         if ( !vColData.existsValueAt( pColIdx ) || 
               ( vColData.existsValueAt( pColIdx ) && !vColData.get( pColIdx ).equals( pValue ) ) ) {
            return true;
         }
      } else {
         return true;
      }
      return false;
   }
   
   /**
    * Liefert die aktuellen Daten. 
    * 
    * @return CSVData
    */
   public CSVData getData() {
      return mData;
   }
   
   /**
    * Formatiert einen Wert für die Ausgabe (ggf. mit Quote-Zeichen umschlossen). 
    * 
    * @param pValue
    * @return String
    */
   protected String formatValue( Object pValue ) {
      // '\0' means no quoting. Values are wrapped as they are, e.g. abc becomes "abc" and null
      // becomes two quote characters.
      if ( mQuoteChar != '\0' ) {
         return String.valueOf( mQuoteChar ) + 
                ( pValue != null ? pValue.toString() : "" ) + 
                String.valueOf( mQuoteChar );
      } else {
         return ( pValue != null ? pValue.toString() : "" );
      }
   }
   
   /**
    * Erzeugt eine Kopie der Daten und gibt sie zurück. 
    * 
    * @param pData Original-Daten
    * @return CSVData (Kopie)
    */
   protected CSVData copyData( CSVData pData ) {
      CSVData vCopyData;
      CSVData vColData;
      CSVData vNewColData;
      
      vCopyData = new CSVData();
      for ( int rowIdx = 0; rowIdx < pData.size(); rowIdx++ ) {
         vColData    = (CSVData) pData.get( rowIdx );
         vNewColData = new CSVData(); 
         for ( int colIdx = 0; colIdx < vColData.size(); colIdx++ ) {
            // Row lists are new, but cell objects are shared, not cloned. setValueAt replaces
            // cells instead of changing them, so the baseline keeps the old values. Every row must
            // be a CSVData or the cast fails.
            vNewColData.add( colIdx, vColData.get( colIdx ) );
         }
         vCopyData.add( rowIdx, vNewColData );
      }

      return vCopyData;
   }
   
   /**
    * Erweitert das übergebene String-Array (Spaltennamen) um einen weiteren Spaltennamen. 
    * Übergibt man null, wird ein neues Array an Spaltennamen angelegt und um pValue ergänzt. 
    * 
    * @param pArray String[]
    * @param pValue String
    * @return String[]
    */
   protected static String[] extendArray( String[] pArray, String pValue ) {
      String[] vTemp;
      
      // Falls kein Array an Spaltennamen vorhanden sein sollte, mache es leer 
      if ( pArray == null ) {
         pArray = new String[0];
      }
      
      // The array grows by one, e.g. [a] plus b gives [a, b]; null starts from an empty array.
      vTemp = new String[pArray.length + 1];
      System.arraycopy( pArray, 0, vTemp, 0, pArray.length );   
      vTemp[vTemp.length - 1] = pValue;   
      return vTemp;
   }
   
   /**
    * Entfernt führende und folgende Leerzeichen der Zeile und hängt einen Delimiter an. 
    * 
    * @param pRow
    * @param pDelimiter
    * @return char[]
    */
   protected static char[] getPreparedRow( String pRow, char pDelimiter ) {
      // Trimming applies to the whole line, not to each cell. The appended delimiter ends the last
      // cell so it is stored too, e.g. " a,b " becomes "a,b,".
      return pRow.trim().concat( String.valueOf( pDelimiter ) ).toCharArray();
   }

}
