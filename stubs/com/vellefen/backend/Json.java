// Stand-in for the app's server (see Backend): a small JSON writer and reader on maps and lists.
package com.vellefen.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes Map, List, String, Number, Boolean and null as JSON, and reads JSON back into
 * LinkedHashMap, ArrayList, String, Long, Double, Boolean and null.
 */
public final class Json {
	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	/** A map of the given keys and values, in order: map("a", 1, "b", 2). */
	public static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object v : (Iterable<?>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(v, sb);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			quote(o.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** Reads one JSON value; throws IllegalArgumentException on malformed text. */
	public static Object read(String text) {
		Json j = new Json(text);
		Object o = j.value();
		j.skip();
		if (j.mPos != text.length()) {
			throw j.error();
		}
		return o;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + mPos);
	}

	private void skip() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private Object value() {
		skip();
		if (mPos >= mText.length()) {
			throw error();
		}
		char c = mText.charAt(mPos);
		if (c == '{') {
			mPos++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			skip();
			if (mText.charAt(mPos) == '}') {
				mPos++;
				return m;
			}
			while (true) {
				skip();
				String key = string();
				skip();
				expect(':');
				m.put(key, value());
				skip();
				if (mText.charAt(mPos++) == '}') {
					return m;
				}
				if (mText.charAt(mPos - 1) != ',') {
					throw error();
				}
			}
		} else if (c == '[') {
			mPos++;
			List<Object> l = new ArrayList<Object>();
			skip();
			if (mText.charAt(mPos) == ']') {
				mPos++;
				return l;
			}
			while (true) {
				l.add(value());
				skip();
				if (mText.charAt(mPos++) == ']') {
					return l;
				}
				if (mText.charAt(mPos - 1) != ',') {
					throw error();
				}
			}
		} else if (c == '"') {
			return string();
		} else if (mText.startsWith("true", mPos)) {
			mPos += 4;
			return Boolean.TRUE;
		} else if (mText.startsWith("false", mPos)) {
			mPos += 5;
			return Boolean.FALSE;
		} else if (mText.startsWith("null", mPos)) {
			mPos += 4;
			return null;
		}
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) != -1) {
			mPos++;
		}
		String num = mText.substring(start, mPos);
		try {
			if (num.matches("-?\\d+")) {
				return Long.valueOf(num);
			}
			return Double.valueOf(num);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private void expect(char c) {
		if (mPos >= mText.length() || mText.charAt(mPos) != c) {
			throw error();
		}
		mPos++;
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (mPos >= mText.length()) {
				throw error();
			}
			char c = mText.charAt(mPos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = mText.charAt(mPos++);
			switch (e) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
				mPos += 4;
				break;
			default:
				sb.append(e);
			}
		}
	}
}
