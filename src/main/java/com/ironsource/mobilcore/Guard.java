package com.ironsource.mobilcore;

/**
 * Scrambles the library's own stored data (the token, the log stack). Each character becomes four
 * hex digits on its own, so encrypted pieces can be appended one after another and decrypted as
 * one string, and the result never holds a line break.
 */
class Guard {
	private static final int KEY = 0x5A3C;
	private static final int DIGITS = 4;

	static String encrypt(String plain) {
		// A char is 16 bits, so char ^ KEY is at most 0xFFFF and fits in four hex digits.
		StringBuilder out = new StringBuilder(plain.length() * DIGITS);
		for (int i = 0; i < plain.length(); i++) {
			String hex = Integer.toHexString(plain.charAt(i) ^ KEY);
			// Left-pads to four digits; a result of 0x3c is written as 003c. This fixed width lets
			// decrypt split without separators.
			for (int pad = hex.length(); pad < DIGITS; pad++) {
				out.append('0');
			}
			out.append(hex);
		}
		return out.toString();
	}

	/**
	 * @throws IllegalArgumentException when the text was not made by encrypt
	 */
	static String decrypt(String encrypted) {
		// Only a length that is a multiple of four can have come from encrypt.
		if (encrypted.length() % DIGITS != 0) {
			throw new IllegalArgumentException("Not an encrypted text");
		}
		StringBuilder out = new StringBuilder(encrypted.length() / DIGITS);
		for (int i = 0; i < encrypted.length(); i += DIGITS) {
			// A group that is not hex makes parseInt throw NumberFormatException, which is an
			// IllegalArgumentException.
			out.append((char) (Integer.parseInt(encrypted.substring(i, i + DIGITS), 16) ^ KEY));
		}
		return out.toString();
	}
}
