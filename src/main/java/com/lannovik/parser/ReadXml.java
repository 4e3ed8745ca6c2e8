/*
 * Stateless helpers that read forward from the parser's current position and leave it just past
 * what they consumed, so calls on one parser continue where the previous one stopped. getImages
 * uses skipTo, then tracks element depth to gather only the direct children of the matched
 * element.
 */
package com.lannovik.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the answer out of a web service reply.
 */
public class ReadXml {

	/**
	 * The text of the first element named tag, or "" when there is none.
	 */
	public String getmsg(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		// Starts from the current event, not the document start, so an element already passed is
		// not found.
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
				// nextText reads the text and stops on the element's end tag. An element holding
				// child elements makes nextText throw instead of returning.
				return parser.nextText();
			}
			// Reaching the end of the document leaves the parser there, so later calls on it also
			// find nothing.
			parser.next();
		}
		return "";
	}

	/**
	 * The texts of the elements inside the first element named tag, in order.
	 */
	public ArrayList<String> getImages(XmlPullParser parser, String tag) throws XmlPullParserException,
			IOException {
		ArrayList<String> images = new ArrayList<String>();
		// If the tag never appears, skipTo stops at END_DOCUMENT, the loop below never runs and
		// the list comes back empty.
		skipTo(parser, tag);
		// The depth of the matched start tag: its end tag is at this depth and its children at one
		// deeper.
		int depth = parser.getDepth();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			parser.next();
			// The matched element's own end tag ends the scan, so siblings after it are never
			// read.
			if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			// Only direct children are taken; for <images><i>a</i><i>b</i></images> the result is
			// [a, b].
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
				// nextText leaves the parser on the child's end tag, at depth+1, so the break
				// check above does not fire on it.
				images.add(parser.nextText());
			}
		}
		return images;
	}

	private void skipTo(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		// Stops on the matching start tag itself, so the caller reads its depth there.
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT
				&& !(parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName()))) {
			parser.next();
		}
	}
}
