/*
 * Reads one file fully into memory when constructed and keeps its file name and its upper-cased
 * extension as the type; the content can be replaced later.
 */
package com.pelladex.ftelettronica.data.converter.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Attachment {

	private final String name;
	private final String type;
	private byte[] content;

	public Attachment(Path file) {
		name = file.getFileName().toString();
		// Index just past the last dot. For "doc.pdf" the type is "PDF", while "README" or "file."
		// get an empty type.
		int dotIndex = name.lastIndexOf(".") + 1;
		if (dotIndex > 0 && dotIndex < name.length()) {
			type = name.substring(dotIndex).toUpperCase();
		} else {
			type = "";
		}
		try {
			content = Files.readAllBytes(file);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
