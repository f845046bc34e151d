/*
 * Fetches template catalogue data over HTTP in two stages. loadDataFromServer first requests the
 * category list, then requests each category's template list by its id and caches it in a map
 * keyed by that id. Both stages send their POST through HttpHelper and parse with TDomXmlControl.
 * A failed request, non-200 status or I/O error leaves an empty list instead of throwing. Callers
 * poll isDataLoadComplete and then read a category's templates with getChildInfo(String).
 */
package mineRio.Android.GPhotoPaid.Scene.bean.tool;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.Scene.bean.XmlInfoChild;
import mineRio.Android.GPhotoPaid.Scene.bean.XmlInfoParent;

public class InfoProviderOnline {
	private static final String TAG = "InfoProviderOnline";
	
	private static final String URL_SORT = "http://template.vendor.example/GetCatalogureXML.aspx";
	private static final String URL_TEMPLATES_XML = "http://template.vendor.example/GetTemplateXML.aspx";
	private static final String PARAM_SORT_ID = "catid";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_TYPE_SORT = "0";
	private static final String PARAM_TYPE_CHILD = "1";
	private static final String COUNTRY_CODE = "country";
	private static final String CC_ENGLISH = "en";
	
	private ArrayList<XmlInfoParent> mParentInfoList;
	/**
	 * Maps a category id to its template list. Only loadDataFromServer fills it, and a repeated id
	 * keeps the last list fetched.
	 */
	private HashMap<String, ArrayList<XmlInfoChild>> mChildInfoMaps = new HashMap<String, ArrayList<XmlInfoChild>>();

	/**
	 * Set once loading finishes, whether or not the server returned anything.
	 */
	private boolean isInitComplete = false;
	
	private Handler mChildHandler;
	
	public InfoProviderOnline(Handler hander) {
		mChildHandler = hander;
	}
	
	/**
	 * Runs every request one after another on the calling thread, so it blocks for the whole
	 * download: one request for the categories plus one per category.
	 */
	public void loadDataFromServer() {
		MyLog.i(" get parent list start ...");
		// get parent info from server
		mParentInfoList = getParentList();
		if(mParentInfoList != null && mParentInfoList.size() > 0) {
			for(XmlInfoParent xmlInfoParent : mParentInfoList) {
				// get child info from server
				String sortId = xmlInfoParent.getId();
				MyLog.i(" get templateInfoList by sortId = " + sortId);
				ArrayList<XmlInfoChild> templateInfoList = getChildList(sortId);
				mChildInfoMaps.put(sortId, templateInfoList);
				
				String name = xmlInfoParent.getName();
				xmlInfoParent.setName(name);
			}
		}
		// Reached even when the category fetch failed, so complete means finished, not successful.
		isInitComplete = true;
	}
	
	public ArrayList<XmlInfoParent> getParentInfo(Handler h) {
		return null;
	}
	
	public ArrayList<XmlInfoChild> getChildInfo(Handler h) {
		return null;
	}
	
	/**
	 * Requests the categories with country set to en. It reads each element child of the root's
	 * first cats element, taking its catId and catName attributes. A null response, non-200 status
	 * or I/O error returns an empty list.
	 */
	private ArrayList<XmlInfoParent> getParentList() {
		ArrayList<XmlInfoParent> parentList = new ArrayList<XmlInfoParent>();
		List<NameValuePair> parentParams = new ArrayList<NameValuePair>();
		parentParams.add(new BasicNameValuePair(COUNTRY_CODE, CC_ENGLISH));
		HttpResponse httpResponse = HttpHelper.getResponse(URL_SORT, parentParams);
		if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = null;
			try {
				is = httpEntity.getContent();
				TDomXmlControl reader = new TDomXmlControl();
				reader.LoadXmlFromInputStream(is);
				Element cats = reader.GetNodeWithNameFromRoot("cats");
				NodeList catList = cats.getChildNodes();
				
				for(int i = 0; i < catList.getLength(); i++) {
					Node cat = catList.item(i);
					// white space between the elements comes as text nodes, which have no attributes
					if (cat.getNodeType() != Node.ELEMENT_NODE) continue;
					NamedNodeMap attr = cat.getAttributes();
					String id = attr.getNamedItem("catId").getNodeValue();
					String name = attr.getNamedItem("catName").getNodeValue();
					parentList.add(new XmlInfoParent(id, name));
				}
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			} finally {
				// Closes the stream on every path, including after a parse error.
				try { if (is != null) is.close(); } catch (IOException e) {}
			}
		}
		return parentList;
	}

	/**
	 * Requests one category's templates by catid and reads each child of the first templates
	 * element for its ID, updateid and pay attributes. Like getParentList, it returns an empty
	 * list when the request or the read fails.
	 */
	public ArrayList<XmlInfoChild> getChildList(String sortId) {
		ArrayList<XmlInfoChild> infoList = new ArrayList<XmlInfoChild>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_SORT_ID, sortId));
		HttpResponse response = HttpHelper.getResponse(URL_TEMPLATES_XML, params);
		if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream is = null;
			try {
				is = response.getEntity().getContent();
				TDomXmlControl reader = new TDomXmlControl();
				reader.LoadXmlFromInputStream(is);
				Element cats = reader.GetNodeWithNameFromRoot("templates");
				NodeList templateList = cats.getChildNodes();
				for (int i = 0; i < templateList.getLength(); i++) {
					Node templateNode = null;
					try {
						templateNode = templateList.item(i);
						// get xml info
						NamedNodeMap attr = templateNode.getAttributes();
						String id = attr.getNamedItem("ID").getNodeValue();
						String updateId = attr.getNamedItem("updateid").getNodeValue();
						// Lowercased before Boolean.valueOf, so TRUE or True become true, while
						// any other text, such as 1 or yes, becomes false.
						String needPay = attr.getNamedItem("pay").getNodeValue().toLowerCase();
						infoList.add(new XmlInfoChild(id, updateId, Boolean.valueOf(needPay)));
					} catch (DOMException | NullPointerException e) {
						// Only this node is dropped, as is a text node or one that lacks an
						// attribute. The remaining templates are still read.
						continue;
					}
				}
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			} finally {
				try { if (is != null) is.close(); } catch (IOException e) {}
			}
		}
		return infoList;
	}
	
	public boolean isDataLoadComplete() {
		return isInitComplete;
	}

	/**
	 * Null for an id that has no entry yet, for example before loading reaches it.
	 */
	public ArrayList<XmlInfoChild> getChildInfo(String key) {
		return mChildInfoMaps.get(key);
	}
}
