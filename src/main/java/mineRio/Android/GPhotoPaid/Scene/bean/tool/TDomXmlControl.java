/*
 * Wraps a DOM DocumentBuilder so callers load one XML document at a time, then look up elements
 * and attributes from its root. Each Load method parses into mDoc and replaces mRootElement only
 * on success. The lookups read mRootElement, so a load must succeed first, or they act on a null
 * or earlier root.
 */
package mineRio.Android.GPhotoPaid.Scene.bean.tool;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TDomXmlControl {
	private DocumentBuilder mDocBuilder = null;
	private Document mDoc = null;

	public Element mRootElement = null;

	public TDomXmlControl() {
		DocumentBuilderFactory mDocBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off reading of external general and parameter entities. A parser that lacks
			// these features keeps its defaults.
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		try {
			mDocBuilder = mDocBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false on a parse or read error and leaves mRootElement at its previous value.
	 */
	public boolean LoadXmlFromInputStream(InputStream inStream) {
		InputSource myInputSource = new InputSource(inStream);
		try {
			mDoc = mDocBuilder.parse(myInputSource);
		} catch (SAXException e) {
			mDoc = null;
			e.printStackTrace();
		} catch (IOException e) {
			mDoc = null;
			e.printStackTrace();
		}
		if (mDoc != null) {
			mRootElement = mDoc.getDocumentElement();
			return true;
		} else {
			return false;
		}
	}
	
	public boolean LoadXmlFromString(String xmlInfo) {
		// Encodes the string with the platform default charset before parsing.
		InputStream inStream = new ByteArrayInputStream(xmlInfo.getBytes());
		return LoadXmlFromInputStream(inStream);
	}
	
	public boolean LoadXmlFromFile(String xmlFile) {
		InputStream myInputStream = null;
		try {
			myInputStream = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
		}
		
		return LoadXmlFromInputStream(myInputStream);
	}

	public String GetElementParam(Element aElement, String strKey) {
		String strValue = null;
		try {
			strValue= aElement.getAttribute(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strValue;
	}
	
	public String GetParamFromRoot(String strKey) {
		String strValue = GetElementParam(mRootElement, strKey);
		
		return strValue;
	}
	
	/**
	 * Searches all descendants, not only direct children. Returns the first match in document
	 * order, or null when there is none.
	 */
	public Element GetNodeWithName(Element aElement, String NodeName) {
		Element myElement = null;
		NodeList myNodeList = aElement.getElementsByTagName(NodeName);
		if (myNodeList != null)
		{			
			myElement = (Element)myNodeList.item(0);
		}
		return myElement;		
	}
	
	public Element GetNodeWithNameFromRoot(String NodeName) {
		return GetNodeWithName(mRootElement, NodeName);
	}

	/**
	 * All descendants of the root with that tag, in document order.
	 */
	public NodeList GetNodeListFromRootWithName(String NodeName) {
		return mRootElement.getElementsByTagName(NodeName);
	}
	
	/**
	 * Throws NullPointerException when the node has no attributes or lacks paraName.
	 */
	public String getNodeParam(Node node, String paraName) {
		NamedNodeMap attri = node.getAttributes();
		return attri.getNamedItem(paraName).getNodeValue();
	}
}
