/*
 * Rewrites a UBL 2.1 Invoice or CreditNote, held as XML text, for PEPPOL sending. toPeppol
 * unmarshals the text into the type chosen by its flag. fixInvoice or fixCreditNote then
 * optionally overwrites the customer endpoint ID, turns discount lines into document-level
 * allowances through isDiscount and buildDiscount, and corrects the monetary totals with
 * fixTotals. Finally the result is marshalled into a fresh writer. A single JAXBContext covering
 * both document types is created lazily and shared by all calls on the instance.
 */
package com.pelladex.ftelettronica.data.extensions.peppol;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.xml.transform.stream.StreamSource;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_21.AllowanceChargeType;
import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_21.CreditNoteLineType;
import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_21.InvoiceLineType;
import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_21.MonetaryTotalType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.AllowanceChargeReasonCodeType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.AllowanceTotalAmountType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.AmountType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.ChargeIndicatorType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.EndpointIDType;
import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_21.LineExtensionAmountType;
import oasis.names.specification.ubl.schema.xsd.creditnote_21.CreditNoteType;
import oasis.names.specification.ubl.schema.xsd.invoice_21.InvoiceType;

class InvoiceAdapter {

    /**
     * Both document classes are registered, so the one context serves either kind of document.
     */
    private JAXBContext jaxbContext;

    /**
     * When nc is true the text is read as a CreditNote, otherwise as an Invoice. The caller gets
     * back a new writer holding the rewritten XML, or its own writer unchanged if the unmarshalled
     * element or its value is null.
     */
    public StringWriter toPeppol(StringWriter sw, boolean nc, String peppolSch, String peppolId) throws JAXBException {
        Unmarshaller marsh = getContext().createUnmarshaller();
        if (nc) {
            sw = fixCreditNote(
                    marsh.unmarshal(new StreamSource(new StringReader(sw.toString())), CreditNoteType.class), sw, peppolSch, peppolId);
        } else {
            sw = fixInvoice(marsh.unmarshal(new StreamSource(new StringReader(sw.toString())), InvoiceType.class), sw, peppolSch, peppolId);
        }

        return sw;
    }

    /**
     * Same steps as fixInvoice, applied to credit note lines and their credited quantity.
     */
    private StringWriter fixCreditNote(JAXBElement<CreditNoteType> element, StringWriter sw, String peppolSch, String peppolId) throws JAXBException {
        if (element == null || element.getValue() == null) {
            return sw;
        }

        CreditNoteType invoice = element.getValue();

        // The endpoint is overwritten only when a non-empty peppolId is given and the document
        // already has a customer party endpoint. None is created otherwise, and peppolSch is set
        // as given even if null.
        if (peppolId != null && !peppolId.isEmpty()) {
            EndpointIDType endpointId = Optional.ofNullable(invoice)
                    .map(doc -> doc.getAccountingCustomerParty())
                    .map(customer -> customer.getParty())
                    .map(party -> party.getEndpointID())
                    .orElse(null);
            if (endpointId != null) {
                endpointId.setSchemeID(peppolSch);
                endpointId.setValue(peppolId);
            }
        }

        List<AllowanceChargeType> newacs = new ArrayList<>();

        // Scanning first means a document with no discount lines is re-marshalled with its lines
        // and totals untouched.
        boolean fix = invoice.getCreditNoteLine().stream().anyMatch(this::isDiscount);
        if (fix) {
            // Removing through the iterator lets the live JAXB list be edited while it is walked.
            // Each removed line becomes an allowance that is appended to the document and kept in
            // newacs for the totals.
            Iterator<CreditNoteLineType> iterator = invoice.getCreditNoteLine().iterator();
            while (iterator.hasNext()) {
                CreditNoteLineType line = iterator.next();
                if (isDiscount(line)) {
                    iterator.remove();

                    AllowanceChargeType allowanceCharge = buildDiscount(line);
                    newacs.add(allowanceCharge);
                    invoice.getAllowanceCharge().add(allowanceCharge);
                }
            }
            fixTotals(invoice.getLegalMonetaryTotal(), newacs);
        }
        StringWriter out = new StringWriter();
        getContext().createMarshaller().marshal(element, out);
        return out;
    }

    /**
     * Each entry in newacs holds a positive amount, the negated value of a removed line. Example:
     * lines of 100 and -20 give a line total of 80 with no allowance total. Then amount is 20, the
     * line total becomes 100, and a new allowance total of 20 is created and attached.
     */
    private void fixTotals(MonetaryTotalType legalMonetaryTotal, List<AllowanceChargeType> newacs) {
        BigDecimal amount = newacs.stream()
                .map(ac -> ac.getAmount())
                .map(amt -> amt.getValue())
                .reduce(BigDecimal.ZERO, (sum, value) -> sum.add(value));
        // Only used when a new allowance total has to be created; taken from the first new
        // allowance.
        String currency = newacs.stream()
                .map(ac -> ac.getAmount())
                .map(amt -> amt.getCurrencyID())
                .findFirst().orElse(null);

        LineExtensionAmountType lineAmount = legalMonetaryTotal.getLineExtensionAmount();
        // The removed lines had lowered the line total, so their value is added back to keep it
        // the sum of the remaining lines.
        lineAmount.setValue(lineAmount.getValue().add(amount));

        // A missing allowance total starts at zero in the first allowance's currency. An existing
        // one keeps its currency and is increased.
        AllowanceTotalAmountType allowance = Optional.ofNullable(legalMonetaryTotal.getAllowanceTotalAmount())
                .orElseGet(() -> {
                    AllowanceTotalAmountType newAllowance = new AllowanceTotalAmountType();
                    newAllowance.setCurrencyID(currency);
                    newAllowance.setValue(BigDecimal.ZERO);
                    return newAllowance;
                });
        allowance.setValue(allowance.getValue().add(amount));
        legalMonetaryTotal.setAllowanceTotalAmount(allowance);
    }

    private StringWriter fixInvoice(JAXBElement<InvoiceType> element, StringWriter sw, String peppolSch, String peppolId) throws JAXBException {
        if (element == null || element.getValue() == null) {
            return sw;
        }

        InvoiceType invoice = element.getValue();

        if (peppolId != null && !peppolId.isEmpty()) {
            EndpointIDType endpointId = Optional.ofNullable(invoice)
                    .map(doc -> doc.getAccountingCustomerParty())
                    .map(customer -> customer.getParty())
                    .map(party -> party.getEndpointID())
                    .orElse(null);
            if (endpointId != null) {
                endpointId.setSchemeID(peppolSch);
                endpointId.setValue(peppolId);
            }
        }

        List<AllowanceChargeType> newacs = new ArrayList<>();

        // Same early check as in fixCreditNote: without discount lines, the document keeps its
        // lines and totals.
        boolean fix = invoice.getInvoiceLine().stream().anyMatch(this::isDiscount);
        if (fix) {
            // Discount lines are dropped from the line list and re-expressed as allowances, as in
            // the credit note path.
            Iterator<InvoiceLineType> iterator = invoice.getInvoiceLine().iterator();
            while (iterator.hasNext()) {
                InvoiceLineType line = iterator.next();
                if (isDiscount(line)) {
                    iterator.remove();

                    AllowanceChargeType allowanceCharge = buildDiscount(line);
                    newacs.add(allowanceCharge);
                    invoice.getAllowanceCharge().add(allowanceCharge);
                }
            }
            fixTotals(invoice.getLegalMonetaryTotal(), newacs);
        }
        StringWriter out = new StringWriter();
        getContext().createMarshaller().marshal(element, out);
        return out;
    }

    /**
     * ChargeIndicator false marks an allowance rather than a charge. The amount copies the line's
     * currency attributes and negates its value, so a line of -20 yields 20. The item's tax
     * categories are carried over so the allowance is taxed like the line it replaces.
     */
    private AllowanceChargeType buildDiscount(InvoiceLineType line) {
        AllowanceChargeType allowanceCharge = new AllowanceChargeType();
        ChargeIndicatorType cit = new ChargeIndicatorType();
        cit.setValue(false);
        allowanceCharge.setChargeIndicator(cit);
        AmountType amount = new AmountType();
        amount.setCurrencyID(line.getLineExtensionAmount().getCurrencyID());
        amount.setCurrencyCodeListVersionID(line.getLineExtensionAmount().getCurrencyCodeListVersionID());
        amount.setValue(line.getLineExtensionAmount().getValue().negate());
        allowanceCharge.setAmount(amount);
        allowanceCharge.getTaxCategory().addAll(line.getItem().getClassifiedTaxCategory());
        AllowanceChargeReasonCodeType reasonCode = new AllowanceChargeReasonCodeType();
        // The same reason code is set on every allowance built here.
        reasonCode.setValue("95");
        allowanceCharge.setAllowanceChargeReasonCode(reasonCode);
        return allowanceCharge;
    }

    /**
     * Credit note counterpart of the invoice overload, reading the same fields from a
     * CreditNoteLineType.
     */
    private AllowanceChargeType buildDiscount(CreditNoteLineType line) {
        AllowanceChargeType allowanceCharge = new AllowanceChargeType();
        ChargeIndicatorType cit = new ChargeIndicatorType();
        cit.setValue(false);
        allowanceCharge.setChargeIndicator(cit);
        AmountType amount = new AmountType();
        amount.setCurrencyID(line.getLineExtensionAmount().getCurrencyID());
        amount.setCurrencyCodeListVersionID(line.getLineExtensionAmount().getCurrencyCodeListVersionID());
        amount.setValue(line.getLineExtensionAmount().getValue().negate());
        allowanceCharge.setAmount(amount);
        allowanceCharge.getTaxCategory().addAll(line.getItem().getClassifiedTaxCategory());
        AllowanceChargeReasonCodeType reasonCode = new AllowanceChargeReasonCodeType();
        reasonCode.setValue("95");
        allowanceCharge.setAllowanceChargeReasonCode(reasonCode);
        return allowanceCharge;
    }

    // A discount line has a negative amount equal to its price and a quantity of one
    private boolean isDiscount(InvoiceLineType line) {
        // A missing amount, price or quantity counts as zero, which can never pass the test below,
        // so incomplete lines stay ordinary lines.
        BigDecimal amount = Optional.ofNullable(line.getLineExtensionAmount())
                .map(amt -> amt.getValue())
                .orElse(BigDecimal.ZERO);
        BigDecimal price = Optional.ofNullable(line.getPrice())
                .map(p -> p.getPriceAmount())
                .map(amt -> amt.getValue())
                .orElse(BigDecimal.ZERO);

        // compareTo ignores scale, so -20.00 matches a price of -20 and a quantity of 1.000 counts
        // as one. A line of -20 with price -10 and quantity 2 is not a discount.
        if (amount.compareTo(BigDecimal.ZERO) < 0 && amount.compareTo(price) == 0
                && Optional.ofNullable(line.getInvoicedQuantity())
                        .map(qty -> qty.getValue())
                        .orElse(BigDecimal.ZERO)
                        .compareTo(BigDecimal.ONE) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Same test as the invoice overload, using the credited quantity instead of the invoiced one.
     */
    private boolean isDiscount(CreditNoteLineType line) {
        BigDecimal amount = Optional.ofNullable(line.getLineExtensionAmount())
                .map(amt -> amt.getValue())
                .orElse(BigDecimal.ZERO);
        BigDecimal price = Optional.ofNullable(line.getPrice())
                .map(p -> p.getPriceAmount())
                .map(amt -> amt.getValue())
                .orElse(BigDecimal.ZERO);

        if (amount.compareTo(BigDecimal.ZERO) < 0 && amount.compareTo(price) == 0
                && Optional.ofNullable(line.getCreditedQuantity())
                        .map(qty -> qty.getValue())
                        .orElse(BigDecimal.ZERO)
                        .compareTo(BigDecimal.ONE) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Creates the shared context on first call; after that the stored context is returned without
     * locking.
     */
    private JAXBContext getContext() throws JAXBException {
        if (jaxbContext == null) {
            synchronized (this) {
                jaxbContext = JAXBContext.newInstance(InvoiceType.class, CreditNoteType.class);
            }
        }
        return jaxbContext;
    }
}
