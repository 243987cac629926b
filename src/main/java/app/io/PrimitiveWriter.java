package app.io;

/**
 * Writes primitive values to an output.
 */
public interface PrimitiveWriter {
	/**
	 * Write a string to the output.
	 */
	public void writeString(String s);

	/**
	 * Write a string to the output.
	 */
	public void writeText(String s);

	/**
	 * Write a character to the output.
	 */
	public void writeChar(char c);

	/**
	 * Write a long number to output.
	 */
	public void writeLong(long v);
}
