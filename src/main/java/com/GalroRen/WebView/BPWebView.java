/*
 * Manages numbered web views over the game. Layout_Get creates one full-screen RelativeLayout on
 * first use and adds it to the activity. Each web view gets its own inner RelativeLayout inside
 * it, holding the WebView first and then any buttons, and the two maps keep that layout and
 * WebView under the same index. Position is set by margins within the outer layout, and showing or
 * hiding the inner layout carries its buttons along. Only button presses go back to the engine,
 * queued on the GL thread.
 */
package com.GalroRen.WebView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Singleton that keeps the engine's numbered web views over the game surface. Each one sits in its
 * own layout at its rect, with the image buttons added to it on top. Its members run on the UI
 * thread, where ViewRenderer's handler runs.
 */
public class BPWebView 
{
	/**
	 * Created on the first GetInstance call.
	 */
	private static BPWebView m_BPWebView = null;
	
	/**
	 * Where BpWebView_AddButton finds its image files: in the app's assets, or at a file path.
	 */
	public static final int e_FilePosition_Asset = 0;
	public static final int e_FilePosition_File = 1;
	
	/**
	 * Full-screen holder shared by all web views; it is added to the activity once and never
	 * removed.
	 */
	private RelativeLayout m_Layout = null;
	/**
	 * Keyed by the engine's index; Create and Delete put and remove an index in both maps
	 * together.
	 */
	private HashMap<Integer, RelativeLayout> m_WebLayouts = new HashMap<Integer, RelativeLayout>();
	private HashMap<Integer, WebView> m_WebViews = new HashMap<Integer, WebView>();
	
	public static BPWebView GetInstance()
	{
		if (m_BPWebView == null)
		{
			m_BPWebView = new BPWebView();
		}
		return m_BPWebView;
	}
	
	private RelativeLayout Layout_Get()
	{
		if (m_Layout == null)
		{
			m_Layout = new RelativeLayout(MainActivity.GetInstance());
			MainActivity.GetInstance().addContentView(m_Layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return m_Layout;
	}
	
	/**
	 * A web view already at that index is replaced. The new one is shown with an empty rect until
	 * BPWebView_Rect_Set.
	 */
	public void BpWebView_Create_WebView(int index)
	{
		// Deleting first keeps only one web view per index and destroys the old one.
		BpWebView_Delete_WebView(index);
		
		RelativeLayout webLayout = new RelativeLayout(MainActivity.GetInstance());
		WebView webView = new WebView(MainActivity.GetInstance());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the web view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Layout_Get creates the shared holder here if this is the first web view.
		Layout_Get().addView(webLayout, new RelativeLayout.LayoutParams(0, 0));
		
		m_WebLayouts.put(index, webLayout);
		m_WebViews.put(index, webView);
	}
	
	public void BpWebView_Delete_WebView(int index)
	{
		// Both maps are cleared before the null check, so an unknown index does nothing.
		RelativeLayout webLayout = m_WebLayouts.remove(index);
		WebView webView = m_WebViews.remove(index);
		if (webLayout != null)
		{
			m_Layout.removeView(webLayout);
			// The WebView is destroyed after it leaves the screen, and it is not used again.
			webView.destroy();
		}
	}
	
	/**
	 * Shows the web view and its buttons when active is true, hides them otherwise.
	 */
	public void BPWebView_Active(int index, boolean active)
	{
		RelativeLayout webLayout = m_WebLayouts.get(index);
		if (webLayout != null)
		{
			// GONE hides the whole inner layout, so the buttons vanish with the web view.
			webLayout.setVisibility(active ? View.VISIBLE : View.GONE);
		}
	}
	
	public void BPWebView_Disable(int index)
	{
		BPWebView_Active(index, false);
	}
	
	/**
	 * x, y, width and height are in screen pixels.
	 */
	public void BPWebView_Rect_Set(int index, int x, int y, int width, int height)
	{
		RelativeLayout webLayout = m_WebLayouts.get(index);
		if (webLayout != null)
		{
			// The size comes from the params and the position from the left and top margins: x
			// 100, y 50, width 400, height 300 covers pixels 100 to 499 across and 50 to 349 down.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = x;
			params.topMargin = y;
			webLayout.setLayoutParams(params);
		}
	}
	
	public void BpWebView_URL_Set(int index, String url)
	{
		WebView webView = m_WebViews.get(index);
		if (webView != null)
		{
			webView.loadUrl(url);
		}
	}
	
	/**
	 * An absolute path loads that file; any other path is taken inside the app's assets.
	 */
	public void BpWebView_LocalURL_Set(int index, String path)
	{
		WebView webView = m_WebViews.get(index);
		if (webView != null)
		{
			if (path.startsWith("/"))
			{
				// File access is switched on only for absolute paths, and it stays on for this web
				// view afterwards.
				webView.getSettings().setAllowFileAccess(true);
				webView.loadUrl("file://" + path);
			}
			else
			{
				webView.loadUrl("file:///android_asset/" + path);
			}
		}
	}
	
	/**
	 * Opens the URL outside the game, in whatever app views it.
	 */
	public void BpWebView_OpenURL(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starts another activity; with no app to handle the URL, startActivity throws
		// ActivityNotFoundException.
		MainActivity.GetInstance().startActivity(intent);
	}
	
	/**
	 * Colour parts run from 0.0 to 1.0.
	 */
	public void BPWebView_BackgroundColor_Set(int index, double r, double g, double b, double a)
	{
		WebView webView = m_WebViews.get(index);
		if (webView != null)
		{
			// Each part is scaled to 0 to 255 by truncation, so 0.5 gives 127; values outside 0 to
			// 1 are passed on unclamped.
			webView.setBackgroundColor(Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255)));
		}
	}
	
	/**
	 * Adds an image button to web view index, at left, top, right, bottom within the web view's
	 * rect. Its press reports the web view index and the button's number, counted from 0 in the
	 * order added, through Natives.nativeBpWebViewButtonCallback.
	 */
	public void BpWebView_AddButton(final int index, String normalImageFileName, String downImageFileName, 
			int left, int top, int right, int bottom, int filePosition)
	{
		RelativeLayout webLayout = m_WebLayouts.get(index);
		if (webLayout == null)
		{
			return;
		}
		
		// The web view itself is the layout's first child.
		final int buttonIndex = webLayout.getChildCount() - 1;
		
		StateListDrawable images = new StateListDrawable();
		// The pressed state is added before the empty state set, which matches every state; in the
		// other order the pressed image would never be used.
		images.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(MainActivity.GetInstance().getResources(), Image_Load(downImageFileName, filePosition)));
		images.addState(new int[] {}, new BitmapDrawable(MainActivity.GetInstance().getResources(), Image_Load(normalImageFileName, filePosition)));
		
		ImageButton button = new ImageButton(MainActivity.GetInstance());
		button.setBackgroundDrawable(images);
		// index and buttonIndex are captured as finals, so each button reports its own pair.
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ViewGLSurface.GetInstance().queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						Natives.nativeBpWebViewButtonCallback(index, buttonIndex);
					}
				});
			}
		});
		
		// right and bottom are edges, not sizes: left 10 and right 110 give a width of 100.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right - left, bottom - top);
		params.leftMargin = left;
		params.topMargin = top;
		webLayout.addView(button, params);
	}
	
	/**
	 * Returns null when the file cannot be read, which leaves that state of the button blank.
	 */
	private Bitmap Image_Load(String fileName, int filePosition)
	{
		if (filePosition == e_FilePosition_Asset)
		{
			try 
			{
				InputStream in = MainActivity.GetInstance().getAssets().open(fileName);
				// decodeStream also returns null for data it can't decode, so a bad image gives
				// null too.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return null;
			}
		}
		// Any other filePosition treats fileName as a file path; decodeFile returns null when it
		// can't read or decode the file.
		return BitmapFactory.decodeFile(fileName);
	}
}
