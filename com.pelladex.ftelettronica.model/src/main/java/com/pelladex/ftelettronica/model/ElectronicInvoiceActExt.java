package com.pelladex.ftelettronica.model;

/**
 * Fattura attiva non prodotta dal gestionale ma letta dalla cartella dei
 * messaggi esterni. Non è un'entità: prima di essere salvata viene convertita
 * in una {@link ElectronicInvoiceAct} ({@link #toActiveInvoice()}).
 */
public class ElectronicInvoiceActExt extends ElectronicInvoiceAct
{
    /**
     * Inherits every default. Status dates stay null here; only the copy made by toActiveInvoice
     * gets them set.
     */
    public ElectronicInvoiceActExt()
    {
        super();
    }
}
