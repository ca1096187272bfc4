package com.ca.commons.swing;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Properties;

/**
 * Used for a set of property keys that are ultimately translatable to Swing UI elements,
 * such as location, size, and user-input values. This is a way to store and retrieve
 * these types of keys in a way that is comparable to the Properties class.
 * 
 * <br>Most of the setXXX() and getXXX() methods are synchronized to ensure the object
 * is not in an inconsistent state.
 *
 */
public final class SwingProperties
{
	/**
	 * Fallback value used when an integer pair cannot be parsed.
	 */
	private static final Long ZERO_LONG = new Long(0l);

	/**
	 * The default properties are stored independently so that, if a persisted
	 * value cannot be retrieved, the original default value can still be
	 * provided and the UI will look the same as it did the very first time the
	 * program was used.
	 */
	private final Properties props, defaults;

	/**
	 * Formatter used to create a keyed location or size as a string,
	 * as well as how it is parsed back out into integer values.
	 */
	private final MessageFormat intPairFmt = new MessageFormat("{0,number,integer}, {1,number,integer}");

	/**
	 * Re-useable array used to format keyed location and size quantities
	 * into their string constructs. This array is used directly by the
	 * MessageFormat class to accept a pair of values as integers.
	 */
	private final Object[] intPair = new Integer[2];

	/**
	 * Sets a resource used to provide default values for the
	 * managed keys.
	 * 
	 * @param defaultsIn the custom resource location to be read for defaults.
	 * @throws IOException if anything goes wrong.
	 */
	public SwingProperties(InputStream defaultsIn) throws IOException
	{
		// Defaults are loaded into their own table first, so they stay reachable even after load()
		// puts other values into props.
		defaults = new Properties();
		defaults.load(defaultsIn);

		// Chaining makes props.getProperty fall back to the default for any key with no stored
		// value, so every getter sees defaults without checking for them.
		props = new Properties(defaults);
	}

	/**
	 * Loads the now persistent Swing keys and values from their backing store.
	 * 
	 * @param in the stream from which to load the data.
	 * @throws IOException if anything goes wrong.
	 */
	public synchronized void load(final InputStream in) throws IOException
	{
		// Loaded values sit on top of the defaults. A key missing from the stream keeps its
		// default, and a key present hides the default in lookups.
		props.load(in);
	}

	/**
	 * Saves the current Swing keys and values to their backing store.
	 * 
	 * @param out the stream to which the data is saved.
	 * @throws IOException if anything goes wrong.
	 */
	public synchronized void save(final OutputStream out) throws IOException
	{
		// store() writes only props' own entries, not the chained defaults, so values that were
		// never set stay out of the saved stream.
		props.store(out, null);
	}

	/**
	 * Associates key with value and stores it as a String.
	 * 
	 * @param key the key to associate with the given value.
	 * @param value the value to be saved.
	 */
	public synchronized void setString(final String key, final String value)
	{
		props.setProperty(key, value);
	}

	/**
	 * Retrieves the string value associated with the specified key.
	 *
	 * @return the value associated with the specified key or null if it is not found.
	 */
	public synchronized String getString(final String key)
	{
		return (props.getProperty(key));
	}

	/**
	 * Associates key's position and size with the given Rectangle.
	 * 
	 * @param key the key's base name prefix without ".position" or ".size" suffixes.
	 * @param r the Rectangle containing the location and size values.
	 */
	public synchronized void setRectangle(final String key, final Rectangle r)
	{
		// Stored under two keys, "<key>.size" and "<key>.position", each holding a formatted pair.
		// getRectangle reads the same two suffixes.
		setIntPair(key + ".size", r.width, r.height);
		setIntPair(key + ".position", r.x, r.y);
	}

	/**
	 * Retrieves the Rectangle object associated with the specified key.
	 * 
	 * <br>If any value cannot be parsed then the associated default
	 * value is used instead.
	 * 
	 * @param key the key's base name prefix without ".position" or ".size" suffixes.
	 * @return the value associated with the specified key.
	 */
	public synchronized Rectangle getRectangle(final String key)
	{
		final Rectangle r = new Rectangle();

		int[] ints = getIntPair(key + ".size");
		r.width = ints[0];
		r.height = ints[1];

		ints = getIntPair(key + ".position");
		r.x = ints[0];
		r.y = ints[1];

		return r;
	}

	/**
	 * Associates key's size with the given Dimension.
	 * 
	 * @param key the key's base name prefix.
	 * @param d the Dimension containing the size values.
	 */
	public synchronized void setDimension(final String key, final Dimension d)
	{
		setIntPair(key, d.width, d.height);
	}

	/**
	 * Retrieves the Dimension object associated with the specified key.
	 * 
	 * <br>If any value cannot be parsed then the associated default
	 * value is used instead.
	 * 
	 * @param key the key's base name prefix.
	 * @return the value associated with the specified key.
	 */
	public synchronized Dimension getDimension(final String key)
	{
		final int[] ints = getIntPair(key);
		return (new Dimension(ints[0], ints[1]));
	}

	/**
	 * Associates key with the given integer value.
	 * 
	 * @param key the key's base name prefix.
	 * @param i the integer value to map to the key.
	 */
	public synchronized void setInteger(final String key, final int i)
	{
		props.setProperty(key, String.valueOf(i));
	}

	/**
	 * Retrieves the integer value associated with the specified key.
	 * 
	 * <br>If the value cannot be parsed then the default associated value
	 * is used instead.
	 * 
	 * @param key the key's base name prefix.
	 * @return the value associated with the specified key.
	 */
	public synchronized int getInteger(final String key)
	{
		int i;
		try
		{
			// A missing key yields null, and parseInt(null) throws NumberFormatException, so
			// absent and malformed values take the same path.
			i = Integer.parseInt(props.getProperty(key));
		}
		catch (final NumberFormatException e)
		{
			try
			{
				// The default is parsed directly because props would only return the same
				// unparsable stored value again.
				i = Integer.parseInt(defaults.getProperty(key));
			}
			catch (final NumberFormatException ex)
			{
				ex.printStackTrace();
				// Neither table holds a parsable number, so 0 is returned.
				i = 0;
			}
		}

		return i;
	}

	/**
	 * Associates key with the given boolean value.
	 * 
	 * @param key the key's base name prefix.
	 * @param b the boolean value to map to the key.
	 */
	public synchronized void setBoolean(final String key, final boolean b)
	{
		props.setProperty(key, String.valueOf(b));
	}

	/**
	 * Retrieves the boolean value associated with the specified key.
	 * 
	 * <br>If the value is not present then the default associated value
	 * is used instead.
	 * 
	 * @param key the key's base name prefix.
	 * @return the value associated with the specified key.
	 */
	public synchronized boolean getBoolean(final String key)
	{
		// Anything but "true" (ignoring case) gives false, and a missing key does too. Defaults
		// need no separate check because props already falls back to them.
		return (Boolean.valueOf(props.getProperty(key)));
	}

	/**
	 * Determines if the given key has a value, either set or default.
	 * 
	 * @param key the property name to test.
	 * @return true if a value exists for the given key, false otherwise.
	 */
	public synchronized boolean hasKey(final String key)
	{
		// Counts defaults too, through the chained lookup.
		return null != props.getProperty(key);
	}

	/**
	 * Documents how an integer pair is associated with a specified key.
	 * 
	 * @param key the key's base name prefix.
	 * @param first the value to map to the key.
	 * @param second the value to map to the key.
	 */
	private void setIntPair(final String key, final int first, final int second)
	{
		// Sharing the intPair array works only because every caller of this method is synchronized
		// on this object.
		intPair[0] = new Integer(first);
		intPair[1] = new Integer(second);

		// For example, width 640 and height 480 are stored as "640, 480" in an English locale.
		props.setProperty(key, intPairFmt.format(intPair));
	}

	/**
	 * Documents how an integer pair is extracted into an array for the specified
	 * key's values. Parsing is done assuming there is a designated comma
	 * separating the output into two numbers.
	 * 
	 * @param key the key's base name prefix.
	 * @return the parsed integer pair as an array.
	 */
	private int[] getIntPair(final String key)
	{
		Object[] o;

		try
		{
			// The parsed numbers come back as Long objects, and the casts below rely on that.
			o = intPairFmt.parse(props.getProperty(key));
		}
		catch (final ParseException e)
		{
			try
			{
				// A stored value that fails to parse is skipped in favour of the default string
				// for the same key.
				o = intPairFmt.parse(defaults.getProperty(key));
			}
			catch (final ParseException ex)
			{
				ex.printStackTrace();
				// Falls back to 0, 0, so callers always receive a two-element array.
				o = new Long[2];
				o[0] = ZERO_LONG;
				o[1] = ZERO_LONG;
			}
		}

		final int[] ints = new int[2];
		// intValue() keeps only the low 32 bits, with no range check.
		ints[0] = ((Long) o[0]).intValue();
		ints[1] = ((Long) o[1]).intValue();

		return ints;
	}
}
