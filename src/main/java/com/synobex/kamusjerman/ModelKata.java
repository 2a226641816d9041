/*
 * Holds two strings that are set once in the constructor and only read back through the getters,
 * since there are no setters.
 */
package com.synobex.kamusjerman;

/**
 * One headword and its joined translations, as one row of the result list shows them.
 */
public class ModelKata {
	private String kata, arti;

	public ModelKata(String kata, String arti) {
		this.kata = kata;
		this.arti = arti;
	}

	public String getKata() {
		return kata;
	}

	public String getArti() {
		return arti;
	}
}
