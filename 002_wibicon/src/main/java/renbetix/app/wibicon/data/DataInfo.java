package renbetix.app.wibicon.data;

import java.util.ArrayList;

/**
 * Ladestatus aller Kennzahlen, ein Eintrag je Kennzahl in der Reihenfolge des Baums.
 */
public class DataInfo extends ArrayList<DataInfoStruct> {
}
