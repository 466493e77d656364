package unnamed;

import android.util.Xml;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LicensesParser {

    public static Notices parse(final InputStream in) throws Exception {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            parser.nextTag();
            return readNotices(parser);
        } finally {
            in.close();
        }
    }

    public static String readCopyright(final XmlPullParser parser) throws IOException, XmlPullParserException {
        return readTag(parser, "copyright");
    }

    public static License readLicense(final XmlPullParser parser) throws IOException, XmlPullParserException {
        return LicenseResolver.read(readTag(parser, "license"));
    }

    public static String readName(final XmlPullParser parser) throws IOException, XmlPullParserException {
        return readTag(parser, "name");
    }

    public static Notice readNotice(final XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // initialize variables
        String name = null;
        String url = null;
        String copyright = null;
        License license = null;

        parser.require(XmlPullParser.START_TAG, null, "notice");
        // Non-tag events such as whitespace between children are passed over; the first END_TAG
        // reached is notice's own, because every child reader consumes its child's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tagName = parser.getName();
            if ("name".equals(tagName)) {
                name = readName(parser);
            } else if ("url".equals(tagName)) {
                url = readUrl(parser);
            } else if ("copyright".equals(tagName)) {
                copyright = readCopyright(parser);
            } else if ("license".equals(tagName)) {
                license = readLicense(parser);
            } else {
                skipTag(parser);
            }
        }
        // Children that never appear leave their fields null in the resulting Notice.
        return new Notice(name, url, copyright, license);
    }

    public static String readText(final XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element such as <url/> the next event is already END_TAG, so the result
        // stays empty and the parser stays on that end tag; with text, nextTag moves on to the end
        // tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    public static String readUrl(final XmlPullParser parser) throws IOException, XmlPullParserException {
        return readTag(parser, "url");
    }

    public static Notices readNotices(final XmlPullParser parser)
            throws IOException, XmlPullParserException {
        final Notices notices = new Notices();
        parser.require(XmlPullParser.START_TAG, null, "notices");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if ("notice".equals(name)) {
                notices.addNotice(readNotice(parser));
            } else {
                skipTag(parser);
            }
        }
        return notices;
    }

    public static String readTag(final XmlPullParser parser, final String tag) throws IOException, XmlPullParserException {
        String result;
        parser.require(XmlPullParser.START_TAG, null, tag);
        result = readText(parser);
        // Throws XmlPullParserException when the element holds a nested element instead of plain
        // text, because readText then leaves the parser on a start tag.
        parser.require(XmlPullParser.END_TAG, null, tag);
        return result;
    }

    public static void skipTag(final XmlPullParser parser) {
    }
}
