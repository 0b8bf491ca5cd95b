/*
 * Reads the slots of a PKCS#11 native library into CardInfo entries, each a slot id and its token
 * serial, and caches that list. The module is loaded and initialized lazily, once, and a shutdown
 * hook finalizes it when the JVM exits. Lookups by id or by serial scan the cached list and return
 * null when nothing matches.
 */
package com.pelladex.ftelettronica.utils;

import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKCS11Utils {
	private final String lib;
	private List<CardInfo>cardsInfo;
	private iaik.pkcs.pkcs11.Module p11Ref;

	public PKCS11Utils(String lib) {
		this.lib = lib;
	}

	public List<CardInfo>getCardsList()throws IOException {
		return Collections.unmodifiableList(loadCardsInfo(false));
	}

	public CardInfo getCardById(long id) throws IOException{
		for(CardInfo ci:loadCardsInfo(false))
			if(id==ci.getId())return ci;
		return null;
	}
	public CardInfo getCardBySerial(String serial) throws IOException {
		for(CardInfo ci:loadCardsInfo(false))
			if(ci.getSerial().equals(serial))return ci;
		return null;
	}

	private List<CardInfo>loadCardsInfo(boolean reload)throws IOException {
		if(cardsInfo==null||reload) {
			synchronized(this) {
				// the cache is set only once every slot has been read
				List<CardInfo>cis=new ArrayList<>();
				try {
					// Passing false asks for every slot, not only those with a token present, so a
					// slot without a token or token info aborts the whole load and leaves the
					// cache unset.
					for(Slot slot:getP11Ref().getSlotList(false))
						if(slot.getToken()!=null&&slot.getToken().getTokenInfo()!=null) {
							cis.add(new CardInfo(slot.getSlotID(),slot.getToken().getTokenInfo().getSerialNumber()));
						}else
							throw new PKCS11Exception(MessageFormat.format("Non \u00e8 stato trovato il seriale per la carta {0}",slot));
				}catch(TokenException x) {throw new IOException(x);}
				cardsInfo=cis;
			}
		}
		return cardsInfo;
	}
	private synchronized iaik.pkcs.pkcs11.Module getP11Ref()throws IOException {
		if(p11Ref==null) {
			iaik.pkcs.pkcs11.Module module=iaik.pkcs.pkcs11.Module.getInstance(lib);
			// If initialization fails, p11Ref stays null, so the next call retries loading.
			try {module.initialize(null);}catch(TokenException x) {throw new IOException(x);}
			p11Ref=module;
			// release the PKCS#11 module when the JVM exits
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					// Finalize errors are only printed, since the JVM is already exiting.
					try {p11Ref.finalize(null);}catch(TokenException e) {e.printStackTrace();}
				}
			});
		}
		return p11Ref;
	}
}
