package com.pelladex.common;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Converts between a count of hundredths of a second and text. Zero formats as an empty string,
 * and empty text makes parse throw.
 */
public class SpcTimeFormat {
	private NumberFormat dftFormat = null;
	
	public SpcTimeFormat() {
		dftFormat = new DecimalFormat("00");
	}
	
	private static final String[] DAYS = new String[]{"gg", "giorno", "giorni"};
	private static final String[] HOURS = new String[]{"h", "ora", "ore"};
	private static final String[] MINUTES = new String[]{"min", "minuto", "minuti"};
	private static final String[] SECONDS = new String[]{"sec", "secondo", "secondi"};
	private static final String[] TIMES = new String[]{":", ",", "."};
	
	public String format(long time, boolean shortFormat) throws IllegalArgumentException{
		if(time < 0)
			throw new IllegalArgumentException("Il tempo indicato per la formattazione è negativo");
		if(time == 0){
			return "";
		}
		// 9000000 hundredths is 1 day and 1 hour, giving "1 gg 01:00:00:00". With shortFormat the
		// days fold into hours, giving "25:00".
		int[] t = splitTime(time, shortFormat);
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		if(t[0] > 0){
			sb.append(Integer.toString(t[0])+" "+DAYS[0]+" ");
		}
		for(int i = 1; i < t.length; i++){
			// Leading zero fields are skipped. Once one field is printed, every later field is
			// printed, even when it is zero.
			if(!first || t[i] != 0){
				if(!first)
					sb.append(TIMES[0]);
				first = false;
				sb.append(dftFormat.format(t[i]));
				if(shortFormat && i == 2){
					break;
				}
			}
		}
		
		return sb.toString();
	}
	
	private int[] splitTime(long time, boolean shortFormat){
		/* i[0] contiene i giorni
		 * i[1] contiene le ore,
		 * i[2] contiene i minuti,
		 * i[3] contiene i secondi,
		 * i[4] contiene i centesimi di secondo
		 */
		int[] i = new int[5];
		
		if(!shortFormat){
			//giorni
			i[0] = (int) (time/(24L*60L*60L*100L));
			//rimuovo i giorni
			time -= (24L*60L*60L*100L*i[0]);
		}
		//ore
		i[1] = (int) (time/(60L*60L*100L));
		//rimuovo l'ora
		time -= (60L*60L*100L*i[1]);
		
		//minuti
		i[2] = (int) (time/(60L*100L));
		//rimuovo i minuti
		time -= (60L*100L*i[2]);
		//secondi
		i[3] = (int) (time/(100L));
		//rimuovo i secondi
		time -= (100L*i[3]);
		//centesimi di secondo
		i[4] = (int) (time);
		return i;
	}
	
	/**
	 * Converte una stringa contenente un tempo in centesimi di secondi.
	 * @param source
	 * @return
	 * @throws ParseException
	 */
	public long parse(String source) throws ParseException {
		//normalizza la stringa di input scindendola in giorni, ore, minuti, secondi, centesimi
		String[] data = normalize(source);
		//usa il dato normalizzato per compilare il risultato
		long time = 0;
		for(int i = 0; i < data.length; i++){
			if(data[i] != null){
				// After clean the fields hold only digits, but a run too long for an int makes
				// parseInt throw NumberFormatException.
				int j = Integer.parseInt(data[i]);
				//aggiunge dati scissi in tempo
				switch(i){
				case 0:
					//Converte in centesimi di secondo
					time += j * (24L*60L*60L*100L);
					break;
				case 1:
					time += j * (60L*60L*100L);
					break;
				case 2:
					//controlla la validità del dato
					if(j > 59)
						throw new ParseException("Minuti non validi", 0);
					time += j * (60L*100L);
					break;
				case 3:
					//controlla la validità del dato
					if(j > 59)
						throw new ParseException("Secondi non validi", 0);
					time += j * (100L);
					break;
				case 4:
					//controlla la validità del dato
					if(j > 99)
						throw new ParseException("Centesimi di secondo non validi", 0);
					time += j ;
					break;
				default:
					throw new ParseException("Errore imprevisto in fase di formattazione dati", 0);
				}
			}
		}
		return time;
	}
	
	/**
	 * Scinde la stringa in giorni, ore, minuti, secondi e centesimi di secondo.
	 * @param source
	 * @return
	 */
	private String[] normalize(String source) throws ParseException{
		
		if(source == null || source.isEmpty())
			throw new ParseException("Stringa origine vuota", 0);
		//risultato
		String[] tmp = new String[5];
		boolean textual = false;
		source = source.toLowerCase();
		int i = -1;
		for(String s:DAYS){
			// A day word does not set textual, so in "1 gg 01:30" the rest is still split on
			// separators.
			if((i = source.indexOf(s)) > -1){
				//trovato specificatore di giorno
				tmp[0] = source.substring(0, i);
				//imposta la nuova origine per i valori successivi
				i += s.length();
				if(source.length() > i)
					source = source.substring(i);
				else
					source = null;
				break;
			}
		}
		
		if(source != null){
			for(String s:HOURS){
				if((i = source.indexOf(s)) > -1){
					//trovato specificatore di ora
					tmp[1] = source.substring(0, i);
					// An hour, minute or second word turns off separator splitting and right
					// alignment. "2h 15min" gives 2 hours and 15 minutes, which is 810000.
					textual = true;
					//imposta la nuova origine per i valori successivi
					i += s.length();
					if(source.length() > i)
						source = source.substring(i);
					else
						source = null;
					break;
				}
			}
		}
		
		if(source != null){
			for(String s:MINUTES){
				// "min" matches inside "minuti". The leftover letters stay in the next field's
				// text and are stripped by clean.
				if((i = source.indexOf(s)) > -1){
					//trovato specificatore di minuti
					tmp[2] = source.substring(0, i);
					textual = true;
					//imposta la nuova origine per i valori successivi
					i += s.length();
					if(source.length() > i)
						source = source.substring(i);
					else
						source = null;
					break;
				}
			}
		}
		if(source != null){
			for(String s:SECONDS){
				if((i = source.indexOf(s)) > -1){
					//trovato specificatore di secondi
					tmp[3] = source.substring(0, i);
					textual = true;
					//imposta la nuova origine per i valori successivi
					i += s.length();
					if(source.length() > i)
						source = source.substring(i);
					else
						source = null;
					break;
				}
			}
		}
		
		int j;
		for(j = 1;  j <= 4; j++){
			if(source != null && !textual){
				boolean found = false;
				for(String s:TIMES){
					if((i = source.indexOf(s)) > -1){
						tmp[j] = source.substring(0, i);
						//imposta la nuova origine per i valori successivi
						i += s.length();
						if(source.length() > i)
							source = source.substring(i);
						else
							source = null;
						found = true;
						break;
					}
				}
				if(!found && source != null){
					tmp[j] = source;
					break;
				}
			}else{
				break;
			}
		}
		//pulisce le stringhe dai separatori
		for(i = 0; i < tmp.length; i++){
			if(tmp[i] != null){
				tmp[i] = clean(tmp[i]);
			}
		}
		
		//normalizza a destra il dato, se necessario e possibile
		for(i = 4; i > 1; i--){
			//non procede con la normalizzazione se è stato indicato un dato testuale o se il dato è già presente
			if(!textual && tmp[i] == null){
				//ricerca primo dato utile. Non prende il dato "maggiore" perchè il padding deve essere solo verso destra
				for(j = i-1; j > 0; j--){
					// With right alignment, fewer fields mean smaller units. "1:30" becomes 1
					// second and 30 hundredths (130), and "5" alone is 5 hundredths.
					if(tmp[j] != null){
						tmp[i] = tmp[j];
						tmp[j] = null;
						break;
					}
				}
			}else{
				//forza l'uscita dal ciclo principale
				break;
			}
		}
		
		return tmp;
	}
	
	private String clean(String string) {
		//Pulisce i caratteri diversi dalle cifre
		char[] cs = string.toCharArray();
		StringBuffer sb = new StringBuffer();
		for(char c:cs){
			if(c >= '0' && c <= '9'){
				sb.append(c);
			}
		}
		// Text with no digits yields null, so parse treats that field as absent rather than zero.
		return sb.length() == 0 ? null : sb.toString();
	}
}
