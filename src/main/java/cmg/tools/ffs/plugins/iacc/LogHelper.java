package cmg.tools.ffs.plugins.iacc;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** Turns the documents of the traffic into text for the log. */
public class LogHelper {

	/**
	 * Prints the whole document indented and without its XML declaration. A TransformerException
	 * gives back an error text in place of the document instead of being thrown.
	 */
	public static String documentToString(Document document)
	{
		try {
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(document);

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			transformer.transform(source, result);

			String returnString = result.getWriter().toString();
			// The declaration line is removed, whether it ends in CRLF or LF.
			String replaceRegex = "<\\?xml.*\\?>\\r?\\n";
			// The pattern needs a line break after the declaration, and its dot stops at line
			// ends, so a declaration followed directly by the root tag stays in the text.
			returnString = returnString.replaceFirst(replaceRegex, "");

			return returnString;
		} catch (TransformerException e) {
			return "Failed to create log string, document problem " + e.getMessage();
		}
	}
}
