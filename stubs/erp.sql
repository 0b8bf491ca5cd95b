-- Stand-in for the ERP of the IBM i (library SAGAPGM), on the local PostgreSQL: not the real ERP.
-- The programs that IDBManager.call runs are procedures with the same parameters, all in/out:
--   SAGAPGM.XJFTELE(parm)     prepares the issued invoices waiting to be sent (parm "O": only those
--                             registered before today, "B": all): their tag/value rows go into the tmp
--                             table FATTUREEL, their status becomes B; answers "1", or "0" when none waits
--   SAGAPGM.XJGENFTAC(idsdi, lot, flag, msg, regdate)
--                             pre-registers a received invoice (status F and its date), or answers a
--                             non-blank flag and a message
--   SAGAPGM.REGISTRA(idsdi, lot, register, regno, regdate)
--                             the accounting registers a pre-registered (F) received invoice: its
--                             registration date, register and number, status G (only for tries and tests)
-- The ERP keeps each issued invoice's document data as the tag/value rows that XmlParser.createFiles
-- reads (tip: "" root child, "/" section, "R"/"E" group, "T"/"X" value), in tables of its own.
-- SAGAPGM.EMETTI issues an invoice (only for tries and tests), to a PEPPOL customer when its PEPPOL
-- scheme and id are given; the ERP registers the issued invoices in its invoice file FTELE00F (status
-- A, format PEPP for a PEPPOL customer) when XJFTELE runs. FTELE00F, FTELE01F and FATTUREEL are
-- the tables that the program's JPA mapping creates in schema pelladex.
SET client_min_messages = warning;
CREATE SCHEMA IF NOT EXISTS pelladex;
CREATE SCHEMA IF NOT EXISTS sagapgm;
ALTER ROLE pelladex SET search_path = pelladex;

CREATE TABLE IF NOT EXISTS sagapgm.erpdoc (
  ftedatr numeric(7), ftenreg varchar(3), ftetipd smallint, ftenumr int, fteclfo smallint,
  fteidiva varchar(30), fteragsoc varchar(80), fteimpon numeric(15, 2), fteiva numeric(15, 2),
  ftedatdoc date, ftenumdoc varchar(20), registered boolean NOT NULL DEFAULT false,
  PRIMARY KEY (ftedatr, ftenreg, ftetipd, ftenumr, fteclfo));
ALTER TABLE sagapgm.erpdoc ADD COLUMN IF NOT EXISTS ftepsch varchar(10), ADD COLUMN IF NOT EXISTS fteppid varchar(50);

CREATE TABLE IF NOT EXISTS sagapgm.erprig (
  fatedatr numeric(7), fatenreg varchar(3), fatetipd smallint, fatenumr int, fateclfo smallint,
  fatprg int, fatetag varchar(100), fatedat varchar(1000), fatetip varchar(1),
  PRIMARY KEY (fatedatr, fatenreg, fatetipd, fatenumr, fateclfo, fatprg));

-- ERP date: yyyyMMdd - 19400000
CREATE OR REPLACE FUNCTION sagapgm.xconda(d date) RETURNS numeric LANGUAGE sql IMMUTABLE AS
$$ SELECT to_char(d, 'YYYYMMDD')::numeric - 19400000 $$;

CREATE OR REPLACE PROCEDURE sagapgm.xjftele(INOUT parm varchar)
LANGUAGE plpgsql AS $$
DECLARE
  d record;
  newid bigint;
  n int := 0;
BEGIN
  IF to_regclass('ftele00f') IS NULL THEN
    parm := '0';  -- the program has not made its tables yet: nothing can wait
    RETURN;
  END IF;
  FOR d IN SELECT * FROM sagapgm.erpdoc WHERE NOT registered LOOP
    UPDATE sequence SET seq_count = seq_count + 1 WHERE seq_name = 'FTELE' RETURNING seq_count INTO newid;
    IF newid IS NULL THEN
      newid := 1;
      INSERT INTO sequence (seq_name, seq_count) VALUES ('FTELE', newid);
    END IF;
    INSERT INTO ftele00f (ftedid, ftedatr, ftenreg, ftetipd, ftenumr, fteclfo, ftefiln, ftelock, fteidiva, fteragsoc,
        fteimpon, fteiva, ftetipdoc, ftedivisa, ftedmsg, ftedatdoc, ftenumdoc, ftenote, ftetipft, ftestat, ftedata,
        fteform, fteerr, ftefilbn, ftepsch, fteppid)
      VALUES (newid, d.ftedatr, d.ftenreg, d.ftetipd, d.ftenumr, d.fteclfo, NULL, false, d.fteidiva, d.fteragsoc,
        d.fteimpon, d.fteiva, 'TD01', 'EUR', '', d.ftedatdoc, d.ftenumdoc, '',
        CASE WHEN d.ftepsch IS NULL THEN 'FPR12' ELSE 'PEPP' END, 'A', localtimestamp, '1', '0', NULL, d.ftepsch, d.fteppid);
    UPDATE sagapgm.erpdoc SET registered = true
      WHERE (ftedatr, ftenreg, ftetipd, ftenumr, fteclfo) = (d.ftedatr, d.ftenreg, d.ftetipd, d.ftenumr, d.fteclfo);
  END LOOP;
  FOR d IN SELECT * FROM ftele00f WHERE ftestat = 'A'
      AND (parm = 'B' OR ftedatr < sagapgm.xconda(current_date)) LOOP
    INSERT INTO fattureel (fatedatr, fatenreg, fatetipd, fatenumr, fateclfo, fatprg, fatetag, fatedat, fatetip)
      SELECT fatedatr, fatenreg, fatetipd, fatenumr, fateclfo, fatprg, fatetag, fatedat, fatetip FROM sagapgm.erprig
      WHERE (fatedatr, fatenreg, fatetipd, fatenumr, fateclfo) = (d.ftedatr, d.ftenreg, d.ftetipd, d.ftenumr, d.fteclfo)
      ON CONFLICT DO NOTHING;
    UPDATE ftele00f SET ftestat = 'B', ftedatb = localtimestamp WHERE ftedid = d.ftedid;
    n := n + 1;
  END LOOP;
  parm := CASE WHEN n > 0 THEN '1' ELSE '0' END;
END $$;

CREATE OR REPLACE PROCEDURE sagapgm.xjgenftac(INOUT idsdi varchar, INOUT lot numeric, INOUT flag varchar,
    INOUT msg varchar, INOUT regdate numeric)
LANGUAGE plpgsql AS $$
DECLARE
  sts varchar;
BEGIN
  SELECT ftestat INTO sts FROM ftele01f WHERE fteidsdi = trim(idsdi) AND fteidlot = lot;
  IF NOT FOUND THEN
    flag := 'E';
    msg := 'Fattura ' || trim(idsdi) || ' lotto ' || lot || ' non trovata';
  ELSIF sts <> 'A' THEN
    flag := 'E';
    msg := 'Fattura ' || trim(idsdi) || ' lotto ' || lot || ' in stato ' || sts || ', non registrabile';
  ELSE
    -- regdate is yyMMdd
    UPDATE ftele01f SET ftestat = 'F', ftedatf = to_date(lpad(regdate::text, 6, '0'), 'YYMMDD')
      WHERE fteidsdi = trim(idsdi) AND fteidlot = lot;
    flag := ' ';
    msg := '';
  END IF;
END $$;

-- Registers a pre-registered received invoice, as the ERP's accounting would (for tries and tests)
CREATE OR REPLACE PROCEDURE sagapgm.registra(idsdi varchar, lot numeric, register varchar, regno int, regdate date)
LANGUAGE plpgsql AS $$
BEGIN
  UPDATE ftele01f SET ftedatr = sagapgm.xconda(regdate), ftenreg = register, ftenumr = regno, ftestat = 'G',
      ftedatg = localtimestamp, ftelock = true
    WHERE fteidsdi = idsdi AND fteidlot = lot AND ftestat = 'F';
  IF NOT FOUND THEN
    RAISE EXCEPTION 'Fattura % lotto % non preregistrata', idsdi, lot;
  END IF;
END $$;

-- Issues an invoice of one line to a customer, as the ERP would (for tries and tests)
DROP PROCEDURE IF EXISTS sagapgm.emetti(int, date, varchar, varchar, varchar, numeric, numeric);
CREATE OR REPLACE PROCEDURE sagapgm.emetti(regno int, regdate date, cliente varchar, piva varchar,
    descrizione varchar, imponibile numeric, aliquota numeric, peppolsch varchar DEFAULT NULL,
    peppolid varchar DEFAULT NULL)
LANGUAGE plpgsql AS $$
DECLARE
  k numeric := sagapgm.xconda(regdate);
  imposta numeric(15, 2) := round(imponibile * aliquota / 100, 2);
  rows text[][] := ARRAY[
    ['FatturaElettronicaHeader', '', ''],
    ['DatiTrasmissione', '', '/'],
    ['IdTrasmittente', '', 'R'], ['IdPaese', 'IT', 'T'], ['IdCodice', '01234567890', 'T'],
    ['ProgressivoInvio', lpad(regno::text, 5, '0'), 'X'], ['FormatoTrasmissione', 'FPR12', 'X'],
    ['CodiceDestinatario', '0000000', 'X'],
    ['CedentePrestatore', '', '/'],
    ['DatiAnagrafici', '', 'R'], ['IdFiscaleIVA', '', 'E'], ['IdPaese', 'IT', 'T'], ['IdCodice', '01234567890', 'T'],
    ['Anagrafica', '', 'E'], ['Denominazione', 'Pelladex Forniture SRL', 'T'], ['RegimeFiscale', 'RF01', 'E'],
    ['Sede', '', 'R'], ['Indirizzo', 'Via Roma 10', 'T'], ['CAP', '20100', 'T'], ['Comune', 'Milano', 'T'],
    ['Provincia', 'MI', 'T'], ['Nazione', 'IT', 'T'],
    ['CessionarioCommittente', '', '/'],
    ['DatiAnagrafici', '', 'R'], ['IdFiscaleIVA', '', 'E'], ['IdPaese', 'IT', 'T'], ['IdCodice', piva, 'T'],
    ['Anagrafica', '', 'E'], ['Denominazione', cliente, 'T'],
    ['Sede', '', 'R'], ['Indirizzo', 'Corso Italia 5', 'T'], ['CAP', '10121', 'T'], ['Comune', 'Torino', 'T'],
    ['Nazione', 'IT', 'T'],
    ['FatturaElettronicaBody', '', ''],
    ['DatiGenerali', '', '/'],
    ['DatiGeneraliDocumento', '', 'R'], ['TipoDocumento', 'TD01', 'T'], ['Divisa', 'EUR', 'T'],
    ['Data', regdate::text, 'T'], ['Numero', regno::text, 'T'],
    ['ImportoTotaleDocumento', (imponibile + imposta)::numeric(15, 2)::text, 'T'],
    ['DatiBeniServizi', '', '/'],
    ['DettaglioLinee', '', 'R'], ['NumeroLinea', '1', 'T'], ['Descrizione', descrizione, 'T'],
    ['Quantita', '1.00', 'T'], ['PrezzoUnitario', imponibile::numeric(15, 2)::text, 'T'],
    ['PrezzoTotale', imponibile::numeric(15, 2)::text, 'T'], ['AliquotaIVA', aliquota::numeric(5, 2)::text, 'T'],
    ['DatiRiepilogo', '', 'R'], ['AliquotaIVA', aliquota::numeric(5, 2)::text, 'T'],
    ['ImponibileImporto', imponibile::numeric(15, 2)::text, 'T'], ['Imposta', imposta::text, 'T'],
    ['EsigibilitaIVA', 'I', 'T'],
    ['DatiPagamento', '', '/'], ['CondizioniPagamento', 'TP02', 'X'],
    ['DettaglioPagamento', '', 'R'], ['ModalitaPagamento', 'MP05', 'T'],
    ['DataScadenzaPagamento', (regdate + 30)::text, 'T'],
    ['ImportoPagamento', (imponibile + imposta)::numeric(15, 2)::text, 'T']];
BEGIN
  INSERT INTO sagapgm.erpdoc (ftedatr, ftenreg, ftetipd, ftenumr, fteclfo, fteidiva, fteragsoc, fteimpon, fteiva,
      ftedatdoc, ftenumdoc, ftepsch, fteppid)
    VALUES (k, 'FV', 1, regno, 1, 'IT' || piva, upper(cliente), imponibile, imposta, regdate, regno::text,
      peppolsch, peppolid);
  FOR i IN 1 .. array_length(rows, 1) LOOP
    INSERT INTO sagapgm.erprig VALUES (k, 'FV', 1, regno, 1, i, rows[i][1], rows[i][2], rows[i][3]);
  END LOOP;
END $$;
