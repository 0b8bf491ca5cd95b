package com.pelladex.common.sync.internal.db;

import com.pelladex.common.sync.IConversionClass;
import com.pelladex.common.sync.internal.SyncParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Tabella di mappatura.
 */
public class MappingTable {
    
    /**
     * Enum che indica i tipi di update.
     */
    protected enum UpdateType {
        /**
         * Cancellazione da tavola.
         */
        DROP("DROP"),

        /**
         * Update da tavola.
         */
        UPDATE("UPDATE"),

        /**
         * Inserimento da tavola.
         */
        INSERT("INSERT");

        /**
         * UPDATE only changes existing records: rows without a match are skipped, and partial
         * loads get no delete phase. DROP and INSERT may also create records.
         */
        private String stringRapp = null;

        UpdateType(String stringRapp) {
            this.stringRapp = stringRapp;
        }
        
        /**
         * Exact match on the text; unknown text yields null. The other enums follow the same rule.
         */
        static UpdateType loadFromString(String val) {
            for(UpdateType ft :values()) {
                if (ft.toString().equals(val)) {
                    return ft;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return stringRapp;
        }
    };
    
	
    /**
     * Tipologia file.
     */
    protected enum MappingFileType {
        /**
         * Fissi di testo.
         */
        FIXEDTXT("FIXEDTXT"),

        /**
         * DUMP file.
         */
        DUMP("DUMP");

        private String stringRapp = null;

        MappingFileType(String stringRapp) {
            this.stringRapp = stringRapp;
        }

        static MappingFileType loadFromString(String val) {
            for(MappingFileType ft :values()) {
                if (ft.toString().equals(val)) {
                    return ft;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return stringRapp;
        }
    };
    
    /**
     * Tipo di compressione.
     */
    protected enum CompressType {
        /**
         * File non compresso.
         */
        NONE("NONE"),
        
        /**
         * GZIP.
         */
        GZIP("GZIP");

        private String stringRapp = null;

        CompressType(String stringRapp) {
            this.stringRapp = stringRapp;
        }

        static CompressType loadFromString(String val) {
            for(CompressType ft :values()) {
                if (ft.toString().equals(val)) {
                    return ft;
                }
            }
            return null;
        }
        
        @SuppressWarnings("resource")
		public static Reader loadReader(CompressType type, File input) throws Exception {
            switch(type) {
                case NONE:
                    return new InputStreamReader(
                    		new FileInputStream(input), SyncParams.CHARSET);
                case GZIP:
                    FileInputStream in = new FileInputStream(input);
                    try {
                        return new InputStreamReader(new GZIPInputStream(in), SyncParams.CHARSET);
                    } catch (IOException e) {
                        in.close();
                        throw e;
                    }
                default:
                    return null;
            }
        }

        @Override
        public String toString() {
            return stringRapp;
        }
    };

    /**
     * Estensione dei file di lavoro
     */
    public static final String DIFF_SUFFIX = ".diff";

    //Nome del file in input
    private File               inpFile         = null;


    //Variazione del file in oggetto
    private File               diffFile        = null;

    //Tipo file
    private MappingFileType    fileType        = null;

    //Campi
    private final List<MappingField> fields          = new ArrayList<MappingField>();

    //Nome tabella
    private String             name            = null;

    //Classe mapping
    private String             jClass          = null;

    //Comando JPA di scrittura
    private String             jpaCmd          = null;

    //Situazione in caso di FindByKey
    private String             jpaFindCmd     = null;

    //Comando JPA da fare a fine record
    private String             jpaPostCmd     = null;

    //Tipo di update
    private UpdateType         updateType      = null;

    //Tipo di compressione del file
    private CompressType       compressType = null;

    //Flag di salvataggio
    private boolean            save            = false;
    
    //Flag di acquisizione autonoma delta
    private boolean            diff            = false;

    //Flag di acquisizione parziale
    private boolean            partial         = false;

    
    //Classe di modifica della riga
    private String customizedClass   = null;

    //Oggetto di trattamento riga
    private IConversionClass       customizedObject   = null;

    /**
     * Aggiunge campo.
     *
     * @param field
     */
    public void addField(MappingField field) {
        // Fields are read and query parameters bound in the order they are added.
        fields.add(field);
    }

    /**
     * Ritorna i campi.
     *
     * @return array di campi
     */
    public MappingField[] getFields() {
        // Returns a new array, so changes to it do not affect the table.
        return fields.toArray(new MappingField[fields.size()]);
    }

    /**
     * @return the inpFile
     */
    public File getInpFile() {
        return inpFile;
    }

    /**
     * @param inpFile the inpFile to set
     */
    public void setInpFile(File inpFile) {
        this.inpFile = inpFile;
    }

    /**
     * @return the fileType
     */
    public MappingFileType getFileType() {
        return fileType;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(MappingFileType fileType) {
        this.fileType = fileType;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the jClass
     */
    public String getjClass() {
        return jClass;
    }

    /**
     * @param jClass the jClass to set
     */
    public void setjClass(String jClass) {
        this.jClass = jClass;
    }

    /**
     * @return the jpaCmd
     */
    public String getJpaCmd() {
        // JPQL bulk statement run before loading, unless the table is partial or has a conversion
        // class.
        return jpaCmd;
    }

    /**
     * @param jpaCmd the jpaCmd to set
     */
    public void setJpaCmd(String jpaCmd) {
        this.jpaCmd = jpaCmd;
    }

    /**
     * @return the updateType
     */
    public UpdateType getUpdateType() {
        return updateType;
    }

    /**
     * @param updateType the updateType to set
     */
    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * @param classInp
     */
    public void setCustomizedClass(String classInp) {
        this.customizedClass = classInp;
    }

    /**
     * @return the customizedClass
     */
    public String getCustomizedClass() {
        return customizedClass;
    }

    /**
     * @return Oggetto di trattamento riga
     */
    public IConversionClass getCustomizedObject() {
        // Cached conversion instance, shared by every step of this table.
        return customizedObject;
    }

    /**
     * @param customizedObject
     */
    public void setCustomizedObject(IConversionClass customizedObject) {
        this.customizedObject = customizedObject;
    }

    /**
     * 
     * @param compressType
     */
    public void setCompressType(CompressType compressType) {
		this.compressType = compressType;
	}
    
    public CompressType getCompressType() {
		return compressType;
	}
    
    public void setSave(boolean save) {
    	this.save = save;
    }
    
    public boolean isSave() {
    	// When set, a gzip copy of the input is written after commit.
    	return save;
    }

    /**
     * @return the jpaPostCmd
     */
    public String getJpaPostCmd() {
        // JPQL bulk statement run after all tables load. It is ignored when a conversion class is
        // set.
        return jpaPostCmd;
    }

    /**
     * @param jpaPostCmd the jpaPostCmd to set
     */
    public void setJpaPostCmd(String jpaPostCmd) {
        this.jpaPostCmd = jpaPostCmd;
    }

	/**
	 * @return the jpaFindCmd
	 */
	public String getJpaFindCmd() {
		// JPQL query typed on the mapped class, with parameters bound from fields that have
		// sqlFindParm. It is used only when no KEY lookup finds a record.
		return jpaFindCmd;
	}

	/**
	 * @param jpaFindCmd the jpaFindCmd to set
	 */
	public void setJpaFindCmd(String jpaFindCmd) {
		this.jpaFindCmd = jpaFindCmd;
	}

	/**
	 * @return the diff
	 */
	public boolean isDiff() {
		// When set, the input is copied to the baseline after a successful commit.
		return diff;
	}

	/**
	 * @param diff the diff to set
	 */
	public void setDiff(boolean diff) {
		this.diff = diff;
	}

	/**
	 * @return the diffFile
	 */
	public File getDiffFile() {
		// Baseline of the previous load that a partial load compares against. It is replaced after
		// each successful diff-enabled load and deleted when a load fails.
		return diffFile;
	}

	/**
	 * @param diffFile the diffFile to set
	 */
	public void setDiffFile(File diffFile) {
		this.diffFile = diffFile;
	}

	/**
	 * @return the partial
	 */
	public boolean isPartial() {
		// Partial loads write only lines that differ from the baseline and skip the preliminary
		// step.
		return partial;
	}

	/**
	 * @param partial the partial to set
	 */
	public void setPartial(boolean partial) {
		this.partial = partial;
	}
}
