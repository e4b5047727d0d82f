/*
 * A GLSurfaceView that draws only when asked, with a background thread that asks for a frame about
 * every 16 ms. The constructor builds the renderer, picks the surface config, publishes the view
 * in a static field and then starts the thread. onResume and onPause pass through to the renderer.
 * The static isRun flag keeps the thread's loop going, while isWait, set by pauseThread and
 * resumeThread, parks and wakes the loop on the thread's own monitor.
 */
package com.GalroRen.NDKRender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

import com.DalreTo.MainActivity.MainActivity;

public class ViewGLSurface extends GLSurfaceView
{
	private ViewRenderer m_GLSurfaceRenderer;
	Context m_Context;
	MainActivity m_MainInstance;
	static ViewGLSurface m_ViewGLSurface = null;
	public static ViewGLSurface GetInstance() { return m_ViewGLSurface; }
	public ViewGLSurface(MainActivity a_MainInstance, Context i_Context,String assetPath) 
	{
		super(i_Context);
		m_MainInstance = a_MainInstance;
		m_Context = i_Context;
		this.m_GLSurfaceRenderer = new ViewRenderer(m_MainInstance,m_Context,this,assetPath);
		
		// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
		// buffer.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// Sets the surface pixel format to match the 8888 colour config chosen above.
		this.getHolder().setFormat(PixelFormat.RGBA_8888); 
		this.setRenderer(m_GLSurfaceRenderer);
		// frames are driven by GameThread via requestRender()
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Set before the thread starts: its first frame request reads it.
        m_ViewGLSurface = this;
        mGameThread = new GameThread(m_Context);
        mGameThread.start();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        
	}
	public void onResume()
	{
		m_GLSurfaceRenderer.onResume();
	}
	public void onPause()
	{
		m_GLSurfaceRenderer.onPause();
	}
	/**
	 * Both flags are static, so every GameThread shares them; the constructor resets them to
	 * running and not waiting.
	 */
	public static boolean isRun;
	public static boolean isWait;
	public static GameThread mGameThread;
	boolean testb = false;
	public class GameThread extends Thread
	{
		public GameThread(Context c)
		{
			super();
			isRun = true;
			isWait = false;
		}
		public void run()
		{
			while (isRun) 
			{
				 try
                 {
                     long nStartTime = System.currentTimeMillis();
                     m_ViewGLSurface.requestRender();
                     // Pads each frame to 16 ms: if requestRender took 3 ms, the thread sleeps 13
                     // ms, and at 16 ms or more it does not sleep.
                     long nDeltaTime = 16 - (System.currentTimeMillis() - nStartTime);
                     if (nDeltaTime > 0) {
                         sleep(nDeltaTime);
                     }
                 } 
                 catch (InterruptedException e) 
                 {
                     e.printStackTrace();
                 }
                 // The pause check comes after each frame's sleep, so a pause request takes effect
                 // only after the current frame request finishes.
                 synchronized (this) 
                 {
                     if (isWait) 
                     {
                         try 
                         {
                             wait();
                         } 
                         catch (Exception e) 
                         {
                             e.printStackTrace();
                         }
                     }
                 }
			}
		}
		
		public void pauseThread()
		{
			// The flag is set before the notify, so the loop reaches its pause check and then
			// waits.
			isWait = true;
			synchronized (this) 
			{
                this.notify();
            }
		}
		public void resumeThread()
		{
			// Clearing the flag before notify lets a waiting loop wake and go on past the pause
			// check.
			isWait = false;
            synchronized (this) 
            {
                this.notify();
            }
		}
	}
	EditText editBox;
}
