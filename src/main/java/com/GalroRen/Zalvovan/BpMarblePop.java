/*
 * A singleton wrapper that reads settings from an XML resource, creates the MarblePop instance,
 * and shows notice, web popup and exit views on the UI thread. Initialize matches start tags
 * against m_marblePopXmlKey through GetXmlIndex, stores each tag's value attribute, and then calls
 * MarblePop.create with marblePopCreateListener. A request made while m_bInit is false is stored
 * behind a notInitFor flag, and the listener replays it once creation succeeds. eBpMarbleState
 * turns away a second notice or popup request until the UI-thread handler for the first one has
 * run. Close events go to native code as event code 0 for a notice and 1 for a popup.
 */
package com.GalroRen.Zalvovan;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.View;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_ZalvovanModule;

import java.io.IOException;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.marblepop.CloseViewCallbackListener;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePopCreateListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BpMarblePop 
{
	public static final int BpMarblePopEvent_Notice_Closed = 0;
	public static final int BpMarblePopEvent_Popup_Closed = 1;
	/**
	 * Each index is the position of its key in m_marblePopXmlKey, because GetXmlIndex returns that
	 * position, so the two lists must stay in the same order.
	 */
	private static final int BpMarblePopXml_MarblePop_Channel = 0;
	private static final int BpMarblePopXml_Locale = 1;
	private static final int BpMarblePopXml_zone = 2;
	private static final int BpMarblePopXml_MarblePop_Version = 3;
	private static final int BpMarblePopXml_Gamecode = 4;
	private static final int BpMarblePopXml_MarblePop_Platform = 5;
	private static final int BpMarblePopXml_MarketType = 6;
	
	public static final int eBpMarblePop_CreateNoticeView = 0;
	public static final int eBpMarblePop_CreatePopupView = 1;
	
	public static final int BpMarbleState_None = 0;
	public static final int BpMarbleState_CreateNotice = 1;
	public static final int BpMarbleState_CreatePopup = 2;
	
	boolean m_bInit;
	/**
	 * These record which request came in before init, so that onCreate can replay it.
	 */
	boolean notInitForNotice,notInitForPopup,notInitForDialog;
	/**
	 * Only one set of saved arguments is kept. Notice and popup share m_ClientID, so a replay uses
	 * the client id from the most recent call.
	 */
	private String m_ClientID,m_TitleText;
	private boolean m_iViewType;
	
	private String[] m_marblePopXmlKey = new String[]{"marblepop_channel",
    "locale",
    "zone",
    "marblepop_version",
    "gamecode",
    "marblepop_platform",
    "markettype"};
	
	private static BpMarblePop m_BpMarblePop = null;
	public static BpMarblePop GetInstance() 
	{
		if(m_BpMarblePop == null)
			m_BpMarblePop = new BpMarblePop();
		return m_BpMarblePop;
	}
	
	private String m_strChannel, m_strLocale, m_strZone, m_strVersion, m_strPlatform, m_strGamecode, m_strMarketType;
	
	/**
	 * On a failed result nothing changes: m_bInit stays false and the pending flags remain set.
	 * Replayed calls pass through the same state check as direct calls, in the order popup,
	 * notice, exit dialog.
	 */
	MarblePopCreateListener marblePopCreateListener = new MarblePopCreateListener()
    {

        @Override
        public void onCreate(Result result)
        {
        	if(result.isSuccess())
        	{
        		m_bInit = true;
            	if(notInitForPopup)
            		CreatePopupView(m_ClientID,m_iViewType);
            	if(notInitForNotice)
            		CreateNoticeView(m_ClientID,m_TitleText);
            	if(notInitForDialog)
            		ExitDialog();
        	}
        }
    };
    
    /**
     * A linear search that returns -1 for any tag not in the key table, such as the root element,
     * so the caller skips that tag.
     */
    public int GetXmlIndex(String configName)
    {
    	for( int i = 0; i < m_marblePopXmlKey.length; i ++ )
    	{
    		if(m_marblePopXmlKey[i].equals(configName))
        		return i;
    	}
    	return -1;
    }
    
    public void Initialize()
	{
    	// Calling Initialize again clears m_bInit and drops any requests still pending.
    	m_bInit = false;
    	notInitForNotice = false;
    	notInitForPopup = false;
    	notInitForDialog = false;
		eBpMarbleState = BpMarbleState_None;
    	Resources res = MainActivity.GetInstance().getResources();
    	int xml_id = MainActivity.GetResID("zalvovan_module_configration", "xml");
    	XmlResourceParser xmlResourceParser = res.getXml(xml_id);
    	if (xmlResourceParser != null) 
    	{
            try
            {
                int eventType = xmlResourceParser.getEventType();

                // Only start tags with a known name are read. A repeated tag overwrites the
                // earlier value, and a tag without a value attribute stores null.
                while(XmlPullParser.END_DOCUMENT != eventType)
                {
                	if(XmlPullParser.START_TAG == eventType)
                	{
                		String configName = xmlResourceParser.getName();
                		int configIndex = GetXmlIndex(configName);
                		if(configIndex>=0)
                		{
                			switch(configIndex)
                			{
                			case BpMarblePopXml_MarblePop_Channel:
                				m_strChannel = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_Locale:
                				m_strLocale = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_zone:
                				m_strZone = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_MarblePop_Version:
                				m_strVersion = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_Gamecode:
                				m_strGamecode = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_MarblePop_Platform:
                				m_strPlatform = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			case BpMarblePopXml_MarketType:
                				m_strMarketType = xmlResourceParser.getAttributeValue(null, "value");
                				break;
                			}
                		}
                	}
                	eventType = xmlResourceParser.next();
                }
            }
    		catch (XmlPullParserException e)
            {
                // A parse or read error ends the scan. Values read so far are kept, and creation
                // below still runs with the rest left null.
                e.printStackTrace();
            }
    		catch (IOException e)
            {
                e.printStackTrace();
            }
            xmlResourceParser.close();
         }
        // Version is passed before zone here, which differs from the order of the XML keys.
        SettingConfig config = new SettingConfig(m_strChannel, m_strLocale, m_strVersion, m_strZone);

        // The result comes back asynchronously through marblePopCreateListener, which sets
        // m_bInit. Until then, every show request is queued.
        MarblePop.create(MainActivity.GetInstance(), m_strGamecode, m_strPlatform, null, config, 
        		MarblePop.MarblePopType.FULL_SCREEN, marblePopCreateListener, getMarketType(m_strMarketType));

	}
    
    /**
     * Turns each close type into a native event code; any other close type is ignored.
     */
    private CloseViewCallbackListener m_CloseViewCallbackListener = new CloseViewCallbackListener()
    {
        public void onCreate(MarblePop.CloseViewType closeViewType)
        {
            switch (closeViewType) {
                case CLOSE_TYPE_NOTICE:
                	JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Notice_Closed,false,null);
                    break;

                case CLOSE_TYPE_POPUP:
                	JNI_ZalvovanModule.nativeBpMarblePopSystemCallback(BpMarblePopEvent_Popup_Closed,false,null);
                    break;

                default:
                    break;
            }
        }
    };
    
    //MarblePop create
    private MarblePop.MarketValuesType getMarketType(String strMarketType)
    {
        // The match ignores case, so "Google" gives MVT_GOOGLE. A name not in this list returns
        // null, and that null is passed to MarblePop.create.
        if (strMarketType.equalsIgnoreCase("google"))
            return MarblePop.MarketValuesType.MVT_GOOGLE;
        else if(strMarketType.equalsIgnoreCase("tstore"))
            return MarblePop.MarketValuesType.MVT_TSTORE;
        else if (strMarketType.equalsIgnoreCase("olleh"))
            return MarblePop.MarketValuesType.MVT_OLLEH;
        else if (strMarketType.equalsIgnoreCase("nstore"))
            return MarblePop.MarketValuesType.MVT_NSTORE;
        else if (strMarketType.equalsIgnoreCase("uplus"))
            return MarblePop.MarketValuesType.MVT_UPLUS;
        
        return null;
    }
    /**
     * BpMarbleState_None means no notice or popup request is waiting on the UI thread.
     */
    int eBpMarbleState;
    public void CreateNoticeView(final String ClientID, final String titleText)
	{
    	// Before init, the arguments are stored and the notice is shown by onCreate after creation
    	// succeeds.
    	if(!m_bInit)
    	{
    		System.out.println("cannot process getting CreateNoticeView Not yet Initialize");
    		m_TitleText = titleText;
    		m_ClientID = ClientID;
    		notInitForNotice = true;
    		return;
    	}
    	if(eBpMarbleState != BpMarbleState_None)
    	{
    		System.out.println("cannot process getting CreateNoticeView");
    		return;
    	}    		
		// The state is set before posting, so a second call made before the handler runs is
		// rejected.
		eBpMarbleState = BpMarbleState_CreateNotice;
    	MainActivity.GetInstance().runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
				handleCreateNoticeView(ClientID,titleText);
			}
		});
	}
    
    private void handleCreateNoticeView(String ClientID, String titleText)
    {
    	// The state is reset before showing, so the next request is accepted as soon as this
    	// handler starts.
    	eBpMarbleState = BpMarbleState_None;
    	MarblePop.setClientId(ClientID);
        MarblePop.setNoticeTitleText(titleText);
        MarblePop.showNotice(m_CloseViewCallbackListener);
    }
    

    MarblePop.WebViewType m_viewType = null;
    private void setViewType(boolean ViewType)
    {
        // true selects SUB_SCREEN and false selects FULL_SCREEN.
        if (ViewType)
            m_viewType = MarblePop.WebViewType.SUB_SCREEN;
        else
        	m_viewType = MarblePop.WebViewType.FULL_SCREEN;
    }

    public void CreatePopupView(final String clientID, final boolean viewType)
    {
    	if(!m_bInit)
    	{
    		System.out.println("cannot process getting CreatePopupView Not yet Initialize");
    		m_ClientID = clientID;
    		m_iViewType = viewType;
    		notInitForPopup = true;
    		return;
    	}
		if(eBpMarbleState != BpMarbleState_None)
		{
			System.out.println("cannot process getting CreatePopupView");
    		return;
		}
		eBpMarbleState = BpMarbleState_CreatePopup;
		MainActivity.GetInstance().runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
				handleCreatePopupView(clientID,viewType);
			}
		});
    }
    
    private void handleCreatePopupView(String clientID, boolean viewType)
    {
    	eBpMarbleState = BpMarbleState_None;
    	setViewType(viewType);
    	
        MarblePop.setClientId(clientID);
        // The popup opens at the GAME_MAIN location, using the view type that setViewType has just
        // chosen.
        MarblePop.showWebView(MarblePop.WebViewLocation.GAME_MAIN, m_viewType, m_CloseViewCallbackListener);
    }
    //marblepop exit
    public void ExitDialog()
	{
    	// No state guard applies here, so after init each call posts its own exit dialog.
    	if(!m_bInit)
    	{
    		System.out.println("DEV ExitDialog");
    		notInitForDialog = true;
    		return;
    	}
    	MainActivity.GetInstance().runOnUiThread(new Runnable() 
    	{
			public void run() 
			{
				// Shows a landscape exit dialog. Its click handler closes the dialog and ends the
				// process with status 0.
				MarblePop.showExit(MarblePop.ExitType.LANDSCAPE, new View.OnClickListener()
		       	 {
		    		public void onClick(View view) 
		    		{
		    			MarblePop.closeExit();
		    			System.exit(0);
		    		}
		    	});
			}
		});
	}
}
