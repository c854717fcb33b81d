/*
 * Converts between DOM documents and the IACC Subscriber and OneAttribute structures. requestToXML
 * builds a RequestData document from a call's data map for traffic logging.
 * extractSubscribersFromDocument hands off to extractSubscribersFromRequest, which uses
 * extractParametersFromSubscriber and getOneAttributeFromXML to turn Subscriber/Parameter elements
 * into Subscriber arrays. createResponseData and createSubscriberXML build a ResponseData document
 * from subscribers. addHeader creates the root element for both builders.
 */
package cmg.tools.ffs.plugins.iacc;

import IACC.OneAttribute;
import IACC.Subscriber;

import cmg.tools.ffs.util.DateUtil;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {

	private static final String ELEMENT_SUBSCRIBER = "Subscriber";
	private static final String ELEMENT_SUBSCRIBERS = "Subscribers";
	private static final String ELEMENT_METHOD = "Method";
	private static final String ELEMENT_PARAMETER = "Parameter";

	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_VALUE = "value";
	private static final String ATTRIBUTE_LEVEL = "level";
	private static final String ATTRIBUTE_REQUEST_ID = "requestId";
	private static final String ATTRIBUTE_DATESTAMP = "datestamp";


    /**
     * Appends the root to the document; a DOM document accepts only one element child, so call
     * this once per document.
     */
    public static Element addHeader(Document aDocument, String aHeader) {
        Element root = aDocument.createElement(aHeader);
        root.setAttributeNS(null, ATTRIBUTE_DATESTAMP, DateUtil.getDate());
        aDocument.appendChild(root);
        return root;
    }

    /**
     * Creates the request data
     * @param aMethodString to serialize
     * @param theMap to serialize
     * @return Document
     */
    public static Document requestToXML(String aMethodString, Map<String, Object> theMap) {
        // The internal Xerces DocumentImpl is created directly instead of through a
        // DocumentBuilder.
        Document theDocument = new DocumentImpl();
        Element theRoot = addHeader(theDocument, Iacc.DataType.RequestData.toString());
        Element theMethodElement = theDocument.createElement(ELEMENT_METHOD);
        theMethodElement.setAttributeNS(null, ATTRIBUTE_NAME, aMethodString);
        // Every map entry becomes a child of Method, including the "method" entry itself.
        for ( Map.Entry<String,Object>  entry : theMap.entrySet()) {

        	if ( "subscribers".equals( entry.getKey() )) {
        		Element theSubscribersElement = theDocument.createElement(ELEMENT_SUBSCRIBERS);
        		try {
        			// The value must be a DocumentImpl with a first child. A wrong type or an
        			// empty document throws, and the catch below then adds a FailedParameters
        			// marker instead of subscribers.
        			DocumentImpl theSubscribersDocument = (DocumentImpl) entry.getValue();

					NodeList theSubscribers = theSubscribersDocument.getFirstChild().getChildNodes();

					for ( int theSubscriberIndex = 0; theSubscriberIndex < theSubscribers.getLength();  theSubscriberIndex++ ) {
						Node theSubscriber = theSubscribers.item(theSubscriberIndex);
						if ( null!=theSubscriber.getAttributes()) {
							// Only element nodes carry attributes
							Element theSubscriberElement = theDocument.createElement(ELEMENT_SUBSCRIBER);

							// Only elements named Subscriber yield parameters; any other element
							// child becomes an empty Subscriber element.
							for ( Node theParameter : extractParametersFromSubscriber(theSubscriber)) {

								Element thePar = theDocument.createElement(ELEMENT_PARAMETER);
			            		NamedNodeMap theAttributes = theParameter.getAttributes();
			            		for ( int attribIndex=0 ; attribIndex<theAttributes.getLength() ; attribIndex++ ) {
			            				// Every attribute of the Parameter is copied unchanged,
			            				// whatever its name.
			            				thePar.setAttribute( theAttributes.item(attribIndex).getNodeName(), theAttributes.item(attribIndex).getNodeValue());
			            		}
			            		theSubscriberElement.appendChild(thePar);
        					}
        					theSubscribersElement.appendChild(theSubscriberElement);

        				}
        			}
        		} catch ( Exception e) {

        			//TODO: Find a way to represent it in the response, as failed
        			theSubscribersElement.appendChild(theDocument.createElement("FailedParameters"));
        		}

        		theMethodElement.appendChild(theSubscribersElement);
        	} else {
        		// The key becomes the element name and the value passes through String.valueOf, so
        		// a null value is written as "null".
        		Element theResultElement = theDocument.createElement(entry.getKey());
                theResultElement.setAttributeNS(null, ATTRIBUTE_VALUE, String.valueOf(entry.getValue()));
                theMethodElement.appendChild(theResultElement);
        	}
        }
        theRoot.appendChild(theMethodElement);
        return theDocument;
    }

    public static Subscriber[] extractSubscribersFromDocument(Document aDocument) {
    	// Only the document's top-level children are scanned. The first RequestData element is
    	// used, and without one the result is an empty array.
    	NodeList theChildNodes = aDocument.getChildNodes();
        int theChildListLength = theChildNodes.getLength();
        for (int  theChildIndex= 0; theChildIndex < theChildListLength; theChildIndex++) {
        	Node theChildNode = theChildNodes.item(theChildIndex);

            if (null != theChildNode  &&
            	theChildNode.getNodeType() == Node.ELEMENT_NODE &&
                theChildNode.getNodeName().equals(Iacc.DataType.RequestData.toString())) {
                return extractSubscribersFromRequest(theChildNode);
            }
        }
        return new Subscriber[0];
    }

    public static Subscriber[] extractSubscribersFromRequest(Node aRequestNode) {
        ArrayList<Subscriber> theResult = new ArrayList<>();
        // Any node other than a RequestData element yields an empty array.
        if (aRequestNode.getNodeType() == Node.ELEMENT_NODE &&
            aRequestNode.getNodeName().equals(Iacc.DataType.RequestData.toString())) {
        	NodeList theRequestDataList = aRequestNode.getChildNodes();
            int theRequestDataListLength = theRequestDataList.getLength();
            for (int  theRequestDataListIndex= 0; theRequestDataListIndex < theRequestDataListLength; theRequestDataListIndex++) {
                // Subscriber elements must be direct children of RequestData; deeper ones are
                // ignored.
                Node theSubscriberDataNode = theRequestDataList.item(theRequestDataListIndex);
                if (null != theSubscriberDataNode &&
                	theSubscriberDataNode.getNodeType() == Node.ELEMENT_NODE &&
                	theSubscriberDataNode.getNodeName().equals(ELEMENT_SUBSCRIBER)) {
                	Subscriber theSubscriber = new Subscriber();
                	// The subscriber's Parameter elements become its OneAttribute array, in
                	// document order.
                	theSubscriber.info = getOneAttributeFromXML(extractParametersFromSubscriber(theSubscriberDataNode));
                	// requestId is required. A missing attribute throws NullPointerException, a
                	// non-integer such as "x1" throws NumberFormatException, and both reach the
                	// caller.
                	theSubscriber.request_id = Integer.parseInt( theSubscriberDataNode.getAttributes().getNamedItem( ATTRIBUTE_REQUEST_ID ).getNodeValue() );
                	theResult.add( theSubscriber );
                }
            }
        }
        return theResult.toArray( new Subscriber[0] );
    }

    public static List< Node > extractParametersFromSubscriber(Node aSubscriberNode) {
    	List< Node > theResult = new ArrayList<>();
        // Only direct Parameter children of a Subscriber element are collected; any other node
        // gives an empty list.
        if (aSubscriberNode.getNodeType() == Node.ELEMENT_NODE &&
            aSubscriberNode.getNodeName().equals(ELEMENT_SUBSCRIBER)) {
        	NodeList theParameterList = aSubscriberNode.getChildNodes();
            int theParameterListLength = theParameterList.getLength();
            for (int  theParameterListIndex= 0; theParameterListIndex < theParameterListLength; theParameterListIndex++) {
                Node theParameterNode = theParameterList.item(theParameterListIndex);
                if (null != theParameterNode &&
                	theParameterNode.getNodeType() == Node.ELEMENT_NODE &&
                	theParameterNode.getNodeName().equals(ELEMENT_PARAMETER)) {
                	theResult.add( theParameterNode );
                }
            }
        }
        return theResult;
    }

    private static OneAttribute[] getOneAttributeFromXML(List<Node> aParameterList) {
        // The array has one slot per Parameter, filled in list order.
        OneAttribute[] theAttributes = new OneAttribute[aParameterList.size()];
        int i = 0;
        for (Node theNode : aParameterList) {
            theAttributes[i++] = getOneAttributeFromXML(theNode);
        }
        return theAttributes;
    }

    private static OneAttribute getOneAttributeFromXML(Node aNode) {
        NamedNodeMap theParameterAttributes = aNode.getAttributes();
        // The level attribute must exist, or getNamedItem returns null and this throws. An empty
        // level gives 0, and level="2" gives 2.
        String theLevel = theParameterAttributes.getNamedItem(ATTRIBUTE_LEVEL).getNodeValue();
        int level = 0;
        if (theLevel != null && !theLevel.isEmpty()) {
            level = Integer.parseInt(theLevel);
        }
        // The name and value attributes are required in the same way.
        String theName = theParameterAttributes.getNamedItem(ATTRIBUTE_NAME).getNodeValue();
        String theValue = theParameterAttributes.getNamedItem(ATTRIBUTE_VALUE).getNodeValue();
        return new OneAttribute(level, theName, theValue);
    }

    public static Document createResponseData(Subscriber[] theSubscribers, String aMethodName) {
        Document theDocument = new DocumentImpl();
        Element theRoot = addHeader(theDocument, Iacc.DataType.ResponseData.toString());
        Element theMethodElement = theDocument.createElement(ELEMENT_METHOD);
        theMethodElement.setAttributeNS(null, ATTRIBUTE_NAME, aMethodName);
        // A null or empty array gives a Method element with no children.
        if (theSubscribers != null && theSubscribers.length > 0) {
            for (Subscriber theSubscriber : theSubscribers) {
                theMethodElement.appendChild(createSubscriberXML(theDocument, theSubscriber));
            }
        }
        theRoot.appendChild(theMethodElement);
        return theDocument;
    }

    public static Element createSubscriberXML(Document aDocument, Subscriber aSubscriber) {
        Element theSubscriberElement = aDocument.createElement(ELEMENT_SUBSCRIBER);
        // request_id is written as a decimal string, the form extractSubscribersFromRequest
        // parses. Attributes are written as OneAttribute elements, not Parameter, so the
        // extractors do not read them back.
        theSubscriberElement.setAttributeNS(null, ATTRIBUTE_REQUEST_ID, String.valueOf(aSubscriber.request_id));
        // info must be non-null; each entry becomes one OneAttribute child, in array order.
        for (OneAttribute theAttribute : aSubscriber.info) {
            Element theAttributeElement = aDocument.createElement("OneAttribute");
            theAttributeElement.setAttributeNS(null, ATTRIBUTE_LEVEL, String.valueOf(theAttribute.level));
            theAttributeElement.setAttributeNS(null, ATTRIBUTE_NAME, theAttribute.name);
            theAttributeElement.setAttributeNS(null, ATTRIBUTE_VALUE, theAttribute.value);
            theSubscriberElement.appendChild(theAttributeElement);
        }
        return theSubscriberElement;
    }
}
