#!/usr/bin/env bash
# Stand-in for the ERP database and programs of the IBM i (see erp.sql): creates the local PostgreSQL
# role and database "pelladex" (password "pelladex") and loads erp.sql. With "samples", the ERP then
# issues a few invoices for tries (two registered yesterday, one today).
# Needs the Debian package postgresql, its server started; run as root or with sudo.
set -euo pipefail
cd "$(dirname "$0")"
if [ "$(id -u)" -eq 0 ]; then aspg() { su postgres -s /bin/sh -c "$*"; }; else aspg() { sudo -u postgres sh -c "$*"; }; fi
aspg "psql -qtAc \"select 1 from pg_roles where rolname='pelladex'\"" | grep -q 1 ||
  aspg "psql -qc \"create role pelladex login password 'pelladex'\""
aspg "psql -qtAc \"select 1 from pg_database where datname='pelladex'\"" | grep -q 1 ||
  aspg "psql -qc 'create database pelladex owner pelladex'"
export PGPASSWORD=pelladex
psql -q -h localhost -U pelladex -d pelladex -v ON_ERROR_STOP=1 -f erp.sql
if [ "${1:-}" = samples ]; then
  psql -q -h localhost -U pelladex -d pelladex -v ON_ERROR_STOP=1 <<'SQL'
CALL sagapgm.emetti(101, current_date - 1, 'Rossi Costruzioni SPA', '09876543210', 'Cemento 25 kg', 1000.00, 22.00);
CALL sagapgm.emetti(102, current_date - 1, 'Bianchi Impianti SRL', '01122334455', 'Manutenzione impianto', 250.00, 22.00);
CALL sagapgm.emetti(103, current_date, 'Verdi Libri SNC', '05566778899', 'Manuali tecnici', 80.00, 4.00);
SQL
fi
