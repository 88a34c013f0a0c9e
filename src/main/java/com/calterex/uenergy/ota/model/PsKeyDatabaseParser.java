/*
 * Reads an XML key database and returns the PsKey entries listed under every PSKEYS group whose
 * BUILD_ID matches the caller's build id. parse sets up a pull parser on the stream and hands the
 * root element to parsePskeyDatabase. That method picks the matching groups and delegates each one
 * to parsePskeys, while skipElement discards any element that is not wanted. The stream is closed
 * whether parse returns or throws.
 */
package com.calterex.uenergy.ota.model;

import android.os.Environment;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PsKeyDatabaseParser {
	
	/**
	 * Built once, at class initialization, from the external storage root.
	 */
	public final static String cskeyDbPath = Environment.getExternalStorageDirectory().getPath() + "/csr/cskey_db.xml";

	private List<PsKey> parsePskeys(XmlPullParser pullParser) throws IOException, XmlPullParserException {
		List<PsKey> psKeys = new ArrayList<PsKey>();
		// require throws XmlPullParserException unless the parser sits on a PSKEYS start tag.
		pullParser.require(XmlPullParser.START_TAG, null, "PSKEYS");

		int attributeNum;
		while (pullParser.next() != XmlPullParser.END_TAG) {

			if (pullParser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String tagName = pullParser.getName();
			if (tagName.equals("PSKEY")) {
				attributeNum = pullParser.getAttributeCount();

				// Entries with fewer than four attributes are skipped. With four or more, any of
				// NAME, ID, OFFSET or LENGTH that is absent keeps its default of null or -1. A
				// non-numeric value makes Integer.parseInt throw NumberFormatException.
				if (attributeNum < 4) {
					skipElement(pullParser);
					continue;
				}

				String name = null;
				int id = -1;
				int offset = -1;
				int length = -1;

				for (int i = 0; i < attributeNum; i++) {
					String attrName = pullParser.getAttributeName(i);
					if (attrName.equalsIgnoreCase("NAME")) {
						name = pullParser.getAttributeValue(i);
					} else if (attrName.equalsIgnoreCase("ID")) {
						id = Integer.parseInt(pullParser.getAttributeValue(i));
					}  else if (attrName.equalsIgnoreCase("OFFSET")) {
						offset = Integer.parseInt(pullParser.getAttributeValue(i));
					}  else if (attrName.equalsIgnoreCase("LENGTH")) {
						length = Integer.parseInt(pullParser.getAttributeValue(i));
					}
				}

				psKeys.add(new PsKey(name, id, offset, length));
			}
			// Moves to this element's end tag so the loop's next() continues with its sibling;
			// unknown tags are dropped the same way.
			skipElement(pullParser);
		}		
		return psKeys;
	}

	private List<PsKey> parsePskeyDatabase(XmlPullParser pullParser, int build_id) throws IOException, XmlPullParserException {

		List<PsKey> psKeys = new ArrayList<PsKey>();
		pullParser.require(XmlPullParser.START_TAG, null, "PSKEY_DATABASE");
		while (pullParser.next() != XmlPullParser.END_TAG) {

			if (pullParser.getEventType() != XmlPullParser.START_TAG)
				continue;

			String tagName = pullParser.getName();
			if (tagName.equals("PSKEYS")) {
				// Only the first attribute is checked, so a PSKEYS group whose BUILD_ID is not its
				// first attribute is skipped.
				if (pullParser.getAttributeCount() == 0
						|| !pullParser.getAttributeName(0).equalsIgnoreCase("BUILD_ID")) {
					skipElement(pullParser);
					continue;
				}

				if (build_id == Integer.parseInt(pullParser.getAttributeValue(0))) {
					// parsePskeys leaves the parser on the group's end tag, so continue avoids
					// skipping past it. Several matching groups are concatenated in file order.
					List<PsKey> pskeys = parsePskeys(pullParser);
					if (pskeys.size() > 0) {
						psKeys.addAll(pskeys);
					}
					continue;
				}
			}
			skipElement(pullParser);
		}
		return psKeys;

	}

	private void skipElement(XmlPullParser pullParser) throws IOException, XmlPullParserException {
		if (pullParser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}

		// Counts nesting from the current start tag and stops on its matching end tag; for
		// <A><B/></A> the depth goes 1, 2, 1, 0.
		int depth = 1;
		while (depth != 0) {
			switch (pullParser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	public List<PsKey> parse(InputStream in, int build_id) throws IOException, XmlPullParserException {
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			// With namespace processing off, tag names are matched exactly as written.
			pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			pullParser.setInput(in, null);
			// Advances to the root start tag, past the prolog and any whitespace.
			pullParser.nextTag();
			return parsePskeyDatabase(pullParser, build_id);
		} finally {
			in.close();
		}
	}
}
