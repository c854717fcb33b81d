/*
 * Tests XMLHelper's three conversions between DOM documents and IACC types. The first turns the
 * plug-in's data map into the request XML. The second reads a RequestData document into the
 * Subscriber array sent over CORBA. The third builds a ResponseData document from Subscriber
 * answers. Documents are parsed from inline text, so each case shows exactly which elements and
 * attributes survive the conversion.
 */
package cmg.tools.ffs.plugins.iacc;

import static org.junit.Assert.assertEquals;

import IACC.OneAttribute;
import IACC.Subscriber;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLHelperTest {

	/**
	 * The first Subscriber carries an Other element beside its Parameter, and the second carries
	 * an empty level attribute. The asserts show that Other is not copied and that an empty level
	 * reads as 0.
	 */
	private static final String REQUEST = "<RequestData>\n"
			+ " <Subscriber requestId=\"7\"><Parameter level=\"1\" name=\"MSISDN\" value=\"46701\"/><Other/></Subscriber>\n"
			+ " <Subscriber requestId=\"8\"><Parameter level=\"\" name=\"AMOUNT\" value=\"5\"/></Subscriber>\n"
			+ "</RequestData>";

	private static Document parse(String aText) throws Exception {
		// The text is encoded as UTF-8 bytes and parsed into a DOM document. Malformed text makes
		// the parser throw.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(aText.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void requestToXMLCopiesTheSubscribersParametersAndEachValue() throws Exception {
		Map<String, Object> theMap = new LinkedHashMap<>();
		theMap.put("method", "hasCredit2");
		theMap.put("subscribers", parse(REQUEST));
		theMap.put("operation", "1");
		// The first child of the root is taken as the method element, which carries the method
		// name in its name attribute.
		Element theMethod = (Element) XMLHelper.requestToXML("hasCredit2", theMap).getDocumentElement().getFirstChild();

		assertEquals("hasCredit2", theMethod.getAttribute("name"));
		Element theSubscribers = (Element) theMethod.getElementsByTagName("Subscribers").item(0);
		assertEquals(2, theSubscribers.getElementsByTagName("Subscriber").getLength());
		// There are two Parameter elements in total, one per Subscriber, because the Other element
		// is left out.
		assertEquals(2, theSubscribers.getElementsByTagName("Parameter").getLength());
		assertEquals(0, theSubscribers.getElementsByTagName("Other").getLength());
		assertEquals("46701", ((Element) theSubscribers.getElementsByTagName("Parameter").item(0)).getAttribute("value"));
		// A plain map entry such as operation becomes its own element, with the text in a value
		// attribute.
		assertEquals("1", ((Element) theMethod.getElementsByTagName("operation").item(0)).getAttribute("value"));

		// Subscribers that are not a document are marked, not thrown.
		theMap.put("subscribers", "not a document");
		// A subscribers value that is not a Document gives a FailedParameters element in the
		// result instead of an exception.
		Document theFailed = XMLHelper.requestToXML("hasCredit2", theMap);
		assertEquals(1, theFailed.getElementsByTagName("FailedParameters").getLength());
	}

	@Test
	public void extractSubscribersFromDocumentReadsEachSubscriber() throws Exception {
		Subscriber[] theSubscribers = XMLHelper.extractSubscribersFromDocument(parse(REQUEST));

		assertEquals(2, theSubscribers.length);
		// The requestId attribute is parsed into the int request_id.
		assertEquals(7, theSubscribers[0].request_id);
		assertEquals(1, theSubscribers[0].info.length);
		assertEquals(1, theSubscribers[0].info[0].level);
		assertEquals("MSISDN", theSubscribers[0].info[0].name);
		assertEquals("46701", theSubscribers[0].info[0].value);
		// An empty level attribute gives 0 rather than a parse error.
		assertEquals(0, theSubscribers[1].info[0].level);
		// A ResponseData document holding one Subscriber without Parameters yields an empty array.
		assertEquals(0, XMLHelper.extractSubscribersFromDocument(parse("<ResponseData><Subscriber requestId=\"1\"/></ResponseData>")).length);
	}

	@Test
	public void createResponseDataHoldsEachAnswer() {
		// One answer with request_id 7 and a single attribute, IACC_STATUS 2.
		Subscriber theAnswer = new Subscriber(7, new OneAttribute[] { new OneAttribute(0, "IACC_STATUS", "2") });
		Document theDocument = XMLHelper.createResponseData(new Subscriber[] { theAnswer }, "hasCredit2");

		assertEquals("ResponseData", theDocument.getDocumentElement().getNodeName());
		Element theSubscriber = (Element) theDocument.getElementsByTagName("Subscriber").item(0);
		assertEquals("7", theSubscriber.getAttribute("requestId"));
		Element theAttribute = (Element) theSubscriber.getElementsByTagName("OneAttribute").item(0);
		assertEquals("IACC_STATUS", theAttribute.getAttribute("name"));
		assertEquals("2", theAttribute.getAttribute("value"));
		// A null answer array still produces a Method element, with no children.
		assertEquals(0, XMLHelper.createResponseData(null, "hasCredit2").getElementsByTagName("Method").item(0).getChildNodes().getLength());
	}
}
