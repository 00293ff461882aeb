package renbetix.app.wibicon.data;

import renbetix.app.wibicon.csv.CSV;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Laden und Speichern der Daten aller Kennzahlen im IO-Verzeichnis.
 */
public final class DataLayer {

	private DataLayer() {
	}

	/**
	 * Liest fuer jede Kennzahl <code>&lt;datei&gt;.csv</code> und <code>&lt;datei&gt;.txt</code>.
	 * Fehlt die CSV-Datei, erhaelt die Kennzahl eine leere CSV mit den definierten Spalten.
	 * @param pIOPath Verzeichnis der Dateien
	 * @param pDefinition Definitionen
	 * @return Ladestatus
	 * @throws IOException
	 */
	public static DataInfo loadData(String pIOPath, WiBiDefinition pDefinition) throws IOException {
		DataInfo vInfo = new DataInfo();
		for (WiBiVerordnung vVerordnung : pDefinition.getVerordnungen()) {
			for (WiBiKennzahl vKennzahl : vVerordnung.getKennzahlen()) {
				File vFile = new File(pIOPath, vKennzahl.getDatei() + ".csv");
				File vTextFile = new File(pIOPath, vKennzahl.getDatei() + ".txt");
				boolean vValid = false;

				vKennzahl.setCSV(null);
				if (vKennzahl.hasDaten()) {
					CSV vCSV;
					if (vFile.exists()) {
						vCSV = CSV.read(vFile);
						// Spaltennamen ohne Beachtung der Gross-/Kleinschreibung vergleichen
						vValid = Arrays.equals(vCSV.getColumnNames(), vKennzahl.getColumnNames().toArray(new String[0]), String.CASE_INSENSITIVE_ORDER);
					} else {
						// ohne Quote-Zeichen wie beim Lesen, damit die gespeicherte Datei wieder passt
						vCSV = new CSV();
						vCSV.setQuoteCharacter('\0');
						vCSV.setColumnNames(vKennzahl.getColumnNames().toArray(new String[0]));
					}
					vKennzahl.setCSV(vCSV);
				}

				boolean vText = vKennzahl.isInterpretationSupported() && vTextFile.exists();
				vKennzahl.setInterpretation(vText ? new String(Files.readAllBytes(vTextFile.toPath()), CSV.DEFAULT_CHARSET) : null);

				vInfo.add(new DataInfoStruct(vFile.getName(), vFile.exists(), vValid, !vKennzahl.hasDaten(),
						vKennzahl.isInterpretationSupported(), vText));
			}
		}
		return vInfo;
	}

	/**
	 * Schreibt die Daten jeder geaenderten Kennzahl nach <code>&lt;datei&gt;.csv</code>.
	 * @param pIOPath Verzeichnis der Dateien
	 * @param pDefinition Definitionen
	 * @throws IOException
	 */
	public static void saveData(String pIOPath, WiBiDefinition pDefinition) throws IOException {
		for (WiBiVerordnung vVerordnung : pDefinition.getVerordnungen()) {
			for (WiBiKennzahl vKennzahl : vVerordnung.getKennzahlen()) {
				if (vKennzahl.hasDataChanged()) {
					vKennzahl.getCSV().write(new File(pIOPath, vKennzahl.getDatei() + ".csv"));
				}
			}
		}
	}
}
